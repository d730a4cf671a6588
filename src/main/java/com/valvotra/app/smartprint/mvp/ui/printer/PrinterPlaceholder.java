/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

public class PrinterPlaceholder {
}
