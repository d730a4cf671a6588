/*
 * Finds the rename edit text by id in the given view and stores it in a
 * RenameFavoriteGroupFragment's field, throwing if the id is missing or is not an
 * AppCompatEditText; unbind nulls the field and throws on a repeated call.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class RenameFavoriteGroupFragment_ViewBinding implements Unbinder {
  private RenameFavoriteGroupFragment target;

  @UiThread
  public RenameFavoriteGroupFragment_ViewBinding(RenameFavoriteGroupFragment target, View source) {
    this.target = target;

    target.etAddFavorite = Utils.findRequiredViewAsType(source, R.id.et_add_favorite, "field 'etAddFavorite'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenameFavoriteGroupFragment target = this.target;
    // The target is cleared before the field, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddFavorite = null;
  }
}
