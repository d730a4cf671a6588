/*
 * Connects PrintShareFragment's seven view fields to views in the given root, looked up by id, and
 * clears them on unbind. Each lookup throws if its view is missing or has the wrong type, and the
 * message names the field. unbind also drops the stored fragment, which is how a repeated call is
 * detected.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.CircleImageView;

public class PrintShareFragment_ViewBinding implements Unbinder {
  private PrintShareFragment fragment;

  @UiThread
  public PrintShareFragment_ViewBinding(PrintShareFragment fragment, View source) {
    this.fragment = fragment;

    // Fields
    fragment.tvPrintShareGoon = Utils.findRequiredViewAsType(source, R.id.tv_print_share_goon, "field 'tvPrintShareGoon'", TextView.class);
    fragment.tvPrintShareHome = Utils.findRequiredViewAsType(source, R.id.tv_print_share_home, "field 'tvPrintShareHome'", TextView.class);
    fragment.btShare = Utils.findRequiredViewAsType(source, R.id.bt_share, "field 'btShare'", Button.class);
    fragment.civPic = Utils.findRequiredViewAsType(source, R.id.civ_pic, "field 'civPic'", CircleImageView.class);
    fragment.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    fragment.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    fragment.ivSharePreview = Utils.findRequiredViewAsType(source, R.id.iv_share_preview, "field 'ivSharePreview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintShareFragment target = this.fragment;
    // A null fragment means unbind already ran. Calling it again throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulling each field lets the destroyed view tree be garbage-collected, even though the
    // fragment instance itself may live on.
    target.tvPrintShareGoon = null;
    target.tvPrintShareHome = null;
    target.btShare = null;
    target.civPic = null;
    target.tvName = null;
    target.tvContent = null;
    target.ivSharePreview = null;
  }
}
