/*
 * Draws four coloured dots, one every quarter turn on a circle around the padded content centre.
 * The whole canvas is rotated by an angle that a repeating ValueAnimator sweeps from 0 to 360
 * degrees. start() builds the animator, and each update stores the angle and invalidates. reset()
 * cancels it and redraws at 0. Detaching cancels it but keeps the angle.
 */
package com.valvotra.app.smartprint.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading animation: four coloured dots turning around the centre of the view. start() runs
 * it, reset() stops it and puts the dots back.
 */
public class SlackLoadingView extends View {

    private static final int[] COLORS = {
            Color.parseColor("#C93437"), Color.parseColor("#375BF1"),
            Color.parseColor("#F7D23E"), Color.parseColor("#34A350")
    };
    /**
     * One full turn in milliseconds; with linear interpolation this is a steady 300 degrees per
     * second.
     */
    private static final long DURATION = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float rotation;

    public SlackLoadingView(Context context) {
        this(context, null);
    }

    public SlackLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlackLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void start() {
        // A second start() while running is ignored, so only one animator drives rotation. The
        // cancelled animator left by onDetachedFromWindow is not running, so start() builds a
        // fresh one.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is a Float because the animator was built with ofFloat.
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        rotation = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels but keeps the reference and the angle, so the dots stay still at the last angle
        // until start() or reset().
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The dot radius is a tenth of the shorter side, and the orbit keeps each dot inside the
        // view. For a 100px square, dots of radius 10 sit 40px from the centre and just reach the
        // edge.
        float dot = size / 10f;
        float orbit = size / 2f - dot;
        canvas.save();
        // save and restore bracket the rotation so it does not carry into later drawing on this
        // canvas.
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < COLORS.length; i++) {
            double angle = Math.toRadians(90 * i);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(cx + (float) (orbit * Math.cos(angle)), cy + (float) (orbit * Math.sin(angle)), dot, paint);
        }
        canvas.restore();
    }
}
