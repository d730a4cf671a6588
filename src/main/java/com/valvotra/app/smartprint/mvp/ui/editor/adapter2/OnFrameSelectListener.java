/*
 * Callback that receives a tapped row's position and the adapter's current list type.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.adapter2;

public interface OnFrameSelectListener {
    void onItemSelected(int position, int type);
}
