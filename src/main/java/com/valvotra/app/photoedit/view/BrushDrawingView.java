/*
 * Keeps the strokes of a scrawl layer and draws them over an optional background picture. In brush
 * mode, touches build the current Path through touchStart, touchMove and touchUp, and touchUp
 * pushes it with a copy of the paint onto the drawn stack. undo and redo move strokes between the
 * drawn and redo stacks, and a new stroke empties the redo stack. refreshPaint keeps the one
 * shared Paint in step with mode, colour, opacity and size, so each setter ends by calling it,
 * directly or through setBrushDrawingMode. The BrushViewChangeListener hears stroke start, stop,
 * add and removal.
 */
package com.valvotra.app.photoedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valvotra.app.photoedit.listener.BrushViewChangeListener;

import java.util.Stack;

/**
 * The scrawl layer of the photo editor. In drawing mode a finger draws smooth strokes with the
 * brush colour, size and opacity; in eraser mode strokes clear what is under them (strokes and
 * the picture loaded by {@link #drawBitmap(Bitmap)}). Finished strokes can be undone and redone.
 */
public class BrushDrawingView extends View {

    static final float DEFAULT_BRUSH_SIZE = 25.0f;
    static final float DEFAULT_ERASER_SIZE = 50.0f;
    static final int DEFAULT_OPACITY = 255;
    /**
     * Minimum move in pixels, on either axis, before a touch point is added to the stroke; smaller
     * jitter is ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private float mBrushSize = DEFAULT_BRUSH_SIZE;
    private float mBrushEraserSize = DEFAULT_ERASER_SIZE;
    private int mOpacity = DEFAULT_OPACITY;
    private int mBrushColor = Color.BLACK;
    private int mEraserColor = Color.TRANSPARENT;
    private boolean mEraserMode;

    /**
     * Finished strokes, drawn oldest first; undo pops from the top.
     */
    private final Stack<LinePath> mDrawnPaths = new Stack<>();
    /**
     * Strokes taken off by undo, waiting for redo; emptied as soon as a new stroke begins.
     */
    private final Stack<LinePath> mRedoPaths = new Stack<>();
    private Paint mDrawPaint;
    private Path mPath;
    private float mTouchX, mTouchY;

    /** A scrawl picture painted back in (a saved draft); drawn under the strokes. */
    private Bitmap mBaseBitmap;
    /**
     * Reused by onDraw so that no Rect is allocated per frame.
     */
    private final Rect mBaseDst = new Rect();

    private boolean mBrushDrawMode;
    private BrushViewChangeListener mBrushViewChangeListener;

    public BrushDrawingView(Context context) {
        this(context, null);
    }

    public BrushDrawingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushDrawingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupBrushDrawing();
    }

    private void setupBrushDrawing() {
        mDrawPaint = new Paint();
        mPath = new Path();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setDither(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        refreshPaint();
    }

    /** Brings the paint in line with the current mode, colour, opacity and size. */
    private void refreshPaint() {
        if (mEraserMode) {
            mDrawPaint.setColor(mEraserColor);
            mDrawPaint.setStrokeWidth(mBrushEraserSize);
            // CLEAR wipes the pixels under the stroke inside this view's layer, so neither colour
            // nor width ratio of alpha matters here.
            mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            mDrawPaint.setColor(mBrushColor);
            // setColor also takes the alpha from the colour, so this call must come after it; the
            // colour's own alpha is replaced by mOpacity.
            mDrawPaint.setAlpha(mOpacity);
            mDrawPaint.setStrokeWidth(mBrushSize);
            mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }

    /** Back to the brush (leaves eraser mode). */
    private void refreshBrushDrawing() {
        mBrushDrawMode = true;
        mEraserMode = false;
        // A fresh Path drops any stroke still in progress, so a setting changed mid-stroke
        // discards the unfinished part.
        mPath = new Path();
        refreshPaint();
    }

    public void brushEraser() {
        mBrushDrawMode = true;
        mEraserMode = true;
        refreshPaint();
    }

    /**
     * Passing false only stops touch handling; the view stays visible and keeps showing its
     * strokes.
     */
    public void setBrushDrawingMode(boolean brushDrawMode) {
        this.mBrushDrawMode = brushDrawMode;
        if (brushDrawMode) {
            this.setVisibility(View.VISIBLE);
            refreshBrushDrawing();
        }
    }

    public boolean getBrushDrawingMode() {
        return mBrushDrawMode;
    }

    public void setOpacity(int opacity) {
        this.mOpacity = opacity;
        setBrushDrawingMode(true);
    }

    public int getOpacity() {
        return mOpacity;
    }

    public void setBrushSize(float size) {
        mBrushSize = size;
        setBrushDrawingMode(true);
    }

    public float getBrushSize() {
        return mBrushSize;
    }

    public void setBrushColor(@ColorInt int color) {
        mBrushColor = color;
        setBrushDrawingMode(true);
    }

    public int getBrushColor() {
        return mBrushColor;
    }

    /**
     * Like every setter above, this goes back through setBrushDrawingMode(true) and so leaves
     * eraser mode; call brushEraser afterwards to erase with the new size.
     */
    public void setBrushEraserSize(float brushEraserSize) {
        this.mBrushEraserSize = brushEraserSize;
        setBrushDrawingMode(true);
    }

    public float getEraserSize() {
        return mBrushEraserSize;
    }

    /** Colour given to the eraser paint; the eraser clears pixels whatever this colour is. */
    public void setBrushEraserColor(@ColorInt int color) {
        this.mEraserColor = color;
        if (mEraserMode) {
            refreshPaint();
        }
    }

    /**
     * Paints a picture (e.g. a saved scrawl) into this layer, stretched over the whole view.
     * It stays under the strokes and is removed by {@link #clearAll()}.
     */
    public void drawBitmap(Bitmap bitmap) {
        mBaseBitmap = bitmap;
        invalidate();
    }

    public void setBrushViewChangeListener(BrushViewChangeListener brushViewChangeListener) {
        mBrushViewChangeListener = brushViewChangeListener;
    }

    /** Removes every stroke and the painted-in picture. */
    public void clearAll() {
        mDrawnPaths.clear();
        mRedoPaths.clear();
        mBaseBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An own layer, so the eraser's CLEAR only clears this view's pixels.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (mBaseBitmap != null && !mBaseBitmap.isRecycled()) {
            mBaseDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBaseBitmap, null, mBaseDst, null);
        }
        for (LinePath linePath : mDrawnPaths) {
            canvas.drawPath(linePath.getDrawPath(), linePath.getDrawPaint());
        }
        canvas.drawPath(mPath, mDrawPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to views beneath.
        if (!mBrushDrawMode) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUp();
                break;
            default:
                break;
        }
        // Redraws after each event so the stroke in progress follows the finger.
        invalidate();
        return true;
    }

    /**
     * Returns whether strokes remain to undo; onViewRemoved is called even when there was nothing
     * to undo.
     */
    public boolean undo() {
        if (!mDrawnPaths.empty()) {
            mRedoPaths.push(mDrawnPaths.pop());
            invalidate();
        }
        if (mBrushViewChangeListener != null) {
            mBrushViewChangeListener.onViewRemoved(this);
        }
        return !mDrawnPaths.empty();
    }

    /**
     * Returns whether more strokes can be redone; onViewAdd fires even if the redo stack was
     * empty.
     */
    public boolean redo() {
        if (!mRedoPaths.empty()) {
            mDrawnPaths.push(mRedoPaths.pop());
            invalidate();
        }
        if (mBrushViewChangeListener != null) {
            mBrushViewChangeListener.onViewAdd(this);
        }
        return !mRedoPaths.empty();
    }

    private void touchStart(float x, float y) {
        mRedoPaths.clear();
        mPath.reset();
        mPath.moveTo(x, y);
        mTouchX = x;
        mTouchY = y;
        if (mBrushViewChangeListener != null) {
            mBrushViewChangeListener.onStartDrawing();
        }
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - mTouchX);
        float dy = Math.abs(y - mTouchY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The last point becomes the control point and the midpoint the end, which rounds off
            // corners. With the last point at (10,10) and the finger at (16,12), dx 6 passes the
            // tolerance, the curve ends at (13,11), and (16,12) becomes the last point.
            mPath.quadTo(mTouchX, mTouchY, (x + mTouchX) / 2, (y + mTouchY) / 2);
            mTouchX = x;
            mTouchY = y;
        }
    }

    private void touchUp() {
        // The midpoint curves stop short of the finger, so the stroke is finished at the last
        // accepted point.
        mPath.lineTo(mTouchX, mTouchY);
        // The paint is copied so later colour, size or mode changes do not alter strokes already
        // drawn; the path object itself is handed over and replaced on the next line.
        mDrawnPaths.push(new LinePath(mPath, new Paint(mDrawPaint)));
        mPath = new Path();
        if (mBrushViewChangeListener != null) {
            mBrushViewChangeListener.onStopDrawing();
            mBrushViewChangeListener.onViewAdd(this);
        }
    }

    /** A finished stroke with the paint it was drawn with. */
    private static class LinePath {
        private final Paint mDrawPaint;
        private final Path mDrawPath;

        LinePath(Path drawPath, Paint drawPaints) {
            mDrawPaint = drawPaints;
            mDrawPath = drawPath;
        }

        Paint getDrawPaint() {
            return mDrawPaint;
        }

        Path getDrawPath() {
            return mDrawPath;
        }
    }
}
