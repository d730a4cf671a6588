/*
 * Receives the tapped tool row's position and the adapter's current type code.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.adapter;

public interface OnToolSelectedListener {

    void onToolSelected(int position, int type);
}
