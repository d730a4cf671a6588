/*
 * Binds PrintHisFragment's view fields for ButterKnife: the constructor looks up each @BindView id
 * in the inflated view and assigns the matching field, and unbind sets those fields back to null.
 * findRequiredView and findRequiredViewAsType throw if an id is missing or has the wrong type, so
 * the layout must contain all six views. The target is held only until unbind.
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

public class PrintHisFragment_ViewBinding implements Unbinder {
  private PrintHisFragment target;

  @UiThread
  public PrintHisFragment_ViewBinding(PrintHisFragment target, View source) {
    this.target = target;

    target.rlvPrintHis = Utils.findRequiredViewAsType(source, R.id.rlv_print_his, "field 'rlvPrintHis'", RecyclerView.class);
    target.vWhite = Utils.findRequiredView(source, R.id.v_white, "field 'vWhite'");
    target.gDrafts = Utils.findRequiredViewAsType(source, R.id.g_drafts, "field 'gDrafts'", Group.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    target.tvDraftsDelete = Utils.findRequiredViewAsType(source, R.id.tv_drafts_delete, "field 'tvDraftsDelete'", TextView.class);
    target.tvDraftsShare = Utils.findRequiredViewAsType(source, R.id.tv_drafts_share, "field 'tvDraftsShare'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintHisFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlvPrintHis = null;
    target.vWhite = null;
    target.gDrafts = null;
    target.cbSelectAll = null;
    target.tvDraftsDelete = null;
    target.tvDraftsShare = null;
  }
}
