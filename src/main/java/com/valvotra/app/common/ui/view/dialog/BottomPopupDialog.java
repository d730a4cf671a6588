/*
 * Shows a caller-supplied view as a dialog pinned to the bottom of the screen, stretched to full
 * width and as tall as its content. The constructors only store the view and the cancel flag;
 * onCreate applies them, so the view is attached and the window laid out when the dialog is first
 * created, not when it is constructed.
 */
package com.valvotra.app.common.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvotra.app.common.R;

/**
 * bottom popup dialog
 * 底部选项弹出
 */

public class BottomPopupDialog extends Dialog {
    private View view;//自定义的view
    /**
     * Stays true for both public constructors; only the protected constructor lets a caller change
     * it.
     */
    private boolean cancelable = true;

    public BottomPopupDialog(@NonNull Context context, View view) {
        super(context, R.style.easy_dialog_style);
        this.view = view;
    }

    public BottomPopupDialog(@NonNull Context context, View view, int themeResId) {
        super(context, themeResId);
        this.view = view;
    }

    protected BottomPopupDialog(@NonNull Context context, View view, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.view = view;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(view);
        this.setCancelable(cancelable);

        // One flag governs both back-key cancel and outside-touch cancel, so one cannot be on
        // without the other.
        this.setCanceledOnTouchOutside(cancelable);
        Window window = this.getWindow();
        if(window !=null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }
}
