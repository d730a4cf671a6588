/*
 * Connects an UpdatePasswordUseNumberFragment to its layout. The constructor finds six required
 * views by id and writes them into the fragment's annotated fields, and unbind nulls them again.
 * The fragment keeps this object as its unbinder and calls it in onDestroyView.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.widgets.XEditText;

public class UpdatePasswordUseNumberFragment_ViewBinding implements Unbinder {
    private UpdatePasswordUseNumberFragment target;

    @UiThread
    public UpdatePasswordUseNumberFragment_ViewBinding(UpdatePasswordUseNumberFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is missing or the view
        // is of another class. Three of the six fields expect XEditText.
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", XEditText.class);
        target.enterVerifyCode = Utils.findRequiredViewAsType(source, R.id.enter_verify_code, "field 'enterVerifyCode'", XEditText.class);
        target.sendVerifyCode = Utils.findRequiredViewAsType(source, R.id.send_verify_code, "field 'sendVerifyCode'", TextView.class);
        target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", XEditText.class);
        target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layoutRoot'", LinearLayout.class);
        target.btnShowNew = Utils.findRequiredViewAsType(source, R.id.btn_show_new, "field 'btnShowNew'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePasswordUseNumberFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNumber = null;
        target.enterVerifyCode = null;
        target.sendVerifyCode = null;
        target.newPassword = null;
        target.layoutRoot = null;
        target.btnShowNew = null;
    }
}
