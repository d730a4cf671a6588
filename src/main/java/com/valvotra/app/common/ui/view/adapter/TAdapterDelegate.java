package com.valvotra.app.common.ui.view.adapter;

/**
 * Delegate for views within a list.
 * 适配器代理
 */
public interface TAdapterDelegate {

    /**
     * @return the number of view types handled by this delegate
     */
    int getViewTypeCount();

    /**
     * Holder class to create for the item at the given position.
     */
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int viewType);


}
