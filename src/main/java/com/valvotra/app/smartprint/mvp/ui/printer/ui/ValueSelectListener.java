/*
 * Callback that receives the integer value chosen by the user.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

public interface ValueSelectListener {
    void onValueSelected(Integer value);
}
