package com.valvotra.app.common.ui.view.listview.holder;

import android.content.Context;
import android.view.View;

/**
 * One row view of a NestFullListView.
 */
public class NestFullViewHolder {
    private final Context context;
    private final View convertView;

    public NestFullViewHolder(Context context, View convertView) {
        this.context = context;
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public Context getContext() {
        return context;
    }
}
