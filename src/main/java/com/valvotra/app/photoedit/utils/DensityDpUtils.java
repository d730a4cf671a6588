/*
 * Converts dp and sp values to pixels and back using the system display metrics, which are read
 * once when the class loads. Each result is rounded by adding 0.5 and truncating, so 10 dp at
 * density 2.75 gives 28.
 */
package com.valvotra.app.photoedit.utils;

import android.content.res.Resources;

/**
 * 像素dip 与 px 像素转换类
 */

public class DensityDpUtils {
    private static final float density;
    private static final float scaledDensity;

    static {
        density = Resources.getSystem().getDisplayMetrics().density;
        scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2dip(float dpValue) {
        return (int) (dpValue / density + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / scaledDensity + 0.5f);
    }


    public static int sp2px(float pxValue) {
        return (int) (pxValue * scaledDensity + 0.5f);
    }
}
