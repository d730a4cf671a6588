/*
 * Stands in for me.iwf.photopicker.utils.AndroidLifecycleUtils of the PhotoPicker library
 * (not served by any registry the build reaches). Only the member the app calls: whether an image
 * load may start for a view's context, i.e. its activity is neither finishing nor destroyed.
 */
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AndroidLifecycleUtils {

    public static boolean canLoadImage(Context context) {
        if (context == null) {
            return true;
        }
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
