package com.valvotra.app.photoedit.listener;

import android.graphics.Bitmap;

/**
 * Delivers the bitmap produced by a filter (style) of
 * {@link com.valvotra.app.photoedit.view.ImageFilterView}.
 */
public interface GLStyleSelectListener {
    void onGLBitmapReady(Bitmap bitmap);
}
