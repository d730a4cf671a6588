/*
 * No-op callback base for DragGestureDetector. Subclasses override only the drag phases they need.
 */
package com.valvotra.app.deliprinter.ui.components;

public class DragListener {
	public void onDragStart(DragGestureDetector detector) {
	}

	public void onDragMove(DragGestureDetector detector) {
	}

	public void onDragEnd(DragGestureDetector detector) {
	}
}
