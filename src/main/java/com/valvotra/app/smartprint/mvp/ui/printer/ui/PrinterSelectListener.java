/*
 * Callback that receives the printer model the user picked.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import com.valvotra.app.smartprint.model.printer.SelectPrinterModel;

public interface PrinterSelectListener {
    void onPrinterSelected(SelectPrinterModel printer);
}
