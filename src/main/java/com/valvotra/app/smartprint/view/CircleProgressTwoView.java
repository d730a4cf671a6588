/*
 * Draws one stroked ring with no fill and no progress arc, centred in the padded content area and
 * sized to its shorter side. The constructor sets the stroke to 4dp scaled by screen density.
 * onDraw works out the ring's bounds from the current size and padding on every pass.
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
 * A round ink gauge frame: a ring centred in the view, sized to its smaller side.
 */
public class CircleProgressTwoView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressTwoView(Context context) {
        this(context, null);
    }

    public CircleProgressTwoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each side is inset by half the stroke, because a stroke is centred on the oval's outline
        // and its outer half would otherwise be clipped. Example: 200 x 120 content at density 2
        // gives an 8px stroke and a 120px square offset 40px across, so the oval runs from 44,4 to
        // 156,116.
        float half = trackPaint.getStrokeWidth() / 2;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(contentWidth, contentHeight);
        // Padding larger than the view leaves zero or negative room, and no inverted oval is
        // drawn.
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (contentWidth - size) / 2;
        float top = getPaddingTop() + (contentHeight - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(oval, trackPaint);
    }
}
