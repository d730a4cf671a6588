/*
 * Wires the FansAndFocusFragment's seven view fields (toolbar line, search box, list, error icon,
 * error text, reload button and error layout) to views found by id in the given source, and sets
 * them back to null in unbind. Utils.findRequiredView and findRequiredViewAsType throw if a view
 * is missing or, for the typed lookup, of the wrong class, so the layout must contain every id.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.widgets.XEditText;

public class FansAndFocusFragment_ViewBinding implements Unbinder {
  private FansAndFocusFragment target;

  @UiThread
  public FansAndFocusFragment_ViewBinding(FansAndFocusFragment target, View source) {
    this.target = target;

    // Taken as a plain View, since the fragment field is declared as View.
    target.mToolbarBottomLine = Utils.findRequiredView(source, R.id.toolbar_bottom_line, "field 'mToolbarBottomLine'");
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEtSearch'", XEditText.class);
    target.mRecyclerFansOrFocus = Utils.findRequiredViewAsType(source, R.id.list_fans_or_focus, "field 'mRecyclerFansOrFocus'", RecyclerView.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.reload = Utils.findRequiredViewAsType(source, R.id.reload, "field 'reload'", Button.class);
    target.clErrorDiy = Utils.findRequiredViewAsType(source, R.id.cl_error_diy, "field 'clErrorDiy'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansAndFocusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the null check and throws
    // instead of clearing again.
    this.target = null;

    target.mToolbarBottomLine = null;
    target.mEtSearch = null;
    target.mRecyclerFansOrFocus = null;
    target.ivError = null;
    target.tvError = null;
    target.reload = null;
    target.clErrorDiy = null;
  }
}
