/*
 * Draws a rounded track, a filled part proportional to progress, and an "N%" label in a slot
 * reserved at the right. setProgress clamps the value and redraws. onMeasure derives a default
 * height from the text size. onDraw lays out the bar from the current width on every pass.
 */
package com.valvotra.app.smartprint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar (0 to 100) with the percentage written on its right.
 */
public class HorizontalProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Kept within 0 to 100: it starts at 0 and setProgress clamps every value.
     */
    private int progress;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#2D8CF0"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(12 * density);
    }

    /**
     * @param progress 0 to 100; values outside are clamped
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 1.6 text sizes plus vertical padding, for example 38px plus
        // padding for 12sp text at density 2. resolveSize lets an exact or smaller parent limit
        // override it.
        int desiredHeight = (int) (textPaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        // The slot is measured on "100%", the widest label, so the bar's right end stays put as
        // the number changes. Half a text size more is kept as a gap before the label.
        float textWidth = textPaint.measureText("100%");
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight() - textWidth - textPaint.getTextSize() / 2;
        float centerY = getHeight() / 2f;
        // The bar is a third of the text size tall, with a corner radius of half its height, so
        // its ends are fully round.
        float barHeight = textPaint.getTextSize() / 3;
        // Skips drawing when the view is too narrow to leave any bar beside the label slot.
        if (right <= left) {
            return;
        }
        rect.set(left, centerY - barHeight / 2, right, centerY + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, trackPaint);
        // Reuses rect for the filled part, changing only its right edge. Example: a 300px bar at
        // 40 fills 120px.
        rect.right = left + (right - left) * progress / 100f;
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The label is drawn at the slot's left edge. Subtracting half of ascent plus descent
        // centres the text vertically on centerY.
        canvas.drawText(text, getWidth() - getPaddingRight() - textWidth,
                centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
