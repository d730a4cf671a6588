package com.valvotra.app.common.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A list row built from a layout: getView inflates {@link #getResId()}, then {@link #inflate()}
 * looks up the children; {@link #refresh(Object)} fills them with an item.
 */
public abstract class TViewHolder {
    protected Context context;
    protected View view;

    /** Inflates the row (once) and returns it. */
    public View getView(Context context) {
        if (view == null) {
            this.context = context;
            view = LayoutInflater.from(context).inflate(getResId(), null);
            inflate();
        }
        return view;
    }

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);
}
