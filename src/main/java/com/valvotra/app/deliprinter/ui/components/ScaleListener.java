/*
 * No-op callback base for TwoFingerScaleDetector. Subclasses override only the scale phases they
 * use.
 */
package com.valvotra.app.deliprinter.ui.components;

public class ScaleListener {
	public void onScaleBegin(TwoFingerScaleDetector detector) {
	}

	public void onScale(TwoFingerScaleDetector detector) {
	}

	public void onScaleEnd(TwoFingerScaleDetector detector) {
	}
}
