/*
 * Replaces com.yalantis.ucrop.view.GestureCropImageView of the served uCrop 2.2.0 (this class file
 * overrides the AAR's) for the modified uCrop the app was built with, which adds
 * setonClickBlackViewListener(onClickBlackViewListener) (told of a single tap on the image) and
 * imageRotation() (turns the image a quarter turn). Written from the 2.2.0 API (javap), with only
 * the members that are called: pinch-to-scale, two-finger rotate, drag and double-tap zoom on top
 * of CropImageView, and the image snapped back to cover the crop bounds when the finger lifts.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.yalantis.ucrop.util.RotationGestureDetector;

public class GestureCropImageView extends CropImageView {

    /** Told when the user taps the image once. */
    public interface onClickBlackViewListener {
        void onClickBlackViewListener();
    }

    private static final int DOUBLE_TAP_ZOOM_DURATION = 200;

    // Set in init(), which the super constructor calls: no field initialisers for these.
    private ScaleGestureDetector mScaleDetector;
    private RotationGestureDetector mRotateDetector;
    private GestureDetector mGestureDetector;

    private float mMidPntX, mMidPntY;
    private boolean mIsRotateEnabled = true, mIsScaleEnabled = true;
    /** How many double taps zoom from the minimum to the maximum scale. */
    private int mDoubleTapScaleSteps = 5;
    private onClickBlackViewListener mOnClickBlackViewListener;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mIsScaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mIsRotateEnabled = rotateEnabled;
    }

    public void setonClickBlackViewListener(onClickBlackViewListener listener) {
        mOnClickBlackViewListener = listener;
    }

    /** Turns the image 90 degrees clockwise about the crop centre and refits it to the crop bounds. */
    public void imageRotation() {
        cancelAllAnimations();
        postRotate(90);
        setImageToWrapCropBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
        }
        if (event.getPointerCount() > 1) {
            mMidPntX = (event.getX(0) + event.getX(1)) / 2;
            mMidPntY = (event.getY(0) + event.getY(1)) / 2;
        }
        mGestureDetector.onTouchEvent(event);
        if (mIsScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        if (mIsRotateEnabled) {
            mRotateDetector.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP) {
            setImageToWrapCropBounds();
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnClickBlackViewListener != null) {
                    mOnClickBlackViewListener.onClickBlackViewListener();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomImageToPosition(getDoubleTapTargetScale(), e.getX(), e.getY(), DOUBLE_TAP_ZOOM_DURATION);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        }, null, true);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), mMidPntX, mMidPntY);
                return true;
            }
        });
        mRotateDetector = new RotationGestureDetector(new RotationGestureDetector.SimpleOnRotationGestureListener() {
            @Override
            public boolean onRotation(RotationGestureDetector detector) {
                postRotate(detector.getAngle(), mMidPntX, mMidPntY);
                return true;
            }
        });
    }

    /** The scale one double-tap step above the current one. */
    protected float getDoubleTapTargetScale() {
        return getCurrentScale() * (float) Math.pow(getMaxScale() / getMinScale(), 1.0f / mDoubleTapScaleSteps);
    }
}
