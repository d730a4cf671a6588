/*
 * Binds the notice list fragment's toolbar, its title text and the notice RecyclerView from the
 * inflated layout, then clears those references again on unbind. The constructor throws through
 * Utils.findRequiredViewAsType if any id is missing or has the wrong view type.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

/**
 * @desc : 通知消息列表界面布局
 */
public class NoticeListFragment_ViewBinding implements Unbinder {
  private NoticeListFragment fragment;

  @UiThread
  public NoticeListFragment_ViewBinding(NoticeListFragment target, View source) {
    this.fragment = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mRlvNotice = Utils.findRequiredViewAsType(source, R.id.rlv_notice_main, "field 'mRlvNotice'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeListFragment target = this.fragment;
    // A second unbind throws, because the first call nulls the target reference before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mRlvNotice = null;
  }
}
