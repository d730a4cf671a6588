/*
 * Shows the notice categories as a list of grouped types and opens the detail screen for one of
 * them. initContentView sets up the toolbar and list, then asks NoticeTypePresenter for all types;
 * the answer comes back through onTypesLoaded, onEmpty or onError. onTypesLoaded replaces
 * noticeTypes and installs a new NoticeTypeAdapter on every reply. Its click handler clears the
 * tapped type's unread count before launching NoticeDetailFragment with that type. The empty and
 * error screens each carry their own toolbar and reload when their message is tapped.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.notice.NoticeTypeData;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler;
import com.valvotra.app.smartprint.mvp.ui.notice.adapter.NoticeTypeAdapter;
import com.valvotra.app.smartprint.mvp.ui.notice.presenter.NoticeTypeContract;
import com.valvotra.app.smartprint.mvp.ui.notice.presenter.NoticeTypePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListFragment extends BaseMultiStateFragment implements NoticeTypeContract.View2 {
	Unbinder unbinder;

	@BindView(R.id.rlv_notice_main)
	RecyclerView mRlvNotice;
	/**
	 * Unlike the detail screen, the toolbar belongs to this fragment's own layout and is bound
	 * here.
	 */
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.toolbar_title)
	TextView mToolbarTitle;

    private NoticeTypeAdapter adapter;
	/**
	 * Groups of types as the presenter returns them. onTypesLoaded replaces the whole list, and
	 * its emptiness decides whether a failure or an empty reply takes over the screen.
	 */
	private List<List<NoticeTypeData>> noticeTypes = new ArrayList<>();
	private NoticeTypePresenter presenter;
	private TextView tvError;

	public static NoticeListFragment newInstance() {
		return new NoticeListFragment();
	}

	private void initToolbar() {
		mToolbar.setNavigationOnClickListener(new BackClickListener(getActivity()));
		mToolbarTitle.setText("通知");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
	}

	@NonNull
	@Override
	protected View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_notice, null);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	protected void initContentView(View view) {
		initToolbar();
		showLoading();
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		mRlvNotice.setLayoutManager(layoutManager);
		// Created before loadNoticeTypes, whose null check would otherwise skip the request
		// without any sign.
		presenter = new NoticeTypePresenter(getContext(), this);
		loadNoticeTypes();
	}

	private void loadNoticeTypes() {
		if (presenter != null) {
			presenter.loadAllTypes();
		}

	}

	/**
	 * Lets the adapter finish its load state, drops the old groups and asks again; the list is
	 * refilled only when onTypesLoaded installs a new adapter.
	 */
	@Override
	protected void onReload() {
		if (adapter != null) {
			adapter.onFinishLoad();
		}
		if (noticeTypes != null) {
			noticeTypes.clear();
		}
		loadNoticeTypes();
	}

	@Override
	protected void onInflateExtraView(LayoutInflater inflater) {
		super.onInflateExtraView(inflater);
		View view = inflater.inflate(R.layout.activity_empty_diy, null);
		TextView tvEmpty = view.findViewById(R.id.tv_empty);
		ImageView ivEmpty = view.findViewById(R.id.iv_empty);
		ivEmpty.setImageResource(R.drawable.ic_empty);
		Button reLoad = view.findViewById(R.id.reload);
		reLoad.setVisibility(View.GONE);
		tvEmpty.setText("暂无通知");
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				onReload();
			}
		});
		multiStateLayout.setViewForState(view, 3);
		// Inflated with no parent, so getRootView is the layout's own root, which must be a
		// FrameLayout for the toolbar to be added.
		View toolbarEmpty = inflater.inflate(R.layout.layout_toolbar, null);
		Toolbar mToolbarEmpty = toolbarEmpty.findViewById(R.id.toolbar);
		mToolbarEmpty.setNavigationOnClickListener(new BackClickListener(getActivity()));
		TextView mToolbarTitleEmpty = toolbarEmpty.findViewById(R.id.toolbar_title);
		mToolbarTitleEmpty.setText("通知");
		((FrameLayout) view.getRootView()).addView(toolbarEmpty);

		View errorView = inflater.inflate(R.layout.activity_error_diy, null);
		tvError = errorView.findViewById(R.id.tv_error);
		ImageView ivError = errorView.findViewById(R.id.iv_error);
		ivError.setImageResource(R.drawable.ic_empty);
		Button btLoadError = errorView.findViewById(R.id.reload);
		tvError.setText("错误");
		tvError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				onReload();
			}
		});
		multiStateLayout.setViewForState(errorView, 2);
		View toolbar_error = inflater.inflate(R.layout.layout_toolbar, null);
		Toolbar mToolbar_error = toolbar_error.findViewById(R.id.toolbar);
		mToolbar_error.setNavigationOnClickListener(new BackClickListener(getActivity()));
		TextView mToolbarTitle = toolbar_error.findViewById(R.id.toolbar_title);
		mToolbarTitle.setText("通知");
		((FrameLayout) errorView.getRootView()).addView(toolbar_error);
	}

    @Override 
    public void onTypesLoaded(List<List<NoticeTypeData>> ts) {
		showContent();
		// The presenter's list becomes noticeTypes, so later onError and onEmpty calls judge
		// emptiness by this reply.
		noticeTypes = ts;
		adapter = new NoticeTypeAdapter(getActivity(), ts);
		mRlvNotice.setAdapter(adapter);
		adapter.onCompleted();
		adapter.setItemActionHandler(new ItemPositionActionHandler<NoticeTypeData>() {
			@Override public void onItemClick(NoticeTypeData item, int position) {
				// The unread count is zeroed on the local item and only that row is redrawn, so
				// the badge clears without reloading the types.
				adapter.getNoticeTypeData(position).unReadCount = 0;
				adapter.notifyItemChanged(position);
				Map<String, Object> param = new HashMap<>();
				param.put("notifyType", item.notifyType);
				// The tapped type goes to the presenter before the detail screen opens; the detail
				// screen reads the same notifyType from its intent.
				presenter.loadNoticeTypes(param);
				NoticeDetailFragment.launch(getActivity(), item.notifyType);
			}

			// Only the position-aware callback acts; the single-argument variant does nothing.
			@Override public void onItemClick(NoticeTypeData item) {}
		});
    }

	@Override
	public void onError(ExceptionHandler.GivenMessageException e) {
		Logger2.d("onHandleGetTypeFailed:%s", e.getMessage());
		// The error screen appears only when no groups are held; after a successful load, a
		// failure is only logged.
		if (noticeTypes != null && noticeTypes.size() <= 0) {
			showError2();
			if (tvError != null) {
				tvError.setText(String.format("错误,%s", e.getMessage()));
			}
		}
	}

	@Override
	public void onEmpty() {
		Logger2.d("onHandleEmpty!");
		// With an adapter and groups present, an empty reply only completes the adapter's loading;
		// otherwise the empty screen replaces the list.
		if (adapter != null && noticeTypes.size() > 0) {
			adapter.onCompleted();
		} else {
			showEmpty();
		}
	}
}
