/*
 * Lets the user drag, pinch-scale and rotate a view, and reports taps, double taps and long
 * presses to a ClickListener. Each touch event goes first to a ScaleGestureDetector, whose
 * ScaleListener builds a TransformInfo for applyTransform, and to a GestureDetector, whose
 * GestureListener raises the click callbacks; only then does onTouch run its one-finger drag.
 * Dragging follows a single active pointer id and pauses while a pinch is in progress. When the
 * finger lifts outside the container view given to the constructor, the view's translation
 * animates back to zero.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valvotra.app.photoedit.graphic.ScaleGestureDetector;
import com.valvotra.app.photoedit.graphic.Vector2D;

/**
 * 用于处理View的一系列操作
 */
public class ViewTouchListener implements View.OnTouchListener {
    /**
     * Marks that no finger is tracked; it also equals the -1 that findPointerIndex returns for an
     * unknown id.
     */
    private static final int INVALID_POINTER_ID = -1;
    private boolean isRotateEnabled = true;
    private boolean isTranslateEnabled = true;
    private boolean isScaleEnabled = true;
    /**
     * Bounds that applyTransform clamps the view's scale to, passed along in TransformInfo.
     */
    private float minimumScale = 0.1f;
    private float maximumScale = 10.0f;

    /**
     * Local touch point at the down event. getX is measured in the view's own frame, which moves
     * with its translation, so each move's offset from this point is the distance still left to
     * drag, and the point need not be updated on each move.
     */
    private float mPrevX;
    private float mPrevY;
    private float mPrevRawX;
    private float mPrevRawY;
    private View containerView;
    /**
     * Reused by isViewInBounds on every lift instead of allocating new objects.
     */
    private Rect outRect;
    private int[] location = new int[2];
    private boolean mIsTextPinchZoomable;
    private EditListener editListener;
    private ClickListener clickListener;

    private ScaleGestureDetector mScaleGestureDetector;
    private int mActivePointerId;

    void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ViewTouchListener(View view) {
        this.mActivePointerId = INVALID_POINTER_ID;
        this.mIsTextPinchZoomable = true;
        this.mScaleGestureDetector = new ScaleGestureDetector(new ScaleListener());
        this.containerView = view;
        this.mGestureListener = new GestureDetector(new GestureListener());
        this.outRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detectors see the event before the translate check, so taps, pinches and rotation
        // still work when dragging is off.
        mScaleGestureDetector.onTouchEvent(view, event);
        mGestureListener.onTouchEvent(event);
        if (!isTranslateEnabled) {
            return true;
        }
        int action = event.getAction();

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // ANDing with the masked action strips the pointer index bits: for a second finger
        // lifting, 0x106 & 6 gives 6, which is ACTION_POINTER_UP.
        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_BUTTON_PRESS:
                mPrevX = event.getX();
                mPrevY = event.getY();
                mPrevRawX = event.getRawX();
                mPrevRawY = event.getRawY();
                mActivePointerId = event.getPointerId(0);
                // Only untagged views, or ones tagged image_tag_type_1, are raised above their
                // siblings; views with other tags keep their stacking order.
                if (view.getTag() == null || ((String) view.getTag()).equals("image_tag_type_1")) {
                    view.bringToFront();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(mActivePointerId);
                // -1 means the tracked finger is not in this event, so the move is ignored.
                if (pointerIndex != -1) {
                    float currX = event.getX(pointerIndex);
                    float currY = event.getY(pointerIndex);
                    if (!mScaleGestureDetector.isInProgress()) {
                        // Skipped during a pinch so the drag does not add to the focus shift that
                        // ScaleListener already applies.
                        adjustTranslation(view, currX - mPrevX, currY - mPrevY);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                // x and y are the raw screen coordinates of the lift, compared against the
                // container's on-screen rectangle.
                boolean inContainer = isViewInBounds(containerView, x, y);
                if (!inContainer) {
                    // Only translation is undone; scale and rotation stay.
                    view.animate().translationX(0).translationY(0);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Extracts which pointer went up: action 0x106 gives index 1.
                int pointerIndex1 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex1);
                if (pointerId == mActivePointerId) {
                    // Tracking moves to the other of the first two pointers: index 1 if index 0
                    // lifted, and index 0 otherwise.
                    final int newPointerIndex = pointerIndex1 == 0 ? 1 : 0;
                    mPrevX = event.getX(newPointerIndex);
                    mPrevY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                break;
        }

        return true;
    }

    private boolean isViewInBounds(View view, int x, int y) {
        // The drawing rectangle is in the view's own coordinates; offsetting it by the view's
        // screen location puts it in the same frame as the raw touch point.
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private Vector2D mPrevSpanVector = new Vector2D();
        private float mPivotX;
        private float mPivotY;


        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector scaleGestureDetector) {
            // Pivot and starting span are captured once per pinch; onScale measures the focus
            // drift and the angle against them.
            mPivotX = scaleGestureDetector.getFocusX();
            mPivotY = scaleGestureDetector.getFocusY();
            mPrevSpanVector.set(scaleGestureDetector.getCurrentSpanVector());
            return mIsTextPinchZoomable;
        }

        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            TransformInfo info = new TransformInfo();
            // A disabled transform gets a neutral value, a factor of 1, an angle of 0 or a shift
            // of 0, so applyTransform leaves that property as it is.
            info.deltaScale = isScaleEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaAngle = isRotateEnabled ? Vector2D.getAngle(mPrevSpanVector, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = isTranslateEnabled ? detector.getFocusX() - mPivotX : 0.0f;
            info.deltaY = isTranslateEnabled ? detector.getFocusY() - mPivotY : 0.0f;
            info.pivotX = mPivotX;
            info.pivotY = mPivotY;
            info.minimumScale = minimumScale;
            info.maximumScale = maximumScale;
            applyTransform(view, info);
            return !mIsTextPinchZoomable;
        }
    }


    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // GestureDetector calls onSingleTapUp on the lift of every tap, so the first tap of a
            // double tap also reaches onClick.
            if (clickListener != null)
                clickListener.onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (clickListener != null)
                clickListener.onDoubleClick();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (clickListener != null)
                clickListener.onLongClick();
        }
    }

    /**
     * Despite its name, this holds the GestureDetector that onTouch feeds with each event.
     */
    private GestureDetector mGestureListener;


    public interface EditListener {
        void onEditTextClickListener(String srgDisc,int position);
        void onRemoveViewListener(View removedView);
    }

    /**
     * Receives the tap, long-press and double-tap events from GestureListener; when it is left
     * unset, those events are dropped.
     */
    public interface ClickListener {
        void onClick();

        void onLongClick();

        void onDoubleClick();
    }

    /**
     * One pinch step: the shifts, scale factor and angle change to add, the pivot to apply them
     * about, and the scale bounds.
     */
    private class TransformInfo {
        float deltaX;
        float deltaY;
        float deltaScale;
        float deltaAngle;
        float pivotX;
        float pivotY;
        float minimumScale;
        float maximumScale;
    }

    /**
     * Brings a sum back into range by one full turn: 190 becomes -170, and -200 becomes 160.
     */
    private static float adjustAngle(float degrees) {
        if (degrees > 180.0f) {
            degrees -= 360.0f;
        } else if (degrees < -180.0f) {
            degrees += 360.0f;
        }
        return degrees;
    }

    private static void applyTransform(View view, TransformInfo info) {
        // The pivot moves first, with compensation, so the scale and rotation that follow happen
        // about the pinch focus without the view jumping.
        computeRenderOffset(view, info.pivotX, info.pivotY);
        adjustTranslation(view, info.deltaX, info.deltaY);
        float scale = view.getScaleX() * info.deltaScale;
        // Clamped to the bounds: a scale of 9 times a factor of 1.5 is 13.5, which is stored as
        // 10.
        scale = Math.max(info.minimumScale, Math.min(info.maximumScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        float rotation = adjustAngle(view.getRotation() + info.deltaAngle);
        view.setRotation(rotation);
    }

    private static void adjustTranslation(View view, float deltaX, float deltaY) {
        float[] deltaVector = {deltaX, deltaY};
        // mapVectors applies the view's scale and rotation but not its translation, turning a
        // local delta into parent coordinates; at scale 2 a 10-pixel local move becomes 20 pixels,
        // matching the finger's travel on screen.
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
    }

    /**
     * Setting a new pivot on a scaled or rotated view changes where it is drawn. Mapping the local
     * origin through the matrix before and after the change, then subtracting the difference from
     * the translation, keeps the view in place. An unchanged pivot needs no work.
     */
    private static void computeRenderOffset(View view, float pivotX, float pivotY) {
        if (!(view.getPivotX() == pivotX && view.getPivotY() == pivotY)) {
            float[] prevPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(prevPoint);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] currPoint = {0.0f, 0.0f};
            view.getMatrix().mapPoints(currPoint);
            float offsetX = currPoint[0] - prevPoint[0];
            float offsetY = currPoint[1] - prevPoint[1];
            view.setTranslationX(view.getTranslationX() - offsetX);
            view.setTranslationY(view.getTranslationY() - offsetY);
        }
    }

}
