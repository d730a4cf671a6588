/*
 * Wraps Picasso to load image URLs either into an ImageView, resized to a square with a loading
 * placeholder and a failure image, or into anonymous Targets that pass the bitmap to a Callback or
 * store it in ImageCache. Every entry point returns early on an empty URL, and the view loaders
 * then show the default avatar. Bitmaps stored by syncLoadImageUrl are keyed by their URL, so
 * getBitmapFromCache with that URL can find them in any ImageCache tier.
 */
package com.valvotra.app.common.utils.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valvotra.app.common.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Title: ImageLoadUtil
 */
public class ImageLoadUtil {

    public static final int IMAGE_LOADING = R.mipmap.loading_progress;
    public static final int IMAGE_FAIL_DEFAULT = R.mipmap.load_failed_img;

    // Picasso holds targets weakly, so pending callback targets are kept here until they finish.
    private static final Set<Target> PENDING_TARGETS = new HashSet<Target>();

    /**
     * Called on success only; a failed load produces no call.
     */
    public interface Callback{
        public void onGetBitmap(Bitmap bitmap);
    }

    public static void loadImageUrl(final Context context, ImageView imageView,
                                    final String icon){
        if(TextUtils.isEmpty(icon)){
            imageView.setImageResource(R.mipmap.ic_default_avatar);
            return;
        }
        // getDimension returns pixels as a float and the cast truncates it, e.g. 48.75 becomes 48,
        // used for both width and height.
        int size = (int) context.getResources().getDimension(R.dimen.deli_avatar_size_default);
        Picasso
                .with(context)
                .load(icon)
                .placeholder(IMAGE_LOADING)
                .resize(size, size)
                .error(IMAGE_FAIL_DEFAULT)
                .into(imageView);
    }

    public static void loadImageUrlWithoutCache(final Context context, ImageView imageView,
                                                final String icon){
        if(TextUtils.isEmpty(icon)){
            imageView.setImageResource(R.mipmap.ic_default_avatar);
            return;
        }
        int size = (int) context.getResources().getDimension(R.dimen.deli_avatar_size_default);
        // NO_CACHE skips reading Picasso's memory cache and NO_STORE skips adding the result to
        // it, so the memory cache is neither read nor filled.
        Picasso
                .with(context)
                .load(icon)
                .placeholder(IMAGE_LOADING)
                .resize(size, size)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .error(IMAGE_FAIL_DEFAULT)
                .into(imageView);
    }

    /**
     * Same as the first overload but takes the square size in pixels from the caller instead of
     * the dimension resource.
     */
    public static void loadImageUrl(final Context context, ImageView imageView,
                                    final String icon, int size) {
        if (TextUtils.isEmpty(icon)) {
            imageView.setImageResource(R.mipmap.ic_default_avatar);
            return;
        }
        Picasso
                .with(context)
                .load(icon)
                .placeholder(IMAGE_LOADING)
                .resize(size, size)
                .error(IMAGE_FAIL_DEFAULT)
                .into(imageView);
    }

    public static void loadImageUrlWithoutCache(final Context context, ImageView imageView,
                                    final String icon, int size){
        if(TextUtils.isEmpty(icon)){
            imageView.setImageResource(R.mipmap.ic_default_avatar);
            return;
        }
        Picasso
                .with(context)
                .load(icon)
                .placeholder(IMAGE_LOADING)
                .resize(size, size)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .error(IMAGE_FAIL_DEFAULT)
                .into(imageView);
    }

    public static void loadImageUrlWithCallback(final Context context, final String icon, final Callback callback){
        // An empty URL returns without ever calling callback.
        if(TextUtils.isEmpty(icon)){
            return;
        }
        int size = (int) context.getResources().getDimension(R.dimen.deli_avatar_size_default);
        Picasso
                .with(context)
                .load(icon)
                .placeholder(IMAGE_LOADING)
                .resize(size, size)
                .into(new Target() {
                    {
                        // The instance initializer registers the target before into() receives it,
                        // so it stays strongly reachable for the whole request.
                        PENDING_TARGETS.add(this);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Removed before the callback runs, so the target is released even if the
                        // callback throws.
                        PENDING_TARGETS.remove(this);
                        callback.onGetBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        PENDING_TARGETS.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                });
    }

    /**
     * Starts one request per URL and returns before any completes, since Picasso loads into
     * Targets asynchronously; a null or empty list does nothing.
     */
    public static void syncLoadImageUrls(final Context context, List<String> iconUrls){
        if(iconUrls != null && !iconUrls.isEmpty()){
            for (String iconUrl : iconUrls) {
                syncLoadImageUrl(context, iconUrl);
            }
        }
    }

    public static void syncLoadImageUrl(final Context context, final String iconUrl){
        if(TextUtils.isEmpty(iconUrl)){
            return;
        }
        int size = (int) context.getResources().getDimension(R.dimen.deli_avatar_size_default);
        Picasso
                .with(context)
                .load(iconUrl)
                .placeholder(IMAGE_LOADING)
                .resize(size, size)
                .into(new Target() {
                    {
                        PENDING_TARGETS.add(this);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        PENDING_TARGETS.remove(this);
                        // The bitmap is already resized to the avatar dimension and is stored in
                        // memory and on disk under the MD5 of iconUrl; if this call creates the
                        // ImageCache instance, this context is the one it keeps.
                        ImageCache.getInstance(context).put(iconUrl, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        PENDING_TARGETS.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                });
    }

    public static Bitmap getBitmapFromCache(Context context, String iconUrl){
        // Returns null for an empty URL or when no tier holds a bitmap stored under it; the
        // application context is passed in case this call creates the instance.
        return ImageCache.getInstance(context.getApplicationContext()).get(iconUrl);
    }
}
