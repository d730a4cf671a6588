/*
 * Keeps at most one progress dialog in a static field. A show call either updates the dialog
 * already on screen or replaces it with a new one, and a hide call dismisses it and clears the
 * field.
 */
package com.valvotra.app.common.utils.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One shared progress dialog: shown with show=true, dismissed with show=false.
 */
public final class ProgressUtil {
    private static ProgressDialog dialog;

    private ProgressUtil() {
    }

    public static void displaySpecialProgress(Context context, String message, boolean show,
                                              DialogInterface.OnCancelListener cancelListener) {
        if (!show) {
            dismiss();
            return;
        }
        // A finishing activity cannot show a window, so the call is ignored.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A visible dialog is reused, keeping its original context and cancelable setting; only
        // the message and the cancel listener change.
        if (dialog != null && dialog.getContext() != null && dialog.isShowing()) {
            dialog.setMessage(message);
            dialog.setOnCancelListener(cancelListener);
            return;
        }
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        // The back button may cancel the dialog only when a listener exists to react to it.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    private static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
            dialog = null;
        }
    }
}
