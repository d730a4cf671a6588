/*
 * Two string helpers: a scan for Chinese ideographs and an MD5 digest delegated to MD5Utils.
 */
package com.valvotra.app.common.utils.tool;

import com.valvotra.app.common.utils.decode.MD5Utils;

/**
 * String helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** True when the text contains a CJK ideograph. */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        // Checks char by char, so ideographs outside the three blocks, such as Extension B
        // characters written as surrogate pairs, are not counted; an empty string gives false.
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case hex MD5 of the text. */
    public static String MD5(String text) {
        return MD5Utils.createEncodeStr(text);
    }
}
