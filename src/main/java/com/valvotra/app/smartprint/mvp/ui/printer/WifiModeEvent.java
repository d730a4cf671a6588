/*
 * Holds one integer Wi-Fi mode value, set when the object is built.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

public class WifiModeEvent {
    public int wifiMode;

    public WifiModeEvent(int wifiMode) {
        this.wifiMode = wifiMode;
    }
}
