/*
 * Shows a bitmap behind a centered crop frame, lets the user drag it with one finger and
 * pinch-scale it with two, and exports the framed pixels. onMeasure fits the bitmap's aspect ratio
 * into the proposed size and derives the pinch base distance. onDraw then builds the frame, fits
 * the scale when a reset is pending, clamps the drag offset so the image still overlaps the frame,
 * and paints frame, image, mask and border. Touch handling only changes offsetX, offsetY and scale
 * and invalidates. onDraw writes rect, centerX and centerY, which getImage and computeCropRect
 * read afterwards.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View implements View.OnTouchListener {
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";

    /**
     * MODE_FREE is only a starting value: the first onDraw replaces it with one of the two fit
     * modes, and toggleCropMode swaps between those.
     */
    private final int MODE_FREE = 0, MODE_FIT_WIDTH = 1, MODE_FIT_HEIGHT = 2;

    private int width = 0, zoomStep, doubleTapDuration = 300;
    /**
     * exporting leaves the mask and border out of a draw; showBorder is read only when a pending
     * reset decides whether to fit the scale.
     */
    private boolean exporting = false, showBorder = true;

    private Bitmap bitmap, croppedBitmap;
    private Paint paint, borderPaint, maskPaint;

    /**
     * scale is the user's zoom on top of the frame scale computed in onDraw, and pinching never
     * takes it below minScale. With the defaults, maxRatio and minRatio are reciprocal, giving a
     * 3:2 landscape frame and a 2:3 upright one.
     */
    private float scale = 1.0f, maxScale = 2f, minScale = 0.2f, maxRatio = 1.5f, minRatio = 2 / 3f;
    /**
     * Center of the drawn image in view coordinates, set by onDraw for computeCropRect.
     */
    private int centerX, centerY;
    /**
     * Drag offset of the image in pixels; onDraw may pull it back and store the clamped value.
     */
    private int offsetX = 0, offsetY = 0;
    private Rect rect;
    private Rect fillRect;
    private Rect fitRect;
    /**
     * After the first onDraw this is the same object as fitRect, so setting the frame also changes
     * fitRect.
     */
    private Rect cropRect;
    /**
     * Times in milliseconds of the previous and latest ACTION_DOWN.
     */
    private Pair<Long, Long> tapTimes;

    private final int ALIGN_NONE = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2;
    private int cropMode = MODE_FREE;
    /**
     * When true, the next onDraw fits the scale to the frame and then clears it.
     */
    private boolean needsReset = false;

    private Context context;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    public CropImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Goes through refresh so onMeasure recomputes the display size for the new bitmap's aspect
     * ratio before the next draw.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        refresh();
    }

    public void setImageResourceId(int resourceId) {
        // decodeResource returns null when the resource cannot be decoded; onMeasure and onDraw
        // then return early and nothing is drawn.
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        refresh();
    }

    /**
     * Returns the live field, which each onDraw updates in place.
     */
    public Rect getImageRect() {
        return rect;
    }

    public float getImageScale() {
        return scale;
    }

    public Point getImagePoint() {
        return new Point((int) offsetX, (int) offsetY);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setDoubleTapDuration(int milliseconds) {
        this.doubleTapDuration = milliseconds;
    }

    public void setRatioRange(float maxRatio, float minRatio) {
        this.maxRatio = maxRatio;
        this.minRatio = minRatio;
    }

    /**
     * A draw with exporting set leaves out the mask and border; the drawing cache is copied and
     * the cropRect region is cut from that copy. cropRect is in view coordinates, so it indexes
     * the cache directly, and Bitmap.createBitmap throws if the region reaches outside the copy.
     */
    public Bitmap getImage() {
        exporting = true;
        invalidate();
        setDrawingCacheEnabled(true);
        croppedBitmap = Bitmap.createBitmap(getDrawingCache());
        // The mask and border come back on the next draw.
        exporting = false;
        invalidate();
        return Bitmap.createBitmap(croppedBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /**
     * onDraw reads showBorder only during a pending reset, so this changes whether the next reset
     * fits the scale, not what the current draw shows.
     */
    public void set_Border(boolean show) {
        showBorder = show;
        invalidate();
    }

    /**
     * Maps the crop frame into a target of viewWidth by viewHeight in which the drawn image is
     * scaled to fit. It uses rect, centerX, centerY and cropRect as the last onDraw left them, so
     * call it only after the view has drawn.
     */
    public Rect computeCropRect(int viewWidth, int viewHeight) {
        float ratio;
        Rect rect = new Rect();

        // Fit factor of the drawn image into the target. For example, an image 1000 by 500 going
        // into 500 by 500 gives min(0.5, 1.0) = 0.5.
        ratio = Math.min(
                (float) viewWidth / (float) (this.rect.right - this.rect.left),
                (float) viewHeight / (float) (this.rect.bottom - this.rect.top));

        int cX = cropRect.centerX();
        int cY = cropRect.centerY();

        // Offset of the frame center from the image center, scaled into the target. For example,
        // image center x 350, frame center x 300 and ratio 0.5 give 25, so the target center x is
        // 250 - 25 = 225.
        int relative_dX = (int) ((centerX - cX) * ratio);
        int relative_dY = (int) ((centerY - cY) * ratio);

        int absolute_centerX = (viewWidth / 2) - relative_dX;
        int absolute_centerY = (viewHeight / 2) - relative_dY;

        // Each side lies half the scaled size from the center: a 400 by 300 frame at ratio 0.5
        // becomes 200 by 150, spanning x 125 to 325.
        rect.left = absolute_centerX - (int) (ratio * cropRect.width()) / 2;
        rect.right = absolute_centerX + (int) (ratio * cropRect.width()) / 2;
        rect.top = absolute_centerY - (int) (ratio * cropRect.height()) / 2;
        rect.bottom = absolute_centerY + (int) (ratio * cropRect.height()) / 2;

        // Short side over long side, so the value is at most 1; 200 by 150 gives 0.75.
        float rectRatio = rect
                .width() > rect.height() ? (float) rect.height()
                / (float) rect.width() : (float) rect
                .width() / (float) rect.height();

        // Only a result narrower than minRatio is trimmed, with the longer side cut evenly from
        // both ends to maxRatio times the shorter. For example, 300 by 100 gives 0.33, so the
        // width becomes 150, with 75 cut from each side.
        if (minRatio > rectRatio) {
            if (rect.width() > rect.height()) {
                int idealWidth = (int) (rect.height() * maxRatio);
                int dx = rect.width() - idealWidth;
                rect.right -= dx / 2;
                rect.left += dx / 2;
            } else {
                int idealHeight = (int) (rect.width() * maxRatio);
                int dy = rect.height() - idealHeight;
                rect.top += dy / 2;
                rect.bottom -= dy / 2;
            }
        }

        return rect;
    }

    /**
     * Swaps the two fit modes; before the first draw the mode is still MODE_FREE and stays so.
     * Either way, reset then requests a refit.
     */
    public void toggleCropMode() {
        if (cropMode == MODE_FIT_WIDTH)
            cropMode = MODE_FIT_HEIGHT;
        else if (cropMode == MODE_FIT_HEIGHT)
            cropMode = MODE_FIT_WIDTH;
        reset();
    }

    /**
     * Returns to the start position and makes the next onDraw fit the scale to the frame.
     */
    public void reset() {
        offsetX = offsetY = 0;
        scale = 1f;
        needsReset = true;
        invalidate();
    }

    /**
     * Shared by every constructor. Starting in MODE_FREE with needsReset set makes the first draw
     * choose a fit mode and fit the image.
     */
    private void init() {
        cropMode = MODE_FREE;
        rect = new Rect();
        cropRect = new Rect();
        fitRect = new Rect();
        fillRect = new Rect();
        paint = new Paint();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        maskPaint = new Paint();
        // Translucent black for the area outside the frame.
        maskPaint.setColor(0xC0000000);
        maskPaint.setAntiAlias(true);
        tapTimes = new Pair<Long, Long>(0l, 0l);
        setOnTouchListener(this);
        exporting = false;
        showBorder = true;
        needsReset = true;
    }

    /**
     * Unlike reset(), this does not request the auto-fit; it measures and redraws for the new
     * bitmap.
     */
    private void refresh() {
        offsetX = offsetY = 0;
        scale = 1f;
        requestLayout();
        invalidate();
    }

    /**
     * Previous event position in screen coordinates, the base of each drag delta. (0, 0) counts as
     * unset, so the first event moves nothing.
     */
    private float last_raw_x = 0, last_raw_y = 0;
    /**
     * Position saved at ACTION_POINTER_UP. While it is nonzero, each event's raw position is
     * replaced by it, so the finger left down after a pinch does not move the image until
     * ACTION_DOWN or ACTION_UP clears it.
     */
    private float down_raw_x = 0, down_raw_y = 0;


    /**
     * One finger drags by the change in raw screen position, and two fingers change scale by the
     * change in finger distance over baseDistance. Returning true consumes every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pointers = event.getPointerCount();
        float raw_x = event.getRawX();
        float raw_y = event.getRawY();
        if (last_raw_x == 0 && last_raw_y == 0) {
            last_raw_x = raw_x;
            last_raw_y = raw_y;
        }
        if (down_raw_x != 0 || down_raw_y != 0) {
            float dx = raw_x - down_raw_x;
            float dy = raw_y - down_raw_y;
            raw_x -= dx;
            raw_y -= dy;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                clearTouchOrigin();
                long time = tapTimes.first;
                long t2 = tapTimes.second;
                break;
            case MotionEvent.ACTION_DOWN:
                clearTouchOrigin();
                // Shifts the pair, so the latest down time becomes the previous one.
                tapTimes = new Pair<Long, Long>(tapTimes.second, System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointers == 1) {
                    // Each delta is truncated to whole pixels before it is added.
                    offsetX += (int) (raw_x - last_raw_x);
                    offsetY += (int) (raw_y - last_raw_y);
                    // A later pinch then starts from its own first distance instead of a stale
                    // one.
                    resetPointerDistance();
                } else if (pointers == 2) {
                    PointF p1 = new PointF(event.getX(0), event.getY(0));
                    PointF p2 = new PointF(event.getX(1), event.getY(1));
                    int distance = distance(p1, p2);
                    // The first two-finger move only records the distance, so the scale does not
                    // jump.
                    if (lastPointerDistance == 0) {
                        lastPointerDistance = distance;
                    }
                    // For example, with baseDistance 945, fingers moving from 200 to 294 apart add
                    // 94 / 945, about 0.1.
                    scale += ((float) (distance - lastPointerDistance) / baseDistance);
                    lastPointerDistance = distance;
                    if (scale < minScale)
                        scale = minScale;
                } else {
                    resetPointerDistance();
                }
                // onDraw clamps the new offset and applies the scale.
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                down_raw_x = raw_x;
                down_raw_y = raw_y;
                break;
            default:
        }
        last_raw_x = raw_x;
        last_raw_y = raw_y;

        return true;
    }

    private int baseDistance;
    private int lastPointerDistance;

    // the next pinch starts measuring from its own first distance
    private void resetPointerDistance() {
        lastPointerDistance = 0;
    }

    // drop the position saved when a pointer was lifted
    private void clearTouchOrigin() {
        down_raw_x = down_raw_y = 0;
    }

    private int distance(PointF p1, PointF p2) {
        return (int) Math.sqrt(
                (
                        (p2.x - p1.x) * (p2.x - p1.x)) +
                        (
                                (p2.y - p1.y) * (p2.y - p1.y))
        );
    }

    /**
     * Bitmap size fitted into the measured size with its aspect ratio kept; onDraw lays out the
     * image from these.
     */
    private int displayWidth, displayHeight;

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bitmap == null) {
            return;
        }
        int intProposedHeight;
        int intProposedWidth;
        float ratio_Width;
        float ratio_Height;
        intProposedWidth = MeasureSpec.getSize(widthMeasureSpec);
        intProposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        displayWidth = intProposedWidth;
        displayHeight = intProposedHeight;
        int originalHeight = bitmap.getHeight();
        int originalWidth = bitmap.getWidth();
        float heightWidthRatio = (float) originalHeight / (float) originalWidth;
        displayWidth = intProposedWidth;
        displayHeight = (int) (heightWidthRatio * displayWidth);
        if (displayHeight > intProposedHeight) {
            displayHeight = intProposedHeight;
            displayWidth = (int) (((float) originalWidth / (float) originalHeight) * displayHeight);
        }

        // Pinch base distance, the mean of display width and height; 1080 by 810 gives 945.
        baseDistance = (int) (((float) displayWidth + (float) displayHeight) / 2f);
        ratio_Width = (float) originalWidth / (float) displayWidth;
        ratio_Height = (float) originalHeight / (float) displayHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }

        // Landscape frame inside the display area: full width with height equal to width times
        // minRatio, or, if that is too tall, height-limited with width equal to height times
        // maxRatio. For example, 1080 by 810 gives 1080 by 720.
        int fitWidth = displayWidth;
        int fitHeight = (int) (displayWidth * minRatio);
        if (fitHeight > displayHeight) {
            fitHeight = displayHeight;
            fitWidth = (int) (displayHeight * maxRatio);
        }

        fitRect.set(
                canvas.getWidth() / 2 - fitWidth / 2,
                canvas.getHeight() / 2 - fitHeight / 2,
                canvas.getWidth() / 2 + fitWidth / 2,
                canvas.getHeight() / 2 + fitHeight / 2);

        // Upright frame: full height with width equal to height times minRatio, or width-limited
        // if that is too wide. For example, 1080 by 810 gives 540 by 810.
        int fillWidth = (int) (displayHeight * minRatio);
        int fillHeight = displayHeight;
        if (fillWidth > displayWidth) {
            fillWidth = displayWidth;
            fillHeight = (int) (displayWidth * maxRatio);
        }

        fillRect.set(
                canvas.getWidth() / 2 - fillWidth / 2,
                canvas.getHeight() / 2 - fillHeight / 2,
                canvas.getWidth() / 2 + fillWidth / 2,
                canvas.getHeight() / 2 + fillHeight / 2);

        // On the first draw the larger frame area picks the mode; 777600 against 437400 picks
        // MODE_FIT_HEIGHT.
        if (cropMode == MODE_FREE)
            cropMode = fitRect.width() * fitRect.height() > fillRect
                    .width() * fillRect.height() ? MODE_FIT_HEIGHT
                    : MODE_FIT_WIDTH;

        // Aliases fitRect, so the set calls below overwrite both.
        cropRect = fitRect;
        int w = cropRect.width();
        int h = cropRect.height();

        // This local scale shadows the field and sizes the frame to five sixths of the canvas
        // width, with the product taken in integers first. For example, a 1080-wide canvas and a
        // 1080 by 720 frame give 0.833, so the frame becomes 900 by 600.
        float scale = canvas.getWidth() * 5 / 6 / (float) w;
        w *= scale;
        h *= scale;
        cropRect.set(
                canvas.getWidth() / 2 - w / 2,
                canvas.getHeight() / 2 - h / 2,
                canvas.getWidth() / 2 + w / 2,
                canvas.getHeight() / 2 + h / 2);

        // Fit-width turns the frame upright by swapping its sides and rescales the local scale by
        // the width change. It then raises the scale if the scaled display height would not reach
        // the frame height. For example, 900 by 600 becomes 600 by 900, scale 0.833 becomes 0.556,
        // and 810 times 0.556 = 450 is under 900, so scale becomes 900 / 810, about 1.11.
        if (cropMode == MODE_FIT_WIDTH) {
            int controlWidth = cropRect.width();
            cropRect.set(canvas.getWidth() / 2 - h / 2,
                    canvas.getHeight() / 2 - w / 2,
                    canvas.getWidth() / 2 + h / 2,
                    canvas.getHeight() / 2 + w / 2);

            w = cropRect.width();
            h = cropRect.height();
            scale = scale * w / controlWidth;
            if (displayHeight * scale < h) {
                scale = h / (float) displayHeight;
            }
        }

        // A pending reset sets the user scale so the image meets the frame on the mode's side,
        // then shrinks it if the other side would overflow, leaving the whole image inside. For
        // example, in fit-height with frame 900 by 600, display 1080 by 810 and local scale 0.833,
        // the scale is 600 / 675 = 0.889, and the resulting width of 800 fits under 900. With
        // showBorder off, the current user scale stays.
        if (needsReset) {
            if (showBorder) {
                if (cropMode == MODE_FIT_WIDTH) {
                    this.scale = cropRect.width()
                            / (displayWidth * scale);
                    if (this.scale * displayHeight * scale > cropRect.height()) {
                        this.scale = cropRect.height()
                                / (displayHeight * scale);
                    }
                } else {
                    this.scale = cropRect.height()
                            / (displayHeight * scale);
                    if (this.scale * displayWidth * scale > cropRect.width()) {
                        this.scale = cropRect.width()
                                / (displayWidth * scale);
                    }
                }
            }
            needsReset = false;
        }

        // Half the growth of the image over the display size, so scaling spreads evenly around the
        // display area's center.
        float delta_Width = displayWidth * this.scale * scale - displayWidth;
        float delta_Height = displayHeight * this.scale * scale - displayHeight;
        delta_Width = delta_Width != 0 ? delta_Width / 2 : 0;
        delta_Height = delta_Height != 0 ? delta_Height / 2 : 0;

        // Margins that center the display area in the canvas; the dest values stay relative to
        // that area until they are shifted below.
        int canvasHeight_ByDisplay = (canvas.getHeight() - displayHeight) / 2;
        int canvasWidth_ByDisplay = (canvas.getWidth() - displayWidth) / 2;

        int dest_left = 0 + (int) offsetX - (int) delta_Width;
        int dest_top = 0 + (int) offsetY - (int) delta_Height;
        int dest_right = (int) ((displayWidth + offsetX) + (int) delta_Width);
        int dest_bottom = (int) ((displayHeight + offsetY) + (int) delta_Height);

        int dest_width = dest_right - dest_left;
        int dest_height = dest_bottom - dest_top;

        // Each check catches an image pushed wholly past one frame edge and pulls it back to
        // overlap by one pixel. The offset is written back so the next drag starts there.
        if ((dest_left + canvasWidth_ByDisplay) >= cropRect.right) {
            dest_left = cropRect.right - canvasWidth_ByDisplay - 1;
            dest_right = dest_left + dest_width;
            offsetX = dest_left + (int) delta_Width;
        }
        if ((dest_right + canvasWidth_ByDisplay) <= cropRect.left) {
            dest_right = cropRect.left - canvasWidth_ByDisplay + 1;
            dest_left = dest_right - dest_width;
            offsetX = dest_left + (int) delta_Width;
        }
        if ((dest_top + canvasHeight_ByDisplay) >= cropRect.bottom) {
            dest_top = cropRect.bottom - canvasHeight_ByDisplay - 1;
            dest_bottom = dest_top + dest_height;
            offsetY = dest_top + (int) delta_Height;
        }
        if ((dest_bottom + canvasHeight_ByDisplay) <= cropRect.top) {
            dest_bottom = cropRect.top - canvasHeight_ByDisplay + 1;
            dest_top = dest_bottom - dest_height;
            offsetY = dest_top + (int) delta_Height;
        }

        int width = (dest_right - dest_left) / 2;
        int height = (dest_bottom - dest_top) / 2;

        // Image center in view coordinates, read by computeCropRect.
        centerX = dest_left + (width + canvasWidth_ByDisplay);
        centerY = dest_top + (height + canvasHeight_ByDisplay);


        dest_left += canvasWidth_ByDisplay;
        dest_top += canvasHeight_ByDisplay;
        dest_right += canvasWidth_ByDisplay;
        dest_bottom += canvasHeight_ByDisplay;

        rect.set(dest_left, dest_top, dest_right, dest_bottom);

        // While exporting, the mask and the border are left out.
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        // The frame is filled white before the bitmap, so frame area the image does not cover
        // stays white, in exports too.
        canvas.drawRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom, borderPaint);
        canvas.drawBitmap(bitmap, null, rect, paint);
        if (exporting == false) {
            // Four non-overlapping bands cover everything outside the frame: top and bottom at
            // full width, left and right only beside it.
            canvas.drawRect(0, 0, canvas.getWidth(), cropRect.top, maskPaint);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
            canvas.drawRect(cropRect.right, cropRect.top, canvas.getWidth(), cropRect.bottom, maskPaint);
            canvas.drawRect(0, cropRect.bottom, canvas.getWidth(), canvas.getHeight(), maskPaint);
            // The same paint was switched to fill above, so stroke style and color are set again
            // for each border.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.LTGRAY);
            borderPaint.setStrokeWidth(2);
            canvas.drawRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom, borderPaint);
        }
    }

    private void cycleZoomStep() {
        switch (zoomStep) {
            case 0:
                needsReset = true;
                offsetX = offsetY = 0;
                scale = 1f;
                break;
            case 1:
                scale = maxScale;
                break;
            case 2:
                scale = minScale;
                break;
        }

        zoomStep++;
        if (zoomStep > 2)
            zoomStep = 0;
        zoomStep = 0;
    }
}
