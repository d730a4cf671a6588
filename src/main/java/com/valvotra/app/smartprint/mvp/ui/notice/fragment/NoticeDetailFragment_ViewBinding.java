/*
 * Wires the fragment's two bound fields: the constructor looks up each view by id in the inflated
 * source and assigns it to the target. unbind clears the target reference and both fields, so a
 * second unbind finds the target already null and throws IllegalStateException.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class NoticeDetailFragment_ViewBinding implements Unbinder {
	private NoticeDetailFragment target;

	@UiThread
	public NoticeDetailFragment_ViewBinding(NoticeDetailFragment target, View source) {
		this.target = target;

		// Butter Knife's required lookup throws if the id is absent or the view has another type.
		target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
		target.mRlvNoticeDetail = Utils.findRequiredViewAsType(source, R.id.rlv_notice_detail, "field 'mRlvNoticeDetail'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		NoticeDetailFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.srlRefresh = null;
		target.mRlvNoticeDetail = null;
	}
}
