/*
 * Tracks a two-finger pinch from the touch events of one view and reports it to an
 * OnScaleGestureListener. onTouchEvent starts a gesture when a second pointer goes down and asks
 * the listener whether to begin. It feeds each later two-pointer move to onScale, and ends the
 * gesture when a pointer lifts with at most two down, the last finger lifts or the stream is
 * cancelled. readEvent fills focus and span from pointers 0 and 1; takeAsPrevious copies them as
 * the reference that getScaleFactor and getTimeDelta compare against.
 */
package com.valvotra.app.photoedit.graphic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger scale/rotate detector that works on the events a view's OnTouchListener receives
 * (coordinates local to the transformed view). The reference (previous) state is taken when the
 * gesture begins and is moved forward only when {@link OnScaleGestureListener#onScale} returns
 * true; otherwise factors keep accumulating from the last accepted state.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(View view, ScaleGestureDetector detector);

        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    /**
     * Begins every gesture but returns false from onScale, so the reference never moves and each
     * factor is measured against the span at gesture start.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener mListener;
    private boolean mGestureInProgress;

    private float mFocusX;
    private float mFocusY;
    private final Vector2D mCurrSpanVector = new Vector2D();
    private final Vector2D mPrevSpanVector = new Vector2D();
    private float mCurrSpan;
    private float mPrevSpan;
    private long mTimeDelta;
    private long mPrevTime;

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        mListener = listener;
    }

    /**
     * Returns true for every event, so the view keeps receiving the rest of the stream.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    // Another pointer going down restarts the gesture: the listener gets an end,
                    // then a new begin with the span of pointers 0 and 1 as reference.
                    if (mGestureInProgress) {
                        end(view);
                    }
                    readEvent(event);
                    takeAsPrevious(event);
                    mGestureInProgress = mListener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGestureInProgress && event.getPointerCount() >= 2) {
                    readEvent(event);
                    // Measured from the last accepted event, not from the previous move.
                    mTimeDelta = event.getEventTime() - mPrevTime;
                    if (mListener.onScale(view, this)) {
                        takeAsPrevious(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With three or more fingers down, a lift does not end the gesture, which goes on
                // with pointers 0 and 1.
                if (mGestureInProgress && event.getPointerCount() <= 2) {
                    readEvent(event);
                    end(view);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureInProgress) {
                    end(view);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void end(View view) {
        mListener.onScaleEnd(view, this);
        mGestureInProgress = false;
    }

    private void readEvent(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        mFocusX = (x0 + x1) / 2f;
        mFocusY = (y0 + y1) / 2f;
        mCurrSpanVector.set(x1 - x0, y1 - y0);
        // Pointers at (0,0) and (30,40) give focus (15,20), span vector (30,40) and span 50.
        mCurrSpan = (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private void takeAsPrevious(MotionEvent event) {
        mPrevSpanVector.set(mCurrSpanVector);
        mPrevSpan = mCurrSpan;
        mPrevTime = event.getEventTime();
    }

    public boolean isInProgress() {
        return mGestureInProgress;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public Vector2D getCurrentSpanVector() {
        return mCurrSpanVector;
    }

    public float getCurrentSpan() {
        return mCurrSpan;
    }

    public float getPreviousSpan() {
        return mPrevSpan;
    }

    /** Span now divided by the span of the last accepted event (1 when undefined). */
    public float getScaleFactor() {
        // A reference span of 100 and a current span of 150 give 1.5; if onScale returned false
        // and the next move reaches 180, the factor is 1.8, still measured against 100.
        if (mPrevSpan <= 0f) {
            return 1f;
        }
        return mCurrSpan / mPrevSpan;
    }

    public long getTimeDelta() {
        return mTimeDelta;
    }
}
