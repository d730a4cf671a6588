package com.valvotra.app.common.ui.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valvotra.app.common.ui.view.recyclerview.holder.BaseViewHolder;
import com.valvotra.app.common.ui.view.recyclerview.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list with a "load more" footer: when the footer comes into view the
 * listener is asked for the next page; the page is handed back with loadMoreComplete (more may
 * follow) or loadMoreEnd (the last page). The list given to the constructor is the adapter's data.
 */
public abstract class BaseFetchLoadAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected static final int LOADING_VIEW = 0x00000222;

    protected final RecyclerView recyclerView;
    protected List<T> mData;

    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener requestLoadMoreListener;
    private boolean loadMoreEnable = false;
    private boolean nextLoadEnable = false;
    private boolean loading = false;

    public BaseFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    // ------------------------------------------------------------------ data

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        int oldLoadMoreCount = getLoadMoreViewCount();
        mData.remove(position);
        notifyItemRemoved(position);
        if (getLoadMoreViewCount() < oldLoadMoreCount) {
            notifyItemRemoved(mData.size());
        }
    }

    /** Refreshes the row of the data item at dataIndex. */
    public void notifyDataItemChanged(int dataIndex) {
        notifyItemChanged(dataIndex);
    }

    // ------------------------------------------------------------------ load more

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.requestLoadMoreListener = listener;
        this.loadMoreEnable = true;
        this.nextLoadEnable = true;
        this.loading = false;
    }

    /** Appends a page after which more pages may follow. */
    public void loadMoreComplete(List<T> newData) {
        appendData(newData);
        loading = false;
        nextLoadEnable = true;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    /** Appends the last page; with gone the footer disappears, otherwise it shows the end text. */
    public void loadMoreEnd(List<T> newData, boolean gone) {
        appendData(newData);
        loading = false;
        nextLoadEnable = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreEndGone(gone);
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        }
        notifyDataSetChanged();
    }

    private void appendData(List<T> newData) {
        if (newData != null && newData != mData && !newData.isEmpty()) {
            mData.addAll(newData);
        }
    }

    protected int getLoadMoreViewCount() {
        if (loadMoreView == null || requestLoadMoreListener == null || !loadMoreEnable) {
            return 0;
        }
        if (!nextLoadEnable && loadMoreView.isLoadEndGone()) {
            return 0;
        }
        return mData.isEmpty() ? 0 : 1;
    }

    // ------------------------------------------------------------------ adapter

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING_VIEW) {
            return new BaseViewHolder(loadMoreView.createView(parent));
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            loadMoreView.convert(holder.getConvertView());
            autoLoadMore();
            return;
        }
        boolean isScrolling = recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        convert(holder, mData.get(position), position, isScrolling);
    }

    private void autoLoadMore() {
        if (getLoadMoreViewCount() == 0 || loading || !nextLoadEnable) {
            return;
        }
        if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        loading = true;
        final RequestLoadMoreListener listener = requestLoadMoreListener;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        };
        // not during layout: the listener may change the data
        if (recyclerView != null) {
            recyclerView.post(request);
        } else {
            request.run();
        }
    }

    protected abstract int getDefItemViewType(int position);

    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(BaseViewHolder holder, T item, int position, boolean isScrolling);
}
