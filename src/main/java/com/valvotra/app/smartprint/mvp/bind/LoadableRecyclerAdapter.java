/*
 * Base adapter that appends a load-more footer row and drives paging through a four-value load
 * state. Loading starts when the scroll listener sees the last row fully in view while the state
 * is NORMAL, or when the footer is tapped. Either path sets LOADING, refreshes the footer and
 * calls the OnLoadListener. The caller then reports the outcome through onFinishLoad, onLoadFail
 * or onCompleted, each of which posts a redraw of the last row, where subclasses keep the footer.
 * The scroll listener is added on attach and removed on detach, and grid or staggered layouts give
 * the footer the full width.
 */
package com.valvotra.app.smartprint.mvp.bind;

import com.valvotra.app.common.utils.tool.Logger2;

import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 带有底部刷新状态的Adapter
 */

public abstract class LoadableRecyclerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row; subclasses must use other values for their own rows.
     */
    protected static final int ITEM_TYPE_FOOTER = 65535;

    protected int loadState = LoadState.NORMAL;

    private Handler handler;
    private OnLoadListener onLoadListener;

    public LoadableRecyclerAdapter() {
        // new Handler() binds to the constructing thread's Looper, so the adapter must be created
        // on a thread that has one, normally the main thread.
        handler = new Handler();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // In a grid the last row takes every span, so the footer fills the width. For example,
            // with 3 spans and 7 rows, position 6 gets 3 spans. Other rows ask getSpanSize.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (position == gridManager.getItemCount() - 1) ? gridManager.getSpanCount()
                            : LoadableRecyclerAdapter.this.getSpanSize(position);
                }
            });
        }
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(onScrollListener);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            // Staggered grids have no span lookup, so the footer is made full span when its view
            // attaches.
            if (holder.getItemViewType() == ITEM_TYPE_FOOTER) {
                layoutParams.setFullSpan(true);
            }
        }
    }

    /**
     * Span width of a non-footer row in a grid; subclasses may override it.
     */
    protected int getSpanSize(int position) {
        return 1;
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FooterViewHolder(inflater.inflate(R.layout.abs_footer_load_more, parent, false));
    }

    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerHolder = ((FooterViewHolder) holder);
        // A disabled footer (LOADING or COMPLETED) does not perform clicks, so a tap starts a load
        // only from NORMAL or FAIL.
        footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLoadListener != null) {
                    loadState = LoadState.LOADING;
                    changeLoadState();
                    onLoadListener.onLoad();
                }
            }
        });
        footerHolder.bindLoadState(loadState);
    }

    /**
     * Called by the owner after a load succeeds, so the scroll listener can request another load.
     */
    public void onFinishLoad() {
        loadState = LoadState.NORMAL;
        changeLoadState();
    }

    /**
     * The scroll listener ignores this state, so a retry needs a tap on the footer or another
     * state call.
     */
    public void onLoadFail() {
        loadState = LoadState.FAIL;
        changeLoadState();
    }

    public void onCompleted() {
        loadState = LoadState.COMPLETED;
        changeLoadState();
    }

    private void changeLoadState() {
        // The notify is posted rather than run at once, so it does not happen inside the current
        // scroll callback or bind pass. The last row is the footer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1);
            }
        });
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView mTextView;

        FooterViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            mTextView = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * NORMAL and FAIL leave the footer enabled for taps. LOADING shows the progress bar, and
         * LOADING and COMPLETED disable the footer.
         */
        void bindLoadState(@LoadState int loadState) {
            Logger2.d("bindLoadState:" + loadState);
            switch (loadState) {
                case LoadState.NORMAL:
                    itemView.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mTextView.setText(R.string.abs_load_more);
                    break;

                case LoadState.LOADING:
                    itemView.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTextView.setText(R.string.abs_load_loading);
                    break;
                case LoadState.FAIL:
                    itemView.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mTextView.setText(R.string.abs_load_fail);
                    break;
                case LoadState.COMPLETED:
                    itemView.setEnabled(false);
                    mProgressBar.setVisibility(View.GONE);
                    mTextView.setText(R.string.abs_load_completed);
                    break;
            }
        }
    }

    private final RecyclerView.OnScrollListener onScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Fewer than two rows means there is no item besides the footer, so nothing is
                    // loaded.
                    if (onLoadListener == null ||
                            getItemCount() < 2) {
                        return;
                    }
                    RecyclerView.LayoutManager layoutManager = recyclerView
                            .getLayoutManager();
                    int lastVisibleItemPosition = 0;
                    // GridLayoutManager extends LinearLayoutManager, so grids are handled here.
                    // For staggered grids only the first span's last visible position is used.
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                .findLastCompletelyVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredLayout = (StaggeredGridLayoutManager)
                                layoutManager;
                        lastVisibleItemPosition = layoutManager.getItemCount() > 0
                                ? staggeredLayout.findLastVisibleItemPositions(null)[0] : 0;
                    }

                    // Requiring NORMAL stops repeated onScrolled calls from starting a second load
                    // while one is running, after a failure or once loading is completed.
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1
                            && loadState == LoadState.NORMAL) {
                        loadState = LoadState.LOADING;
                        changeLoadState();
                        onLoadListener.onLoad();
                    }
                }
            };

    /**
     * With source retention, only lint checks that ints passed as load states are one of these
     * four.
     */
    @IntDef({LoadState.NORMAL, LoadState.LOADING, LoadState.FAIL, LoadState.COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadState {
        int NORMAL = 1;
        int LOADING = 2;
        int FAIL = 3;
        int COMPLETED = 4;
    }

}
