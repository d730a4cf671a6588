/*
 * ButterKnife binder that assigns the fragment's @BindView fields from an inflated view and clears
 * them again on unbind.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class SelectDraftsFragment_ViewBinding implements Unbinder {
  private SelectDraftsFragment target;

  @UiThread
  public SelectDraftsFragment_ViewBinding(SelectDraftsFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is absent or the view has another
    // type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarBottomLine = Utils.findRequiredView(source, R.id.toolbar_bottom_line, "field 'toolbarBottomLine'");
    target.rlvDrafts = Utils.findRequiredViewAsType(source, R.id.rlv_drafts, "field 'rlvDrafts'", RecyclerView.class);
    target.btSelectDrafts = Utils.findRequiredViewAsType(source, R.id.bt_select_drafts, "field 'btSelectDrafts'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDraftsFragment target = this.target;
    // The target is cleared before the fields, so the binder is single-use: a second unbind finds
    // it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.toolbarBottomLine = null;
    target.rlvDrafts = null;
    target.btSelectDrafts = null;
  }
}
