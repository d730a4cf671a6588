/*
 * Carries a printer status code, plus a Wi-Fi mode and network name when built with three
 * arguments. The one-argument constructor leaves wifiMode at 0 and ssid null, and toString prints
 * all three fields.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

public class PrinterStatusEvent {
    public int msg;
    public int wifiMode;
    public String ssid;

    public PrinterStatusEvent(int msg) {
        this.msg = msg;
    }

    public PrinterStatusEvent(int msg, int wifiMode, String ssid) {
        this.msg = msg;
        this.wifiMode = wifiMode;
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return "PrinterStatusEvent{" +
                "msg=" + msg +
                ", wifimode=" + wifiMode +
                ", ssid='" + ssid + '\'' +
                '}';
    }
}
