/*
 * Wires a RecommendFragment to its inflated layout: the constructor finds the search text, the
 * search frame, the tab layout and the view pager by id and stores them in the fragment's fields,
 * failing with an exception that names the field if an id is missing or has the wrong type. Taps
 * on the search text and the search frame both go to the fragment's single onClick, which must
 * tell them apart by the view passed in. unbind undoes all of this and may run only once per
 * binding.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.dachshundtablayout.DachshundTabLayout;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  /**
   * Held here as well as in the target's field because unbind nulls the target's fields first and
   * still needs these views to detach their listeners.
   */
  private View tvFocusSearchView;
  private View layoutSearchView;

  @UiThread
  public RecommendFragment_ViewBinding(final RecommendFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_focus_search, "field 'tvFocusSearch' and method 'onClick'");
    target.tvFocusSearch = Utils.castView(view, R.id.tv_focus_search, "field 'tvFocusSearch'", TextView.class);
    tvFocusSearchView = view;
    // ButterKnife's debouncing wrapper ignores a second tap that arrives before the handler is
    // re-enabled, so a double tap opens search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'layoutSearch' and method 'onClick'");
    target.layoutSearch = Utils.castView(view, R.id.search_layout, "field 'layoutSearch'", FrameLayout.class);
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tabFocus = Utils.findRequiredViewAsType(source, R.id.tab_focus, "field 'tabFocus'", DachshundTabLayout.class);
    target.nvpFocus = Utils.findRequiredViewAsType(source, R.id.nvp_focus, "field 'nvpFocus'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    // this.target is nulled right after this check, so a second unbind call fails here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFocusSearch = null;
    target.layoutSearch = null;
    target.tabFocus = null;
    target.nvpFocus = null;

    // Removing the listener drops the anonymous class, which holds the fragment, so the view no
    // longer keeps the fragment alive.
    tvFocusSearchView.setOnClickListener(null);
    tvFocusSearchView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
