/*
 * Callback the long-click popup runs when its paste button is clicked.
 */
package com.valvotra.app.common.ui.view.dialog;

public interface PopClickEvent {
    void onClick();
}
