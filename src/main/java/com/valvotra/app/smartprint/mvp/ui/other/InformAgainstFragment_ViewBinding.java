/*
 * Looks up the report screen's reported-user label, category RecyclerView and counting text field
 * in the source view and assigns them to the fragment's fields; unbind nulls them again. The
 * constructor throws if an id is missing or has the wrong view type. A second unbind throws
 * IllegalStateException.
 */
package com.valvotra.app.smartprint.mvp.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.common.ui.view.widget.FJEditTextCount;
import com.valvotra.app.smartprint.R;

public class InformAgainstFragment_ViewBinding implements Unbinder {
  private InformAgainstFragment fragment;

  @UiThread
  public InformAgainstFragment_ViewBinding(InformAgainstFragment target, View source) {
    this.fragment = target;

    target.mTvInformedUser = Utils.findRequiredViewAsType(source, R.id.informed_user_name, "field 'mTvInformedUser'", TextView.class);
    target.mInformContentList = Utils.findRequiredViewAsType(source, R.id.inform_content_list, "field 'mInformContentList'", RecyclerView.class);
    target.mInformText = Utils.findRequiredViewAsType(source, R.id.inform_text, "field 'mInformText'", FJEditTextCount.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformAgainstFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails the null check above.
    this.fragment = null;

    target.mTvInformedUser = null;
    target.mInformContentList = null;
    target.mInformText = null;
  }
}
