/*
 * Draws a badge with a red fill and centered white 11sp text. onMeasure sizes it from the font's
 * line height plus padding and 4dp, widening it only for long text. onDraw paints a rounded rect
 * whose corner radius is half the shorter side, so a square result is a circle and a wider one a
 * pill. setText requests layout as well as a redraw, because the width depends on the text.
 */
package com.valvotra.app.common.ui.view.drop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An unread-count badge: white text on a red circle (a rounded pill for longer text).
 */
public class DropFake extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String text;

    public DropFake(Context context) {
        this(context, null);
    }

    public DropFake(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropFake(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.parseColor("#F44336"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // For example, a 15px line height, no padding and 4dp at density 2 (8px) give a height of
        // 23px.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom()
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        int textWidth = TextUtils.isEmpty(text) ? 0 : (int) Math.ceil(textPaint.measureText(text));
        // The badge is never narrower than it is tall, so short text stays a circle. For example,
        // height 23 with 30px of text gives max(23, 30 + 11) = 41, a pill.
        int width = Math.max(height, textWidth + height / 2 + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float radius = Math.min(w, h) / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, circlePaint);
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down far enough to center the glyphs vertically.
            float baseline = h / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, w / 2f, baseline, textPaint);
        }
    }
}
