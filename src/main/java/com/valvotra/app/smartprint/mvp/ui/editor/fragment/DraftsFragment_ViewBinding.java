/*
 * ButterKnife view binding for DraftsFragment. The constructor looks up six views by id in the
 * source view and stores them in the fragment's fields, failing when one is missing or has the
 * wrong type. unbind nulls those fields and drops the target.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class DraftsFragment_ViewBinding implements Unbinder {
    private DraftsFragment target;

    @UiThread
    public DraftsFragment_ViewBinding(DraftsFragment target, View source) {
        this.target = target;

        // The description string names the field in the error thrown when the view is absent.
        target.rlvDrafts = Utils.findRequiredViewAsType(source, R.id.rlv_drafts, "field 'rlvDrafts'", RecyclerView.class);
        target.vWhite = Utils.findRequiredView(source, R.id.v_white, "field 'vWhite'");
        target.gDrafts = Utils.findRequiredViewAsType(source, R.id.g_drafts, "field 'gDrafts'", Group.class);
        target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
        target.tvDraftsDelete = Utils.findRequiredViewAsType(source, R.id.tv_drafts_delete, "field 'tvDraftsDelete'", TextView.class);
        target.tvDraftsShare = Utils.findRequiredViewAsType(source, R.id.tv_drafts_share, "field 'tvDraftsShare'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DraftsFragment target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlvDrafts = null;
        target.vWhite = null;
        target.gDrafts = null;
        target.cbSelectAll = null;
        target.tvDraftsDelete = null;
        target.tvDraftsShare = null;
    }
}
