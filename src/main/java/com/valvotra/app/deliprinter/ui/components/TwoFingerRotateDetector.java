/*
 * Turns two-finger touch sequences into rotation callbacks for a RotateListener. onTouchEvent
 * tracks a primary and a secondary pointer id and calls onRotateStart once both are down. On each
 * move, it measures how far the line from the first finger to the second has turned since the
 * previous sample, stores that angle in degrees from 0 to under 360, and calls onRotate. Lifting
 * either tracked finger calls onRotateEnd. The angle covers a single move, not the whole gesture,
 * so a listener that wants the total must add up getAngle across onRotate calls.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.view.MotionEvent;

public class TwoFingerRotateDetector {
	private RotateListener listener;
	private int primaryPointerId;
	private int secondaryPointerId;

	private float firstX;
	private float firstY;
	private float secondX;
	private float secondY;

	private float mAngle;

	private float centerX;
	private float centerY;

	public TwoFingerRotateDetector(RotateListener listener) {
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

			firstX = curX;
			firstY = curY;

			break;
		// Clears both ids without a callback. With two fingers down, the first lift arrives as
		// ACTION_POINTER_UP and has already sent onRotateEnd.
		case MotionEvent.ACTION_UP:
			primaryPointerId = -1;
			secondaryPointerId = -1;

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A freed primary slot is refilled first. If the secondary finger is still down,
			// rotation restarts with fresh positions for both fingers.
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

					listener.onRotateStart(this);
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

					listener.onRotateStart(this);
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// Needs both fingers. One-finger moves leave the angle and positions unchanged.
			if (primaryPointerId == -1 || secondaryPointerId == -1) {
				break;
			}

			final int prmIndex = event.findPointerIndex(primaryPointerId);
			final float nfx = event.getX(prmIndex);
			final float nfy = event.getY(prmIndex);

			final int secIndex = event.findPointerIndex(secondaryPointerId);
			final float nsx = event.getX(secIndex);
			final float nsy = event.getY(secIndex);

			float startAngle = angleBetween(firstX, firstY, secondX, secondY);
			float endAngle = angleBetween(nfx, nfy, nsx, nsy);
			float curAngle = endAngle - startAngle;

			// Wraps the angle into 0 to under 360. Example: a start of 170 and an end of -170
			// gives -340, stored as 20. A small turn the other way, such as -5, is stored as 355.
			if (curAngle < 0) {
				curAngle += 360.0f;
			} else if (curAngle >= 360.0f) {
				curAngle -= 360.0f;
			}

			mAngle = curAngle;

			// Positions advance on every move, so the next angle is measured from this sample.
			firstX = nfx;
			firstY = nfy;
			secondX = nsx;
			secondY = nsy;

			centerX = midpoint(firstX, secondX);
			centerY = midpoint(firstY, secondY);

			listener.onRotate(this);

			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Releasing a tracked finger frees its slot. onRotateEnd fires only if the other
			// tracked finger is still down.
			if (primaryPointerId == pointerId) {
				primaryPointerId = -1;

				if (secondaryPointerId != -1) {
					listener.onRotateEnd(this);
				}
			} else if (secondaryPointerId == pointerId) {
				secondaryPointerId = -1;

				if (primaryPointerId != -1) {
					listener.onRotateEnd(this);
				}
			}

			break;
		}

		return true;
	}

	/**
	 * Returns the angle in degrees, from -180 to 180, of the vector from point (a1, a2) to point
	 * (b1, b2); a1 and b1 are x values, a2 and b2 are y values.
	 */
	private float angleBetween(float a1, float a2, float b1, float b2) {
		return (float) Math.toDegrees(Math.atan2(b2 - a2, b1 - a1));
	}

	private float midpoint(float start, float end) {
		return (start + end) / 2;
	}

	public float getFirstX() {
		return firstX;
	}

	public float getFirstY() {
		return firstY;
	}

	public float getSecondX() {
		return secondX;
	}

	public float getSecondY() {
		return secondY;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getAngle() {
		return mAngle;
	}
}
