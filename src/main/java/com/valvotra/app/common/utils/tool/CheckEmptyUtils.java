package com.valvotra.app.common.utils.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Input checks of the account screens. Each returns true when the input is NOT acceptable, after
 * telling the user why; the code picks the field the message names.
 */
public final class CheckEmptyUtils {
    public static final int PHONE = 0;
    public static final int PASSWORD = 1;
    public static final int ACCOUNT = 2;
    public static final int VERIFY_CODE = 3;
    public static final int OLD_PASSWORD = 4;
    public static final int NEW_PASSWORD = 5;
    public static final int CONFIRM_PASSWORD = 6;
    public static final int CONTENT = 7;
    public static final int NICKNAME = 8;

    private static final String[] FIELD_NAMES = {
            "手机号", "密码", "账号", "验证码", "旧密码", "新密码", "确认密码", "内容", "昵称"
    };

    private CheckEmptyUtils() {
    }

    private static String fieldName(int code) {
        return code >= 0 && code < FIELD_NAMES.length ? FIELD_NAMES[code] : FIELD_NAMES[CONTENT];
    }

    /** True (and a message) when the text is empty or blank. */
    public static boolean checkIsEmpty(String text, Context context, int code) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(context, "请输入" + fieldName(code), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** True (and a message) when the field is empty or blank. */
    public static boolean checkIsEmpty(TextView view, Context context, int code) {
        return checkIsEmpty(view == null ? null : view.getText().toString(), context, code);
    }

    /** True (and a message) when the field holds fewer than min characters. */
    public static boolean checkIsLessNumber(TextView view, Context context, int min, int code) {
        String text = view == null ? "" : view.getText().toString().trim();
        if (text.length() < min) {
            Toast.makeText(context, fieldName(code) + "不能少于" + min + "位", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
