/*
 * Binds the rlvPuzzle field of CreativePuzzleActivity to the RecyclerView with id rlv_puzzle. The
 * view is looked up under the activity's decor view unless another root view is passed in. unbind
 * clears the field again.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.activtiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class CreativePuzzleActivity_ViewBinding implements Unbinder {
  private CreativePuzzleActivity target;

  @UiThread
  public CreativePuzzleActivity_ViewBinding(CreativePuzzleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreativePuzzleActivity_ViewBinding(CreativePuzzleActivity target, View source) {
    this.target = target;

    target.rlvPuzzle = Utils.findRequiredViewAsType(source, R.id.rlv_puzzle, "field 'rlvPuzzle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreativePuzzleActivity target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlvPuzzle = null;
  }
}
