/*
 * Binds the views of a NewestFragment and routes its clicks. The constructor looks up the required
 * search text and frame layout in source, casts them into the fragment's fields, and attaches a
 * debounced click listener that forwards to the fragment's onClick. The search view is kept in
 * focusSearchView so that unbind can detach that listener; unbind then clears both fields and its
 * own target.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class NewestFragment_ViewBinding implements Unbinder {
  private NewestFragment target;

  private View focusSearchView;

  @UiThread
  public NewestFragment_ViewBinding(final NewestFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_focus_search, "field 'tvFocusSearch' and method 'onClick'");
    target.tvFocusSearch = Utils.castView(view, R.id.tv_focus_search, "field 'tvFocusSearch'", TextView.class);
    focusSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.flNewestLayout = Utils.findRequiredViewAsType(source, R.id.fl_newest_layout, "field 'flNewestLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewestFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of running the cleanup
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFocusSearch = null;
    target.flNewestLayout = null;

    focusSearchView.setOnClickListener(null);
    focusSearchView = null;
  }
}
