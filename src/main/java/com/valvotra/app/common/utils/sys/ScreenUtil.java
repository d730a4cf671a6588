package com.valvotra.app.common.utils.sys;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics cached at application start.
 */
public final class ScreenUtil {
    private static int displayWidth;
    private static int displayHeight;
    private static float density = 1f;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        displayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        density = metrics.density;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static float getDensity() {
        return density;
    }
}
