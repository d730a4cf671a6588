/*
 * Draws one picture scaled to fit and centred, and lets a finger erase parts of it while drawing
 * mode is on. onTouchEvent turns each touch into a Stroke, a view-coordinate path paired with an
 * erasing paint sized at touch-down, and onDraw replays all strokes over the picture inside an
 * offscreen layer. confirmSmear maps the same strokes into picture coordinates through the fit
 * rectangle from updateDst and draws them into a copy, which replaces the picture. A new brush
 * size only affects strokes started after it is set.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The smear layer of the DIY print: shows the top picture (fitted and centred) and, in drawing
 * mode, a finger wipes parts of it away so the background under this view shows through. The
 * brush size is given in dp. {@link #confirmSmear()} fixes the wiped areas into the picture and
 * ends drawing mode; picking a brush size starts it again.
 */
public class DiyBrushView extends View {
    /**
     * Moves shorter than 4 px on both axes are ignored, so small jitters add no curve segments.
     */
    private static final float TOUCH_TOLERANCE = 4f;

    private Bitmap mTopBitmap;
    private final RectF mDst = new RectF();
    /**
     * Strokes since the last drawBitmap or confirmSmear, in view coordinates; onDraw replays every
     * one on each frame.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    private Path mPath;
    private float mLastX, mLastY;
    private float mBrushSize = 20f;
    private boolean mBrushDrawMode;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DiyBrushView(Context context) {
        super(context);
    }

    public DiyBrushView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiyBrushView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBrushDrawingMode(boolean brushDrawMode) {
        mBrushDrawMode = brushDrawMode;
    }

    public boolean getBrushDrawingMode() {
        return mBrushDrawMode;
    }

    /** Brush width in dp; also (re)starts drawing mode. */
    public void setBrushSize(float size) {
        mBrushSize = size;
        mBrushDrawMode = true;
    }

    /** The picture to smear; replaces the current one and forgets all strokes. */
    public void drawBitmap(Bitmap bitmap) {
        mTopBitmap = bitmap;
        mStrokes.clear();
        mPath = null;
        invalidate();
    }

    /**
     * Burns the wiped areas into the picture (they can no longer come back) and ends drawing mode.
     */
    public void confirmSmear() {
        // Without strokes there is nothing to burn, and a zero-sized view would leave the fit
        // rectangle empty and the scale below a division by zero; drawing mode ends either way.
        if (mTopBitmap != null && !mStrokes.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            Bitmap merged = Bitmap.createBitmap(mTopBitmap.getWidth(), mTopBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(merged);
            canvas.drawBitmap(mTopBitmap, 0, 0, mBitmapPaint);
            updateDst();
            // view coordinates -> picture coordinates
            float scale = mTopBitmap.getWidth() / mDst.width();
            canvas.scale(scale, scale);
            canvas.translate(-mDst.left, -mDst.top);
            for (Stroke stroke : mStrokes) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
            mTopBitmap = merged;
            mStrokes.clear();
        }
        mBrushDrawMode = false;
        invalidate();
    }

    private void updateDst() {
        mDst.setEmpty();
        if (mTopBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio keeps the whole picture visible, e.g. 1080/2000=0.54 against
        // 1920/1000=1.92 gives 0.54, and the leftover height is split equally above and below.
        float scale = Math.min((float) getWidth() / mTopBitmap.getWidth(), (float) getHeight() / mTopBitmap.getHeight());
        float w = mTopBitmap.getWidth() * scale;
        float h = mTopBitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        mDst.set(left, top, left + w, top + h);
    }

    private Paint newErasePaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.TRANSPARENT);
        // The dp size becomes pixels here, e.g. 20 dp at density 3 gives a 60 px stroke.
        paint.setStrokeWidth(mBrushSize * getResources().getDisplayMetrics().density);
        // CLEAR sets the covered pixels to fully transparent instead of painting a colour over
        // them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTopBitmap == null || mTopBitmap.isRecycled()) {
            return;
        }
        updateDst();
        // The offscreen layer confines CLEAR to the picture drawn into it; without it the strokes
        // would clear whatever the view's canvas already holds.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawBitmap(mTopBitmap, null, mDst, mBitmapPaint);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false outside drawing mode or without a picture leaves the touch to other
        // handlers.
        if (!mBrushDrawMode || mTopBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                mStrokes.add(new Stroke(mPath, newErasePaint()));
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPath != null && (Math.abs(x - mLastX) >= TOUCH_TOLERANCE || Math.abs(y - mLastY) >= TOUCH_TOLERANCE)) {
                    // The last point is the control point and the midpoint to the new point is the
                    // end, which smooths the line through the samples.
                    mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPath != null) {
                    // Ends the stroke at the last accepted point; the path stays in mStrokes and
                    // only the current-path reference is dropped.
                    mPath.lineTo(mLastX, mLastY);
                    mPath = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Each stroke keeps the paint made when it started, so earlier strokes keep their own width.
     */
    private static class Stroke {
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }
}
