/*
 * Reads the status bar height in pixels by reflecting on the platform's internal dimension
 * resources, and can apply that height to a view's layout params.
 */
package com.valvotra.app.smartprint.utils;

import android.content.Context;
import android.view.View;

public class StatusUtils {
    public static void fitsSystemWindows(boolean fits, View view) {
        if (fits) {
            // If the lookup fails, the height becomes -1, which is the value of
            // LayoutParams.MATCH_PARENT.
            view.getLayoutParams().height = calcStatusBarHeight(view.getContext());
        }
    }

    public static int calcStatusBarHeight(Context context) {
        // Stays -1 when reflection or the resource read throws, so callers should treat a negative
        // result as unknown.
        int statusBarHeight = -1;
        try {
            // The status bar height id lives in the internal R.dimen class, so look it up by reflection
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
