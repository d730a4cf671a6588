package com.valvotra.app.photoedit.listener;

import android.graphics.Bitmap;

/**
 * Result of capturing the editor as a bitmap.
 */
public interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
