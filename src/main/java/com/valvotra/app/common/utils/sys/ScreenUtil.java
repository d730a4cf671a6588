/*
 * Holds the display's shorter side, read once by init; getDisplayWidth returns 0 until init has
 * run.
 */
package com.valvotra.app.common.utils.sys;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics cached at application start.
 */
public final class ScreenUtil {
    private static int displayWidth;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The minimum gives the portrait width in either orientation, e.g. 1080 for a screen
        // reporting 2340x1080.
        displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }
}
