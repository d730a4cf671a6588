/*
 * Wires six views found under a layout root into the fields of a RecommendDesFragment, and later
 * clears them. The constructor resolves each id under the given source view. unbind nulls the same
 * fields and drops the fragment reference, so it may run only once per binding.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class RecommendDesFragment_ViewBinding implements Unbinder {
    public RecommendDesFragment target;

    @UiThread
    public RecommendDesFragment_ViewBinding(RecommendDesFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing under source or
        // the view is not of the given class, so a layout change breaks at binding time rather
        // than later.
        target.rlvDes = Utils.findRequiredViewAsType(source, R.id.rlv_des, "field 'rlvDes'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatTextView.class);
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", AppCompatEditText.class);
        target.gComment = Utils.findRequiredViewAsType(source, R.id.g_comment, "field 'gComment'", Group.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendDesFragment target = this.target;
        // A second unbind call ends here, because the first call already nulled the reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlvDes = null;
        target.toolbar = null;
        target.tvSend = null;
        target.etComment = null;
        target.gComment = null;
        target.srlRefresh = null;
    }
}
