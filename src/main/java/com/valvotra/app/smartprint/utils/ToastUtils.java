/*
 * Shows toasts through the application context. The plain short and long variants reuse one shared
 * Toast, so a new message replaces the text of the last one instead of queuing another. The shared
 * toast keeps the duration it was first created with, and later calls only change its text. The
 * timed variant builds a separate long toast, re-shows it on a timer and lets a second timer
 * cancel both after the given seconds.
 */
package com.valvotra.app.smartprint.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvotra.app.smartprint.PicApplication;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    /**
     * Created lazily by whichever of the four single-argument methods runs first, then reused by
     * all of them.
     */
    private static Toast toast = null;

    public static void showToast(String text) {
        Context context = PicApplication.getContext();
        if (toast == null) {
            // 0 is Toast.LENGTH_SHORT and 1 is Toast.LENGTH_LONG, but the duration only applies
            // when the toast is first built.
            toast = Toast.makeText(context, text, 0);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToast(int resId) {
        Context context = PicApplication.getContext();
        if (toast == null) {
            toast = Toast.makeText(context, resId, 0);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showToastLong(int resId) {
        Context context = PicApplication.getContext();
        if (toast == null) {
            toast = Toast.makeText(context, resId, 1);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showToastLong(String text) {
        Context context = PicApplication.getContext();
        if (toast == null) {
            toast = Toast.makeText(context, text, 1);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * A null num falls back to the shared short toast; otherwise num is the total display time in
     * seconds.
     */
    public static void showToast(String text, final Integer num) {
        if (num != null) {
            final Toast timedToast = Toast.makeText(PicApplication.getContext(), text, 1);
            final WeakReference<Toast> weakReference = new WeakReference<>(timedToast);
            weakReference.get().show();
            // Re-show the toast periodically until the given number of seconds has passed
            final Timer timer = new Timer();
            // Fires at once and then every 3500 ms, the LENGTH_LONG display time, so the repeated
            // shows look like one toast staying on screen.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (weakReference.get() != null) {
                        weakReference.get().show();
                    }
                }
            }, 0L, 3500L);
            final Timer stopTimer = new Timer();
            // For num = 5 this runs after 5000 ms, hides the toast and cancels both timers, which
            // ends their background threads.
            stopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (weakReference.get() != null) {
                        weakReference.get().cancel();
                    }
                    timer.cancel();
                    stopTimer.cancel();
                }
            }, num.intValue() * 1000);
            return;
        }
        showToast(text);
    }
}
