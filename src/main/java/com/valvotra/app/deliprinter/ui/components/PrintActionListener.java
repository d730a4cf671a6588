/*
 * Callback for the three outcomes of a print action: start, finish and cancel.
 */
package com.valvotra.app.deliprinter.ui.components;

import java.util.EventListener;

public interface PrintActionListener extends EventListener {
	public void onStart();

	public void onFinish();

	public void onCancel();
}
