package com.valvotra.app.common.ui.view.listview.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list; subclasses make the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> list;

    public BaseListAdapter(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
