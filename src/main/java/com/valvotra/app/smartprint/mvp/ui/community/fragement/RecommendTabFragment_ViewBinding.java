/*
 * Looks up the recycler list and the swipe-refresh layout in the given view and stores them in a
 * RecommendTabFragment's fields, throwing an exception that names the field if either id is absent
 * or has the wrong type; unbind clears both fields and throws if it is called a second time.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class RecommendTabFragment_ViewBinding implements Unbinder {
  private RecommendTabFragment target;

  @UiThread
  public RecommendTabFragment_ViewBinding(RecommendTabFragment target, View source) {
    this.target = target;

    target.rlvRecommend = Utils.findRequiredViewAsType(source, R.id.rlv_recommend, "field 'rlvRecommend'", RecyclerView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendTabFragment target = this.target;
    // this.target is set to null on the first call, so a repeated unbind reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlvRecommend = null;
    target.srlRefresh = null;
  }
}
