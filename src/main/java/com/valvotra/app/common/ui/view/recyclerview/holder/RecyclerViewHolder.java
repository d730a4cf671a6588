package com.valvotra.app.common.ui.view.recyclerview.holder;

import android.support.v4.app.Fragment;

import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * Binds one kind of row of a {@link BaseMultiItemFetchLoadAdapter}. Subclasses need a public
 * constructor (adapter, fragment); the adapter makes them by reflection, one per item key.
 */
public abstract class RecyclerViewHolder {
    private final BaseMultiItemFetchLoadAdapter adapter;
    private final Fragment fragment;

    public RecyclerViewHolder(BaseMultiItemFetchLoadAdapter adapter, Fragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Fills the row.
     *
     * @param holder      the row's views
     * @param data        the item
     * @param position    the item's index in the adapter data
     * @param isScrolling whether the list is scrolling right now
     */
    public abstract void convert(BaseViewHolder holder, Object data, int position, boolean isScrolling);
}
