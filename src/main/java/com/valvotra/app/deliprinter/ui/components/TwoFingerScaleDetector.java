/*
 * Turns two-finger touch sequences into scale callbacks for a ScaleListener. It uses the same
 * primary and secondary pointer bookkeeping and the same begin and end rules as
 * TwoFingerRotateDetector. On each move with both fingers down, it measures the horizontal and
 * vertical gaps between the fingers. It stores how much each gap changed and that change relative
 * to the old gap, then updates the positions and midpoint and calls onScale. Scale values are
 * fractional changes per move, not ratios, so 0 means no change.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.view.MotionEvent;

public class TwoFingerScaleDetector {
	private ScaleListener listener;
	private int primaryPointerId;
	private int secondaryPointerId;

	private float firstX;
	private float firstY;
	private float secondX;
	private float secondY;

	private float deltaX;
	private float deltaY;

	private float centerX;
	private float centerY;

	private float scaleX;
	private float scaleY;

	public TwoFingerScaleDetector(ScaleListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		final int pointerIndex = event.getActionIndex();
		final int pointerId = event.getPointerId(pointerIndex);
		final float curX = event.getX(pointerIndex);
		final float curY = event.getY(pointerIndex);

		switch (action) {
		// Unlike the rotate detector, this does not store the first finger's position here. That
		// position is read when the second finger lands.
		case MotionEvent.ACTION_DOWN:
			primaryPointerId = pointerId;
			secondaryPointerId = -1;

			break;
		// Clears both ids without a callback. onScaleEnd was already sent when the earlier tracked
		// finger lifted.
		case MotionEvent.ACTION_UP:
			primaryPointerId = -1;
			secondaryPointerId = -1;

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (primaryPointerId == -1) {
				primaryPointerId = pointerId;

				firstX = curX;
				firstY = curY;

				if (secondaryPointerId != -1) {
					final int secIndex = event.findPointerIndex(secondaryPointerId);

					secondX = event.getX(secIndex);
					secondY = event.getY(secIndex);

					centerX = midpoint(firstX, secondX);
					centerY = midpoint(firstY, secondY);

					listener.onScaleBegin(this);
				}
			} else if (secondaryPointerId == -1) {
				secondaryPointerId = pointerId;

				secondX = curX;
				secondY = curY;

				if (primaryPointerId != -1) {
					final int prmIndex = event.findPointerIndex(primaryPointerId);

					firstX = event.getX(prmIndex);
					firstY = event.getY(prmIndex);

					centerX = midpoint(firstX, secondX);
					centerY = midpoint(firstY, secondY);

					listener.onScaleBegin(this);
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (primaryPointerId != -1 && secondaryPointerId != -1) {
				final int prmIndex = event.findPointerIndex(primaryPointerId);
				final float nfx = event.getX(prmIndex);
				final float nfy = event.getY(prmIndex);
				final int secIndex = event.findPointerIndex(secondaryPointerId);
				final float nsx = event.getX(secIndex);
				final float nsy = event.getY(secIndex);

				// Gaps are measured separately on each axis, not as a straight-line distance.
				final float lsx = distance(firstX, secondX);
				final float lsy = distance(firstY, secondY);
				final float nsx2 = distance(nfx, nsx);
				final float nsy2 = distance(nfy, nsy);

				deltaX = nsx2 - lsx;
				deltaY = nsy2 - lsy;

				// Relative change per axis. Example: a gap of 100 growing to 120 gives delta 20
				// and scale 0.2, and shrinking to 80 gives -0.2. A previous gap of 0 yields 0
				// instead of dividing by zero.
				scaleX = lsx != 0 ? deltaX / lsx : 0;
				scaleY = lsy != 0 ? deltaY / lsy : 0;

				// Positions advance on every move, so the next change is measured from this
				// sample.
				firstX = nfx;
				firstY = nfy;
				secondX = nsx;
				secondY = nsy;
				centerX = midpoint(firstX, secondX);
				centerY = midpoint(firstY, secondY);

				listener.onScale(this);
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Releasing a tracked finger frees its slot. onScaleEnd fires only if the other
			// tracked finger is still down.
			if (primaryPointerId == pointerId) {
				primaryPointerId = -1;

				if (secondaryPointerId != -1) {
					listener.onScaleEnd(this);
				}
			} else if (secondaryPointerId == pointerId) {
				secondaryPointerId = -1;

				if (primaryPointerId != -1) {
					listener.onScaleEnd(this);
				}
			}

			break;
		}

		return true;
	}

	private float distance(float start, float end) {
		return Math.abs(start - end);
	}

	private float midpoint(float start, float end) {
		return (start + end) / 2;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Returns the larger of the two per-axis changes. Example: scaleX 0.1 and scaleY -0.3 give
	 * 0.1, so a shrink on one axis is masked by growth on the other.
	 */
	public float getScale() {
		return Math.max(scaleX, scaleY);
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	/**
	 * Same larger-of-two rule applied to the raw pixel deltas.
	 */
	public float getMaxDelta() {
		return Math.max(deltaX, deltaY);
	}
}
