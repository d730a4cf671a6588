/*
 * Builds standard AlertDialogs and reports button taps through OnDialogActionListener. The dialog
 * is returned without being shown, so the caller decides when to show it.
 */
package com.valvotra.app.common.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Ready-made alert dialogs.
 */
public final class EasyAlertDialogHelper {

    /**
     * Receives the two buttons of createOkCancelDialog. Only a button tap reaches it; closing by
     * back or by an outside touch calls neither method.
     */
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    private EasyAlertDialogHelper() {
    }

    /** An OK/Cancel dialog (not shown yet); an empty title leaves the title out. */
    public static AlertDialog createOkCancelDialog(Context context, String title, String message,
                                                   String okText, String cancelText, boolean cancelable,
                                                   final OnDialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs. A null listener makes
                        // either button simply close the dialog.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.doOkAction();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.doCancelAction();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        // Touch-outside cancelling follows the same flag, so a non-cancelable dialog closes only
        // through its buttons.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
