package com.valvotra.app.common.ui.view.recyclerview.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.common.R;

/**
 * Footer of the message and user lists: a spinner with "loading" and an end text.
 */
public class MsgListFetchLoadMoreView extends LoadMoreView {

    public MsgListFetchLoadMoreView() {
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_load_more, parent, false);
    }

    @Override
    protected View getLoadingView(View footer) {
        return footer.findViewById(R.id.common_load_more_loading);
    }

    @Override
    protected View getLoadEndView(View footer) {
        return footer.findViewById(R.id.common_load_more_end);
    }
}
