package com.valvotra.app.smartprint.mvp.ui.editor.callback;

/**
 * Notified with the position of the list item the user picked.
 */
public interface IndexCallback {
    /**
     * Callback to get the item index.
     * @param position Index of the selected item.
     */
    void onIndexSelected(int position);
}
