/*
 * Adds picked images as movable image layers to the shared PhotoEditor, one per intent.
 * startImageAdd passes a file path, a tag number, a count and an index. onHandleIntent uses PNG
 * paths as they are and sends other files through LuBanUtils compression first. addImageView then
 * decodes the result, rotates it by the degree read from the file, sizes the view, wires tap
 * handling and adds the view to the editor at a staggered offset. The editor sits in a static
 * field set by setPhotoEditor, and nothing is added while it is null.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvotra.app.common.utils.sys.LuBanUtils;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.photoedit.PhotoEditor;
import com.valvotra.app.photoedit.listener.MultiTouchListener;
import com.valvotra.app.photoedit.type.PhotoFilter;
import com.valvotra.app.photoedit.type.ViewType;
import com.valvotra.app.photoedit.utils.DensityDpUtils;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.utils.BitmapRotaingUtils;

import java.io.File;
import java.io.IOException;

public class ImageAddService extends IntentService {
    private final String TAG = "ImageAddService";
    /**
     * Static, so the editor set through one instance is seen by the instance the system creates
     * for each intent; after clearPhotoEditor every addImageView returns early.
     */
    private static PhotoEditor photoEditor;
    private String savedPath;
    private final int PING_CHECK_SEND_CNT = 1;


    public void startImageAdd(Context context, String uri, int tag, int size, int index) {
        Intent intent = new Intent(context, ImageAddService.class);
        intent.putExtra("uri", uri);
        intent.putExtra("tag", tag);
        intent.putExtra("size", size);
        intent.putExtra("index", index);

        context.startService(intent);

    }

    public ImageAddService() {
        super("ImageAddService");

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String uri = intent.getStringExtra("uri");
        int tag = intent.getIntExtra("tag", 0);
        int size = intent.getIntExtra("size", 1);
        int index = intent.getIntExtra("index", 0);
        Logger2.d("uri:" + uri + ",tag:" + tag);
        // Only a path ending in "png" skips compression; any other path is compressed first and
        // added from the callback, and the onPictureZipNull path adds no view.
        if (uri != null && uri.endsWith("png")) {
            Uri uris = Uri.fromFile(new File(uri));
            addImageView(uris, tag, size, index);
            return;
        }
        LuBanUtils.pictureZip(PicApplication.getContext(), uri, new LuBanUtils.Callback() {
            @Override
            public void onPictureZipDone(Uri uris, String path) {
                Log.d(TAG, "onPictureZipDone,uris:" + uris);
                addImageView(uris, tag, size, index);
            }

            @Override
            public void onPictureZipNull() {

            }
        });

    }

    public void setPhotoEditor(PhotoEditor setPhotoEditor) {
        Logger2.e("1mPhotoEditor:" + setPhotoEditor);
        photoEditor = setPhotoEditor;
        Logger2.e("2mPhotoEditor:" + photoEditor);
    }

    public void clearPhotoEditor() {
        Logger2.e("setPhotoEditorViewNull");
        if (photoEditor != null) {
            photoEditor = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void addImageView(final Uri uri, final int tag, int size, int index) {
        if (photoEditor == null) {
            return;
        }
        Logger2.e("3mPhotoEditor:" + photoEditor + ",index:" + index + ",size:" + size);
        View rootView = photoEditor.getLayout(ViewType.IMAGE);
        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
        final FrameLayout frmBorder = rootView.findViewById(R.id.frmBorder);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        final ImageView ivZoom = rootView.findViewById(R.id.iv_zoom);
        // A non-zero degree rotates the decoded bitmap before sizing, so the width and height
        // comparison below sees the rotated dimensions.
        int degree = BitmapRotaingUtils.readPictureDegree(uri.getPath());
        Log.e(TAG, "添加了的角度，" + degree);
        if (degree != 0) {
            try {
                Bitmap bitmap = BitmapRotaingUtils.rotateBitmap(degree, BitmapToUriUtils.getPngBitmapFormUri(this, uri));
                if (bitmap == null) {
                    return;
                }
                int bitmapwidth = bitmap.getWidth();
                int bitmapheight = bitmap.getHeight();

                int editorwidth = photoEditor.getParentView().getWidth();
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                // Only the longer side is set, to two thirds of the editor's width, and the other
                // keeps its layout value. Example: a 900 px editor and a 1200x800 bitmap give
                // width 600, while a square bitmap takes the height branch.
                if (bitmapwidth > bitmapheight) {
                    layoutParams.width = editorwidth * 2 / 3;
                } else {
                    layoutParams.height = editorwidth * 2 / 3;
                }

                imageView.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Bitmap bitmap = BitmapToUriUtils.getPngBitmapFormUri(this, uri);
                if (bitmap == null) {
                    return;
                }

                int bitmapwidth = bitmap.getWidth();
                int bitmapheight = bitmap.getHeight();
                int editorwidth = photoEditor.getParentView().getWidth();
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                if (bitmapwidth > bitmapheight) {
                    layoutParams.width = editorwidth * 2 / 3;
                } else {
                    layoutParams.height = editorwidth * 2 / 3;
                }
                imageView.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "添加了图片，宽高imageView:" + imageView.getWidth() + "," + imageView.getHeight() + "," + rootView.getWidth() + "," + rootView.getHeight());
            }
        });
        // Clearing the text helper box works on views, so it is posted to the main looper instead
        // of running on this worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                photoEditor.clearTextHelperBox();
            }
        });
        // imgClose's tag doubles as the selection state: false means the border, close and zoom
        // controls are hidden.
        imgClose.setTag(false);
        MultiTouchListener multiTouchListener = photoEditor.getMultiTouchListener(ViewType.IMAGE);
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                Log.e(TAG, "onTouchViewChange:点击了了" + (boolean) imgClose.getTag());
                photoEditor.clearTextHelperBox();
                // Each tap flips that state. Starting from false, the first tap shows the rounded
                // border and both controls and stores true; the next tap hides them and stores
                // false.
                boolean isBackgroundVisible = imgClose.getTag() != null && (boolean) imgClose.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_iv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                ivZoom.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);

                imgClose.setTag(!isBackgroundVisible);

            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onDoubleClick() {

            }
        });
        // rootView is labelled with the caller's tag number, and the image view carries its URI, a
        // no-filter state and index "0"; FilterAddService finds the view by this URI tag to size
        // its filter output.
        rootView.setTag(R.id.tag_rootview_type, "image_tag_type_" + tag);
        imageView.setTag(R.id.tag_iv_type, uri);
        imageView.setTag(R.id.tag_iv_isfilter, PhotoFilter.NONE);
        imageView.setTag(R.id.tag_iv_isfilter_index, "0");
        rootView.setOnTouchListener(multiTouchListener);
        // Each image is shifted by 8 dp times its index so that several added together do not
        // stack exactly; index 3 gives 24 dp converted to pixels.
        int offset = DensityDpUtils.dip2px(8) * index;
        photoEditor.addViewToParent(rootView, ViewType.IMAGE, offset);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d("服务销毁了onDestroy");
    }

}
