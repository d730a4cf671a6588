package com.valvotra.app.smartprint.mvp.bind;

/**
 * Extends ItemActionHandler of the same item type, so implementers also provide onItemClick(T).
 */
public interface ItemPositionActionHandler<T> extends ItemActionHandler<T> {

    void onItemClick(T item, int position);

}
