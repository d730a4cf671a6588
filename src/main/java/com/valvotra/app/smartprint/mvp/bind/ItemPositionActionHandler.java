package com.valvotra.app.smartprint.mvp.bind;

/**
 * Extends the raw ItemActionHandler, so implementers must also provide onItemClick(Object).
 */
public interface ItemPositionActionHandler<T> extends ItemActionHandler {

    void onItemClick(T item, int position);

}
