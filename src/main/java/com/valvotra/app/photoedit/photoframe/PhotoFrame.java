package com.valvotra.app.photoedit.photoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Puts a photo frame over a bitmap: the frame drawable is stretched to the bitmap's size and
 * drawn on top of a copy of it. Frame type 1 is a frame made of one whole picture.
 */
public class PhotoFrame {
    /** A frame drawn from one drawable that covers the whole picture. */
    public static final int FRAME_TYPE_ONE_WHOLE = 1;

    private final Context mContext;
    private Bitmap mBitmap;
    private int mFrameType = FRAME_TYPE_ONE_WHOLE;
    private int mFrameResId;

    public PhotoFrame(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    public void setmBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setFrameType(int frameType) {
        mFrameType = frameType;
    }

    public void setFrameResources(int frameResId) {
        mFrameResId = frameResId;
    }

    /**
     * Returns a new bitmap: the current bitmap with the frame drawn over it. Without a bitmap the
     * result is null; without a frame resource it is an unframed copy.
     */
    public Bitmap combineFrameRes() {
        if (mBitmap == null) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (mFrameResId != 0 && mFrameType == FRAME_TYPE_ONE_WHOLE) {
            Drawable frame = ContextCompat.getDrawable(mContext, mFrameResId);
            if (frame != null) {
                frame.setBounds(0, 0, width, height);
                frame.draw(canvas);
            }
        }
        return result;
    }
}
