/*
 * Callback the adapter calls when the footer asks for more data.
 */
package com.valvotra.app.smartprint.mvp.bind;

/**
 * Description: 加载更多
 */

public interface OnLoadListener {

    void onLoad();

}
