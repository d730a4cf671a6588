/*
 * Tracks a one-finger drag from the MotionEvents passed to onTouchEvent and reports its start,
 * moves and end to a DragListener. The listener reads the last position, the per-move delta and
 * the click flag back from this detector. ACTION_DOWN records the primary pointer and resets the
 * state. While a second finger is down, moves are tracked but not reported. A drag that ends after
 * fewer than 5 reported moves is flagged as a click.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.view.MotionEvent;

public class DragGestureDetector {
	private DragListener listener;
	private int primaryPointerId;
	private int secondaryPointerId;
	private float lastX;
	private float lastY;
	private float deltaX;
	private float deltaY;
	private int moveCount;
	/**
	 * Cap for moveCount. Reaching it marks the gesture as a drag rather than a click.
	 */
	private final int moveThreshold = 5;
	private boolean clicked;

	public DragGestureDetector(DragListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		final int pointerIndex = event.getActionIndex();
		final int pointerId = event.getPointerId(pointerIndex);
		final float curX = event.getX(pointerIndex);
		final float curY = event.getY(pointerIndex);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			primaryPointerId = pointerId;
			secondaryPointerId = -1;

			lastX = curX;
			lastY = curY;
			moveCount = 0;
			clicked = false;
			listener.onDragStart(this);

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (secondaryPointerId == -1) {
				secondaryPointerId = pointerId;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// The position and delta update even while a second finger is down, so the next
			// reported delta is measured from the latest sample.
			if (primaryPointerId != -1) {
				final int prmIndex = event.findPointerIndex(primaryPointerId);
				final float nx = event.getX(prmIndex);
				final float ny = event.getY(prmIndex);

				deltaX = nx - lastX;
				deltaY = ny - lastY;
				lastX = nx;
				lastY = ny;
			}

			if (primaryPointerId != -1 && secondaryPointerId == -1) {
				++moveCount;
				// Saturating stops the count from growing on long drags. Only the comparison with
				// the threshold matters.
				if (moveCount > moveThreshold) {
					moveCount = moveThreshold;
				}

				listener.onDragMove(this);
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
			// If the primary finger lifts while another stays down, the drag ends here. Later
			// MOVEs are ignored because primaryPointerId is -1.
			if (primaryPointerId == pointerId) {
				primaryPointerId = -1;

				lastX = curX;
				lastY = curY;

				if (moveCount < moveThreshold) {
					clicked = true;
				}

				listener.onDragEnd(this);
			} else if (secondaryPointerId == pointerId) {
				secondaryPointerId = -1;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Skips onDragEnd when it was already sent as the primary finger lifted through
			// ACTION_POINTER_UP.
			if (primaryPointerId != -1) {
				if (moveCount < moveThreshold) {
					clicked = true;
				}

				listener.onDragEnd(this);
			}

			primaryPointerId = -1;
			secondaryPointerId = -1;

			break;
		}

		// Returns true on every path, so the view keeps receiving the rest of the gesture.
		return true;
	}

	public float getX() {
		return lastX;
	}

	public float getY() {
		return lastY;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	public boolean isClicked() {
		return clicked;
	}
}
