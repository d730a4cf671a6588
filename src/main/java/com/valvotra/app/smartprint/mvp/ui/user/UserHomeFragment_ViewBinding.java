/*
 * Looks up the title, toolbar and list views of a UserHomeFragment inside a given root view,
 * assigns them to its fields, and clears them again on unbind. The constructor must run before the
 * fields are used. unbind may be called only once, since the target is dropped and a second call
 * throws.
 */
package com.valvotra.app.smartprint.mvp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class UserHomeFragment_ViewBinding implements Unbinder {
  private UserHomeFragment target;

  @UiThread
  public UserHomeFragment_ViewBinding(UserHomeFragment target, View source) {
    this.target = target;

    // Each lookup is required: a view missing from source makes the constructor throw rather than
    // leave the field null.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlvUserHome = Utils.findRequiredViewAsType(source, R.id.rlv_user_home, "field 'rlvUserHome'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.rlvUserHome = null;
  }
}
