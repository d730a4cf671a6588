package com.valvotra.app.common.ui.view.recyclerview.loadmore;

import android.view.View;
import android.view.ViewGroup;

/**
 * The footer row of a fetch/load adapter: shows loading or no-more.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int status) {
        this.loadMoreStatus = status;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean gone) {
        this.loadMoreEndGone = gone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** Makes the footer view. */
    public abstract View createView(ViewGroup parent);

    /** The part shown while loading. */
    protected abstract View getLoadingView(View footer);

    /** The part shown when there is no more data (unless the end is set to be gone). */
    protected abstract View getLoadEndView(View footer);

    /** Shows the part that fits the current status. */
    public void convert(View footer) {
        int status = loadMoreStatus;
        visible(getLoadingView(footer), status == STATUS_LOADING || status == STATUS_DEFAULT);
        visible(getLoadEndView(footer), status == STATUS_END && !loadMoreEndGone);
    }

    private static void visible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
