package com.valvotra.app.common.ui.view.adapter;

import android.view.View;

/**
 * 设置RecyclerView或者CollectionView中ViewHolder view的滚动监听，用于对不可见view资源回收
 */

public interface IViewReclaimer
{

    /**
     * 该TViewHolder中对应的Holder对象既将不可见
     *
     * @param itemView 将要不可见的itemView
     */
    void reclaimView(View itemView);
}
