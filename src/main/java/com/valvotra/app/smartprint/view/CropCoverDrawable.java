/*
 * Paints a dim layer over the drawable's bounds with a clear window of fixed pixel size cut out of
 * its centre, then outlines the window and splits it into equal cells with grid lines. The
 * constructor turns the piece count into columns and rows once. draw recomputes the window from
 * the current bounds every time, so the cover follows any resize. setAlpha and setColorFilter
 * apply to both paints and request a redraw.
 */
package com.valvotra.app.smartprint.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The cover shown over a picture being cut into a splice: everything outside a centred window of
 * width x height is dimmed, and the window is divided by grid lines into the pieces (2: one column
 * of two, 4: 2 x 2, 6: two columns of three, 9: 3 x 3). It fills whatever bounds it gets.
 */
public class CropCoverDrawable extends Drawable {

    private final int columns;
    private final int rows;
    private final int width;
    private final int height;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF window = new RectF();

    public CropCoverDrawable(int count, int width, int height) {
        this.width = width;
        this.height = height;
        // Counts other than 2, 4, 6 and 9 fall to a single column of count rows, so 5 gives five
        // stacked strips. Zero or negative counts still give one row, so the grid loops never
        // divide by zero.
        switch (count) {
            case 2:
                columns = 1;
                rows = 2;
                break;
            case 4:
                columns = 2;
                rows = 2;
                break;
            case 6:
                columns = 2;
                rows = 3;
                break;
            case 9:
                columns = 3;
                rows = 3;
                break;
            default:
                columns = 1;
                rows = Math.max(1, count);
                break;
        }
        dimPaint.setColor(Color.parseColor("#99000000"));
        dimPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Centres the window in the bounds; if width or height exceeds the bounds, the offset goes
        // negative and the window spills past them. Example: bounds 0,0,1080,1920 with a 900 x 600
        // window give left 90 and top 660.
        float left = bounds.left + (bounds.width() - width) / 2f;
        float top = bounds.top + (bounds.height() - height) / 2f;
        window.set(left, top, left + width, top + height);

        path.reset();
        // Under even-odd filling, the window lies inside the outer rectangle and is covered twice,
        // so it stays unpainted and leaves a hole in the dim layer.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
        path.addRect(window, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);

        canvas.drawRect(window, linePaint);
        for (int c = 1; c < columns; c++) {
            // Line c sits at c/columns of the window's width. For 9 pieces on a 900px-wide window,
            // the inner lines fall 300 and 600px from its left.
            float x = window.left + window.width() * c / columns;
            canvas.drawLine(x, window.top, x, window.bottom, linePaint);
        }
        for (int r = 1; r < rows; r++) {
            float y = window.top + window.height() * r / rows;
            canvas.drawLine(window.left, y, window.right, y, linePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        dimPaint.setAlpha(alpha);
        linePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        dimPaint.setColorFilter(colorFilter);
        linePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
