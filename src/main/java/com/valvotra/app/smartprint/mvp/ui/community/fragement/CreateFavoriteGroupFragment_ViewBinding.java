/*
 * Binds the fragment's etAddFavorite field to the AppCompatEditText with id et_add_favorite in the
 * given source view, and clears that reference again in unbind.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class CreateFavoriteGroupFragment_ViewBinding implements Unbinder {
  private CreateFavoriteGroupFragment target;

  @UiThread
  public CreateFavoriteGroupFragment_ViewBinding(CreateFavoriteGroupFragment target, View source) {
    this.target = target;

    target.etAddFavorite = Utils.findRequiredViewAsType(source, R.id.et_add_favorite, "field 'etAddFavorite'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFavoriteGroupFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddFavorite = null;
  }
}
