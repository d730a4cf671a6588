/*
 * Glide's transform pipeline calls transform, which draws the source into a pooled bitmap of the
 * target size. The source is scaled until it covers both sides and is pinned to one edge along the
 * axis that overflows. equals, hashCode and updateDiskCacheKey all derive from width, height and
 * cropType, so instances with the same three values share memory and disk cache entries.
 */
package com.valvotra.app.smartprint.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide 4 transformation that scales a picture to cover width x height and crops what sticks
 * out. TOP keeps the top edge (centred across), LEFT keeps the left edge (centred down).
 */
public class GlideCropTransformation extends BitmapTransformation {

    /**
     * Feeds both the disk cache key and hashCode; changing it means results already cached under
     * the old key no longer match.
     */
    private static final String ID = "com.valvotra.app.smartprint.view.GlideCropTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public enum CropType {
        TOP,
        LEFT
    }

    private final int width;
    private final int height;
    private final CropType cropType;

    public GlideCropTransformation(int width, int height, CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A zero or negative width or height falls back to the source's own size on that side.
        // Glide's outWidth and outHeight are not consulted.
        int targetWidth = width > 0 ? width : toTransform.getWidth();
        int targetHeight = height > 0 ? height : toTransform.getHeight();

        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(targetWidth, targetHeight, config);
        bitmap.setHasAlpha(true);

        // Taking the larger ratio covers both sides, leaving only one to overflow. Example: a 400
        // x 300 source into 200 x 200 gives scale max(0.5, 0.667) = 0.667 and a 267 x 200 image.
        // With TOP, its left is about -33, so about 33px are cut from each side.
        float scale = Math.max((float) targetWidth / toTransform.getWidth(),
                (float) targetHeight / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left;
        float top;
        // LEFT pins x to 0 and centres vertically, while TOP pins y to 0 and centres horizontally.
        // Whatever lands past the bitmap's edge is simply not drawn.
        if (cropType == CropType.LEFT) {
            left = 0;
            top = (targetHeight - scaledHeight) / 2;
        } else {
            left = (targetWidth - scaledWidth) / 2;
            top = 0;
        }
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Detaches the canvas from the bitmap before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCropTransformation)) {
            return false;
        }
        GlideCropTransformation other = (GlideCropTransformation) o;
        return other.width == width && other.height == height && other.cropType == cropType;
    }

    @Override
    public int hashCode() {
        // Equal instances share all three fields, so they also get the same hash, as equals
        // requires.
        return ID.hashCode() + width * 1000 + height * 10 + cropType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update((width + "x" + height + "-" + cropType).getBytes(Charset.forName("UTF-8")));
    }
}
