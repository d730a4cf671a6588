/*
 * Reapplies a saved image placement and filter to the shared PhotoEditor, one PicturesBean per
 * intent. The editor and FilterProvider live in static fields set through setEditorAndProvider,
 * and an intent is dropped while either is null. onHandleIntent builds file URIs from a directory
 * prefix plus the bean's names and places the image with its saved scale, arg and centre values.
 * When a filter index is set, it decodes the crop, sizes the output from the matching on-screen
 * image and posts the filter to the main thread. The filtered bitmap comes back through a callback
 * and is stored against the original URI.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.photoedit.PhotoEditor;
import com.valvotra.app.photoedit.listener.GLStyleSelectListener;
import com.valvotra.app.photoedit.type.PhotoFilter;
import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.filter.FilterProvider;

import java.io.File;

public class FilterAddService extends IntentService {
    private final String TAG = "FilterAddService";
    /**
     * Static, so an editor set through any instance is seen by the instance the system creates to
     * handle intents; clearEditorAndProvider nulls both for all of them.
     */
    private static PhotoEditor photoEditor;
    private static FilterProvider filterProvider;

    private String savedPath;

    public void startFilterAdd(Context context, String undirpath, ImageSaveFormatJson.PicturesBean picturesBean) {
        Intent intent = new Intent(context, FilterAddService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("filter", picturesBean);
        intent.putExtras(bundle);
        intent.putExtra("undirpath", undirpath);
        context.startService(intent);

    }

    public FilterAddService() {
        super("FilterAddService");

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Bundle bundle = intent.getExtras();
        String undirpath = intent.getStringExtra("undirpath");
        ImageSaveFormatJson.PicturesBean picturesBean = (ImageSaveFormatJson.PicturesBean) bundle.getSerializable("filter");
        Logger2.d("picturesBean:" + picturesBean.toString() + "," + undirpath);
        if (photoEditor == null || filterProvider == null) {
            return;
        }
        if (picturesBean == null) {
            return ;
        }
        Log.e(TAG, "PicturesBean:" + picturesBean.toString());

        String scale = picturesBean.scale;
        String centerX = picturesBean.centerX;
        String centerY = picturesBean.centerY;
        String arg = picturesBean.arg;
        String filter = picturesBean.filter;
        if (picturesBean.imageUrl == null || picturesBean.originalImageUrl == null || picturesBean.imageUrl.isEmpty() || picturesBean.originalImageUrl.isEmpty()) {
            return ;
        }
        // Plain string concatenation, so undirpath must end with a separator for the names to
        // resolve inside that directory.
        Uri cropUri = Uri.fromFile(new File(undirpath + picturesBean.imageUrl));
        Uri originalrUri = Uri.fromFile(new File(undirpath + picturesBean.originalImageUrl));
        // Scale, arg, centerX and centerY must each parse as a float; the image is placed even
        // when no filter follows.
        photoEditor.addImageConversion(cropUri, originalrUri, 0, Float.parseFloat(scale), Float.parseFloat(arg), Float.parseFloat(centerX), Float.parseFloat(centerY));

        // Null, empty or "0" means no filter, so only the placement above is applied.
        if (filter == null || filter.isEmpty() || filter.equals("0")) {
            return ;
        }

        Log.e(TAG, "filter:" + filter);

        if (cropUri == null) {
            return ;
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapToUriUtils.getPngBitmapFormUri(this, cropUri);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {

        }
        if (bitmap == null) {
            return;
        }


        int width;
        int height;

        // The filter string is an index into the provider's filter pairs, and the PhotoFilter is
        // that pair's second element.
        final PhotoFilter photoFilter = filterProvider.getFilterPairs().get(Integer.parseInt(filter)).second;
        final Bitmap bitmapCopy = bitmap;
        PhotoEditorView parentView = photoEditor.getParentView();
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // The output size starts as the bitmap's own and is replaced by that of the ImageView
        // whose tag_iv_type equals the original URI, the tag ImageAddService sets. A zero
        // dimension keeps the bitmap's value, so a 1200x800 bitmap shown in a 400x0 view gives
        // 400x800.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);

            ImageView imageView = childView.findViewById(R.id.imgPhotoEditorImage);
            Logger2.d("imageView:" + imageView + "," + originalrUri);
            if (imageView != null) {
                if (originalrUri.equals(imageView.getTag(R.id.tag_iv_type))) {
                    if (imageView.getWidth() != 0) {
                        width = imageView.getWidth();
                    }
                    if (imageView.getHeight() != 0) {
                        height = imageView.getHeight();
                    }
                    Logger2.d("width:" + width + ",height:" + height);
                    break;
                }
            }

        }
        final int filterWidth = width;
        final int filterHeight = height;
        // The runnable uses this captured reference, so clearing the static field after posting
        // does not affect the pending filter call.
        final PhotoEditor editor = photoEditor;
        // The filter call and the view updates it leads to run on the main looper rather than on
        // this worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger2.d("setFilterEffectwidth:" + filterWidth + ",height:" + filterHeight);
                editor.setFilterEffect(photoFilter, bitmapCopy, filterWidth, filterHeight, new GLStyleSelectListener() {
                    @Override
                    public void onGLBitmapReady(Bitmap glbitmap) {
                        Log.e(TAG, "滤镜恢复的onGLBitmapReady:" + glbitmap.getHeight() + "," + glbitmap.getWidth() + "," + originalrUri);
                        editor.setImageConversionBitmap(originalrUri, glbitmap, photoFilter, filter);
                    }
                });
            }
        });
    }

    public void setEditorAndProvider(PhotoEditor setPhotoEditor, FilterProvider setFilterProvider) {
        photoEditor = setPhotoEditor;
        filterProvider = setFilterProvider;
    }

    public void clearEditorAndProvider() {
        if (photoEditor != null) {
            photoEditor = null;
        }
        if (filterProvider != null) {
            filterProvider = null;

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d("服务销毁了onDestroy");
    }

}
