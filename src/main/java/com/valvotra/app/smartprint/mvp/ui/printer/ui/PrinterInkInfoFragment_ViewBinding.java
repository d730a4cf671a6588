/*
 * Fills the fragment's three view fields from an inflated layout and clears them again. The
 * constructor fails if an id is missing or has the wrong view type. unbind nulls the fields and
 * may be called only once per binding.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

/**
 * 打印机墨水信息
 */

public class PrinterInkInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks a binding already cleared.
   */
  private PrinterInkInfoFragment target;

  @UiThread
  public PrinterInkInfoFragment_ViewBinding(PrinterInkInfoFragment target, View source) {
    this.target = target;

    target.tvPrinterName = Utils.findRequiredViewAsType(source, R.id.tv_printer_name, "field 'tvPrinterName'", TextView.class);
    target.pbProgressInk = Utils.findRequiredViewAsType(source, R.id.pb_progress_ink, "field 'pbProgressInk'", ProgressBar.class);
    target.tvPrinterInk = Utils.findRequiredViewAsType(source, R.id.tv_printer_ink, "field 'tvPrinterInk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterInkInfoFragment target = this.target;
    // A second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated call fails at the
    // check above.
    this.target = null;

    target.tvPrinterName = null;
    target.pbProgressInk = null;
    target.tvPrinterInk = null;
  }
}
