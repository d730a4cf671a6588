/*
 * Draws a rounded track whose colour follows the checked state, with a white round thumb at the
 * left end when off and the right end when on. The view is its own click listener, so each tap
 * flips checked, redraws and then notifies the OnChangedListener if one is set. The state lives
 * only in checked, which starts false. It asks for 50x30 dp plus padding unless the parent imposes
 * a size.
 */
package com.valvotra.app.common.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn as a track with a round thumb; a tap toggles it and tells the listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    /**
     * The paints and rect are built once and reused, so onDraw allocates nothing per frame.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor = Color.parseColor("#4CD964");
    private final int offColor = Color.parseColor("#DDDDDD");
    private boolean checked;
    private OnChangedListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
        // Toggling depends on this listener; a later setOnClickListener on the view would replace
        // it and stop the switch from changing.
        setOnClickListener(this);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
    }

    /**
     * The cast truncates, e.g. 2 dp at density 1.5 gives 3 px and at density 1.75 gives 3 px too.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Padding can leave no area to draw in, and then the method returns without painting.
        if (right <= left || bottom <= top) {
            return;
        }
        // Half the height as corner radius gives fully round track ends; at density 1 a 30 px tall
        // track has radius 15 and a thumb radius of 13.
        float radius = (bottom - top) / 2f;
        trackPaint.setColor(checked ? onColor : offColor);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float inset = dp(2);
        // The thumb centre sits one radius in from the active end, so the thumb lines up with the
        // track's round cap.
        float cx = checked ? right - radius : left + radius;
        canvas.drawCircle(cx, top + radius, radius - inset, thumbPaint);
    }
}
