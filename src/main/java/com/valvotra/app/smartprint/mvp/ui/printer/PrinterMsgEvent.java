/*
 * Holds one integer message code, set by the constructor and publicly mutable.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

public class PrinterMsgEvent {
    public int msg = 0;
    public PrinterMsgEvent(int msg) {
        this.msg = msg;
    }
}
