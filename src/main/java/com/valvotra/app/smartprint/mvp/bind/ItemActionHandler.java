/*
 * Callback a row binding can invoke when its item is clicked.
 */
package com.valvotra.app.smartprint.mvp.bind;

/**
 * Description: 注入Action到Viewholder中
 */

public interface ItemActionHandler<T> {

    void onItemClick(T item);

}
