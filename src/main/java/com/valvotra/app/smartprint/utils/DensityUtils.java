/*
 * Converts between dp and px using the current display density of the application context,
 * rounding to the nearest whole pixel or dp.
 */
package com.valvotra.app.smartprint.utils;

import android.content.Context;

import com.valvotra.app.smartprint.PicApplication;

/**
 * dp/px conversion with the density of the application context.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Read on each call, so PicApplication's context must be set before the first conversion.
     */
    private static float density() {
        Context context = PicApplication.getContext();
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * density() + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / density() + 0.5f);
    }
}
