/*
 * Gives an activity's window a status bar with dark icons, in one of two ways: a solid white bar
 * above the content, or a transparent bar with the layout drawn underneath it. Both methods leave
 * the window unchanged below API 23, where the light-status-bar flag does not exist.
 */
package com.valvotra.app.common.utils.sys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling: dark icons on a light bar.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** White status bar with dark icons, content below the bar. */
    public static void statusBarLightMode(Activity activity) {
        // Below API 23 (M) dark status-bar icons are unavailable, so a null activity or an older
        // platform returns without touching the window.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the bar-background flag set, or the color set
        // below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        // OR-ing keeps the system UI flags already set on the decor view.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Transparent status bar over the content (full-screen header), dark icons. */
    public static void statusBarLightModeTwo(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The layout flags let content extend under the transparent bar, so the screen must pad
        // its own header.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
