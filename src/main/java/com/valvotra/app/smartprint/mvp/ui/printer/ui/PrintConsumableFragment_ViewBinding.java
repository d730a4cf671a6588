/*
 * Connects PrintConsumableFragment's three view fields to views in the given root, looked up by
 * id, and clears them again. The constructor throws if a view is missing or has the wrong type.
 * unbind nulls the fields and the stored fragment, so the fragment no longer holds its views once
 * its view is destroyed.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class PrintConsumableFragment_ViewBinding implements Unbinder {
  private PrintConsumableFragment fragment;

  @UiThread
  public PrintConsumableFragment_ViewBinding(PrintConsumableFragment fragment, View source) {
    this.fragment = fragment;

    // Fields
    fragment.ivConsumable = Utils.findRequiredViewAsType(source, R.id.iv_consumable, "field 'ivConsumable'", ImageView.class);
    fragment.clJd = Utils.findRequiredViewAsType(source, R.id.cl_jd, "field 'clJd'", ConstraintLayout.class);
    fragment.clTmall = Utils.findRequiredViewAsType(source, R.id.cl_tmall, "field 'clTmall'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintConsumableFragment target = this.fragment;
    // The stored fragment also serves as the bound flag, so a second unbind fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.ivConsumable = null;
    target.clJd = null;
    target.clTmall = null;
  }
}
