/*
 * Stand-in for FlowLayout 1.x com.zhy.view.flowlayout.TagAdapter (not served by any registry):
 * supplies TagFlowLayout with one view per item; notifyDataChanged() makes the layout rebuild its
 * tags from the (changed) list.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Rebuilds the tags of the TagFlowLayout this adapter is set on. */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /** Creates the view for one item. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called by TagFlowLayout when the tag at position becomes selected. */
    public void onSelected(int position, View view) {
    }

    /** Called by TagFlowLayout when the tag at position stops being selected. */
    public void unSelected(int position, View view) {
    }
}
