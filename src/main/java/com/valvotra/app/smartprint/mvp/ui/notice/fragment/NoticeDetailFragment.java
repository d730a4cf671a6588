/*
 * Shows a paged list of notifications of one notify type and keeps it in step with pull-to-refresh
 * and scroll-driven loading. initContentView reads the type from the host activity's intent,
 * builds the presenter and asks for page 1. The presenter answers through onDataLoaded, onEmpty or
 * onError. pageNo is the state every request path shares: reload resets it to 1, LoadMoreRequester
 * raises it before asking, and onError lowers it again so a failed page can be asked for once
 * more. The first page installs a fresh NotifyContentAdapter, while later pages are handed to the
 * one already shown.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseFetchLoadAdapter;
import com.valvotra.app.common.ui.view.recyclerview.loadmore.MsgListFetchLoadMoreView;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.notice.NoticeDetailData;
import com.valvotra.app.smartprint.model.notice.NotifyContent;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.notice.adapter.NotifyContentAdapter;
import com.valvotra.app.smartprint.mvp.ui.notice.presenter.NoticeDetailContract;
import com.valvotra.app.smartprint.mvp.ui.notice.presenter.NoticeDetailPresenter;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDetailFragment extends BaseMultiStateFragment implements NotifyContentAdapter.OnContentChangeListener, NoticeDetailContract.View2 {

    /**
     * Sent as pageSize on every request, and compared with each reply's row count to decide
     * whether more pages follow.
     */
    private static final int PAGE_SIZE = 20;//每页大小
    Unbinder unbinder;

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    @BindView(R.id.rlv_notice_detail)
    RecyclerView mRlvNoticeDetail;

    /**
     * Read from the host intent in initContentView, 0 when the extra is absent, and sent with
     * every page request.
     */
    private int notifyType;
    private DataLoadListener listener;
    private NotifyContentAdapter adapter;
    private List<NotifyContent> notifyContents = new ArrayList<>();
    private NoticeDetailPresenter presenter;
    private LoadMoreRequester loadMoreRequester;
    /**
     * One-based page index of the latest request. For example, after two load-more calls it is 3;
     * if that request fails, onError puts it back to 2, so the next load-more asks for page 3
     * again.
     */
    private int pageNo = 1;
    /**
     * Message text of the error view, set in onInflateExtraView; it stays null until then, so
     * onError checks it before writing the reason.
     */
    private TextView tvError;

    /**
     * Starts ContentActivity with the notify type as an extra. initContentView reads it back under
     * the same key and falls back to 0, so the type must be passed here, since newInstance takes
     * no arguments.
     */
    public static void launch(Context mContext, int notifyType) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 25);
        intent.putExtra("key_notify_type", notifyType);
        intent.setClass(mContext, ContentActivity.class);
        mContext.startActivity(intent);
    }

    public static NoticeDetailFragment newInstance() {
        return new NoticeDetailFragment();
    }

    @NonNull
    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent and bound at once, so srlRefresh and mRlvNoticeDetail are set
        // before initContentView uses them; the Unbinder is kept for onDestroy.
        View view = inflater.inflate(R.layout.fragment_notice_detail, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initContentView(View view) {
        // Loading state first, so the screen shows it until one of the presenter callbacks
        // switches it.
        showLoading();
        initToolbar();
        notifyType = getActivity().getIntent().getIntExtra("key_notify_type", 0);
        int start = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_layout_offset_start);
        int end = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_layout_offset_end);
        srlRefresh.setProgressViewOffset(true, start, end);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
                Logger2.e("下拉刷新的,请求数据");
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRlvNoticeDetail.setLayoutManager(layoutManager);
        mRlvNoticeDetail.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 15, 0, 0));
        mRlvNoticeDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first visible row's top is at or below
                // the list's top edge. A top of -40 px disables it, so a downward drag scrolls the
                // list instead of refreshing. With no children the top counts as 0 and refresh
                // stays enabled.
                int firstChildTopPadding = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstChildTopPadding = recyclerView.getChildAt(0).getTop();
                }
                srlRefresh.setEnabled(firstChildTopPadding >= 0 ? true : false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Created before requestData, which calls it directly and would throw a
        // NullPointerException if the two steps were swapped.
        presenter = new NoticeDetailPresenter(getActivity(), this);
        requestData();
    }

    private void initToolbar() {
        // The toolbar is looked up in the host activity, not in the fragment layout, so the
        // activity's layout must contain R.id.toolbar with a toolbar_title child.
        Toolbar mToolbar = getActivity().findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new BackClickListener(getActivity()));
        TextView mToolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        mToolbarTitle.setText("通知");
    }

    @Override
    protected void onReload() {
        reload();
    }

    /**
     * Restarts paging: pageNo goes back to 1, notifyContents (the list the adapter was built over)
     * is cleared and the adapter is notified, so old rows vanish before the fresh first page
     * arrives. Both pull-to-refresh and onReload come here.
     */
    public void reload() {
        Logger2.d("刷新数据了");
        pageNo = 1;
        if (notifyContents != null) {
            notifyContents.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        requestData();
    }

    /**
     * Asks the presenter for page pageNo of notifyType; the reply arrives through onDataLoaded,
     * onEmpty or onError.
     */
    private void requestData() {
        Logger2.e("refreshData:%s", pageNo);
        Map<String, Object> params = new HashMap<>();
        params.put("notifyType", notifyType);
        params.put("pageNo", pageNo);
        params.put("pageSize", PAGE_SIZE);
        presenter.loadDetail(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onInflateExtraView(LayoutInflater inflater) {
        super.onInflateExtraView(inflater);
        // Builds the empty and error screens, each with its own toolbar carrying the same back
        // action and title. Tapping the message text on either one shows loading and reloads from
        // page 1.
        View view = inflater.inflate(R.layout.activity_empty_diy, null);
        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        ImageView ivEmpty = view.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.drawable.ic_nonotice);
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
        // The layouts are inflated with no parent, so getRootView returns the inflated root
        // itself, and that root must be a FrameLayout for the cast that adds the toolbar to
        // succeed.
        View toolbarEmpty = inflater.inflate(R.layout.layout_toolbar, null);
        Toolbar mToolbarEmpty = toolbarEmpty.findViewById(R.id.toolbar);
        mToolbarEmpty.setNavigationOnClickListener(new BackClickListener(getActivity()));
        TextView mToolbarTitleEmpty = toolbarEmpty.findViewById(R.id.toolbar_title);
        mToolbarTitleEmpty.setText("通知");
        ((FrameLayout) view.getRootView()).addView(toolbarEmpty);
        View errorView = inflater.inflate(R.layout.activity_error_diy, null);
        tvError = errorView.findViewById(R.id.tv_error);
        ImageView ivError = errorView.findViewById(R.id.iv_error);
        ivError.setImageResource(R.drawable.ic_nonotice);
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

    /**
     * The first page builds a new adapter over notifyContents; later pages are appended to it. For
     * example, 7 items against a PAGE_SIZE of 20 ends load-more, while exactly 20 leaves it on.
     */
    @Override
    public void onDataLoaded(NoticeDetailData content) {
        // Leaves the loading state, notifies any DataLoadListener and ends the refresh spinner
        // before binding, because the first page and every later page arrive here.
        showContent();
        if (listener != null) {
            listener.onLoadSucceeded();
        }
        if (srlRefresh != null) {
            srlRefresh.setRefreshing(false);
        }
        // A new adapter only for the first page; later pages append to the one shown, so the list
        // keeps its scroll position.
        if (adapter == null || pageNo == 1) {
        adapter = new NotifyContentAdapter(this, mRlvNoticeDetail, notifyContents);
        adapter.setLoadMoreView(new MsgListFetchLoadMoreView());
        loadMoreRequester = new LoadMoreRequester();
        adapter.setOnLoadMoreListener(loadMoreRequester);
        adapter.setActionHandler(new ItemActionHandler<NotifyContent>() {
            @Override
            public void onItemClick(NotifyContent notifyContent) {
                // item clicks need no action here
            }
        });
        mRlvNoticeDetail.setAdapter(adapter);
        }
        if (content.content.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(content.content, true);
        } else {
            adapter.loadMoreComplete(content.content);
        }
    }

    /**
     * With rows already listed, an empty reply only marks the end of paging. With no adapter yet,
     * or an adapter holding no rows, the whole screen switches to the empty view.
     */
    @Override
    public void onEmpty() {
        if (adapter != null && adapter.getDataSize() > 0) {
            adapter.loadMoreEnd(null, true);
        }
        if (adapter == null || (adapter != null && adapter.getDataSize() <= 0)) {
            showEmpty();
        }
    }

    @Override
    public void onError(ExceptionHandler.GivenMessageException e) {
        if (listener != null) {
            listener.onLoadFailed();
        }
        if (srlRefresh != null) {
            srlRefresh.setRefreshing(false);
        }
        Logger2.d("onError:%s", e.getMessage());
        // Gives back the failed page so the next load-more requests it again; page 1 is never
        // lowered.
        if (pageNo > 1) {
            pageNo--;
        }
        // The full-screen error, with the exception message appended, appears only while
        // notifyContents is empty. With rows present, the failure only stops the spinner and
        // leaves the list shown.
        if (notifyContents.size() <= 0) {
            showError2();
            if (tvError != null) {
                tvError.setText("错误," + e.getMessage());
            }
        }
    }

    /**
     * Optional observer told of each page that loads or fails; it is set through setListener and
     * null-checked before each call.
     */
    public interface DataLoadListener {
        void onLoadSucceeded();

        void onLoadFailed();
    }

    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the row holder when an avatar is tapped; opens ContentActivity with the row's uid
     * passed as a string extra.
     */
    @Override
    public void onContentChange(NotifyContent content) {
        Logger2.d("onItemAvatarClick:" + content.id + "," + content.nickName + "," + content.uid);
        startActivity(new Intent(getActivity(), ContentActivity.class).
                putExtra("key_fragment", 34)
                .putExtra("key_user_home_fragment_checkedid", String.valueOf(content.uid)));
    }

    /**
     * Installed on each new adapter as its load-more callback. It raises pageNo before asking, so
     * the shared field already names the pending page when onDataLoaded or onError runs.
     */
    private class LoadMoreRequester implements BaseFetchLoadAdapter.RequestLoadMoreListener {
        @Override
        public void onLoadMoreRequested() {
            pageNo++;
            requestPage(pageNo);
        }

        private void requestPage(int pageNo) {
            Map<String, Object> params = new HashMap<>();
            params.put("notifyType", notifyType);
            params.put("pageNo", pageNo);
            params.put("pageSize", PAGE_SIZE);
            presenter.loadDetail(params);
        }
    }
}
