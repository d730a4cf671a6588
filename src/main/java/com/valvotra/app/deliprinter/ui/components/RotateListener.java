/*
 * No-op callback base for TwoFingerRotateDetector. Override onRotateStart, onRotate or onRotateEnd
 * as needed.
 */
package com.valvotra.app.deliprinter.ui.components;

public class RotateListener {
	public void onRotateStart(TwoFingerRotateDetector detector) {

	}

	public void onRotate(TwoFingerRotateDetector detector) {

	}

	public void onRotateEnd(TwoFingerRotateDetector detector) {

	}
}
