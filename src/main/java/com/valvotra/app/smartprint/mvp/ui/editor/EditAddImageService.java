/*
 * Decodes picked images to bitmaps on the IntentService worker thread and hands the results to a
 * listener once the service stops. startEditAddImage sends the original and crop file paths as
 * string extras. Each handled intent adds one bitmap to a map keyed by the original image's file
 * URI, and onDestroy passes that map to the static listener and then empties it. Intents queued
 * before the service stops are handled one after another into the same map, so they reach the
 * listener together.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.valvotra.app.common.utils.tool.BitmapToUriUtils;

import java.io.File;
import java.util.HashMap;

public class EditAddImageService extends IntentService {
    private final String TAG = "EditAddImageService";
    private HashMap<Uri, Bitmap> bitmaps = new HashMap();
    /**
     * Static, so it is shared by every instance and must be set before the service stops for the
     * results to arrive.
     */
    public static ImageBitmapsListener listener;

    public void startEditAddImage(Context context, Uri originalrUri, Uri cropUri) {
        Intent intent = new Intent(context, EditAddImageService.class);
        String originalrUri1 = null, cropUri1 = null;
        if (originalrUri != null) {
            originalrUri1 = originalrUri.getPath();
        }
        if (cropUri != null) {
            cropUri1 = cropUri.getPath();
        }
        intent.putExtra("originalrUri", originalrUri1);
        intent.putExtra("cropUri", cropUri1);
        context.startService(intent);

    }

    public EditAddImageService() {
        super("EditAddImageService");

    }

    public static void setListener(ImageBitmapsListener setListener) {
        listener = setListener;
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String originalrUri1 = intent.getStringExtra("originalrUri");
        String cropUri1 = intent.getStringExtra("cropUri");
        Uri originalrUri;
        Logger2.e("originalrUri1:" + originalrUri1 + ",cropUri1:" + cropUri1);
        if (originalrUri1 != null) {
            originalrUri = Uri.fromFile(new File(originalrUri1));
            try {
                Bitmap bitmapoiginal = BitmapToUriUtils.getPngBitmapFormUri(this, originalrUri);
                Uri cropUri = null;
                if (cropUri1 != null) {
                    cropUri = Uri.fromFile(new File(cropUri1));
                }
                Logger2.e("originalrUri:" + originalrUri + ",cropUri:" + cropUri + "," + originalrUri.getEncodedPath() + "," + originalrUri.getPath());
                // With a crop path and a decodable original, the cropped bitmap is stored, still
                // keyed by the original URI; without a crop path the original itself is stored,
                // and a failed original decode stores nothing.
                if (cropUri != null && bitmapoiginal != null) {
                    Bitmap bitmap = BitmapToUriUtils.getPngBitmapFormUri(this, cropUri);
                    bitmaps.put(originalrUri, bitmap);
                } else if (bitmapoiginal != null) {
                    bitmaps.put(originalrUri, bitmapoiginal);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            listener.onBitmapsReady(bitmaps);
        }
        // The listener gets this same map object, which is cleared right after the callback
        // returns, so it must copy any entries it keeps.
        bitmaps.clear();
        super.onDestroy();
        Logger2.d("服务销毁了onDestroy");
    }

    public interface ImageBitmapsListener {
        void onBitmapsReady(HashMap<Uri, Bitmap> bitmaps);
    }

}
