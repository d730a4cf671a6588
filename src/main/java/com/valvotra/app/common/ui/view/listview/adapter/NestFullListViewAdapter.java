package com.valvotra.app.common.ui.view.listview.adapter;

import com.valvotra.app.common.ui.view.listview.holder.NestFullViewHolder;

import java.util.List;

/**
 * Data and row layout of a NestFullListView; subclasses fill a row in onBind(pos, item, holder).
 */
public abstract class NestFullListViewAdapter<T> {
    private final int itemLayoutId;
    private final List<T> datas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public void onBind(int position, NestFullViewHolder holder) {
        onBind(position, datas.get(position), holder);
    }

    public abstract void onBind(int position, T item, NestFullViewHolder holder);
}
