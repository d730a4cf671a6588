/*
 * Binds the upload fragment's view fields to views found by id under a root view and clears them
 * again on unbind. ButterKnife.bind in the fragment's onCreateView creates it, and the fragment's
 * onDestroyView calls unbind through the stored Unbinder.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class UploadFodderFragemnt_ViewBinding implements Unbinder {
    private UploadFodderFragemnt target;

    @UiThread
    public UploadFodderFragemnt_ViewBinding(UploadFodderFragemnt target, View source) {
        this.target = target;

        // Each lookup is required: ButterKnife's Utils throws, naming the quoted field, if the id
        // is missing or the view has the wrong type.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarBottomLine = Utils.findRequiredView(source, R.id.toolbar_bottom_line, "field 'toolbarBottomLine'");
        target.rlvUpload = Utils.findRequiredViewAsType(source, R.id.rlv_upload, "field 'rlvUpload'", RecyclerView.class);
        target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
        target.etUploadFodder = Utils.findRequiredViewAsType(source, R.id.et_upload_fodder, "field 'etUploadFodder'", AppCompatEditText.class);
        target.tvUploadNum = Utils.findRequiredViewAsType(source, R.id.tv_upload_num, "field 'tvUploadNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadFodderFragemnt target = this.target;
        // A second unbind throws, since the target is nulled on the first call before the fields
        // are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.toolbar = null;
        target.toolbarBottomLine = null;
        target.rlvUpload = null;
        target.vLine = null;
        target.etUploadFodder = null;
        target.tvUploadNum = null;
    }
}
