/*
 * Stand-in for Matisse 0.5.x com.zhihu.matisse.engine.ImageEngine (the image picker, not served by
 * any registry): how the picker loads pictures. The app supplies one built on Glide 4
 * (smartprint.view.Glide4Engine); the picker grid uses loadThumbnail.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** A square thumbnail of resize x resize pixels. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** The first frame of a GIF as a square thumbnail. */
    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
