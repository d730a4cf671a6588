/*
 * Binds and unbinds AccountSecurityFragment's password row. The constructor finds the view by id
 * in the source view and stores it in the fragment field, and unbind clears both the target and
 * that field.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class AccountSecurityFragment_ViewBinding implements Unbinder {
  private AccountSecurityFragment target;

  @UiThread
  public AccountSecurityFragment_ViewBinding(AccountSecurityFragment target, View source) {
    this.target = target;

    target.mTvEditPassword = Utils.findRequiredViewAsType(source, R.id.setting_edit_password, "field 'mTvEditPassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityFragment target = this.target;
    // A second unbind call throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEditPassword = null;
  }
}
