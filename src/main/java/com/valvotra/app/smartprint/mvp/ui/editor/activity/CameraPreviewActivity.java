/*
 * Shows an image whose file path arrives in the starting intent, then forwards that path and its
 * rotation string to DiyEditActivity when the button is tapped, closing itself. When the degree is
 * null or "0", Glide loads the file asynchronously with a white placeholder. Any other degree is
 * parsed as an integer, and the file is decoded synchronously and turned by rotateBitmap. Screen
 * size is read into fields and only logged. cropBitmap works out a centered square region.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.utils.ToolbarHelper;

public class CameraPreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView previewImage;
    private Button confirmButton;

    private String filePath;
    /**
     * Kept as the raw intent string; it is parsed with Integer.valueOf only on the rotation path,
     * so it must then be an integer string or NumberFormatException is thrown.
     */
    private String degree;

    private int mWidth;
    private int mHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.statusBarLightMode(CameraPreviewActivity.this);

        setContentView(R.layout.activity_diy_preview);

        initToolbar();

        filePath = getIntent().getStringExtra("key_diy_preview_path");
        degree = getIntent().getStringExtra("key_diy_preview_degree");
        Logger2.d("filePath:" + filePath + "," + degree);

        previewImage = findViewById(R.id.iv_diy_preview);
        confirmButton = findViewById(R.id.bt_diy_preview);
        confirmButton.setOnClickListener(this);

        // Posting defers the size log until after layout, when the view's measured width and
        // height are known rather than zero.
        previewImage.post(new Runnable() {
            @Override
            public void run() {
                Logger2.d("ivPreview,width:" + previewImage.getWidth()
                    + ",height:" + previewImage.getHeight());
            }
        });

        // 获取屏幕信息
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        Logger2.d("mWidth:" + mWidth + ",mHeight:" + mHeight);

        if (degree == null || degree.equals("0")) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.drawable.bg_white);
            options.error(R.drawable.bg_white);
            options.dontAnimate();
            // The application context ties the Glide request to the application lifecycle, not to
            // this activity.
            Glide.with(PicApplication.getContext())
                .asBitmap()
                .load(filePath)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {

                        Logger2.e("Glide,iWidth:" + bitmap.getWidth() + ",iHeight:" + bitmap.getHeight());
                        previewImage.setImageBitmap(bitmap);

                    }
                });
        } else {
            // decodeFile returns null for a missing or undecodable file; the null then goes
            // straight to setImageBitmap and the view shows no image.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                bitmap = rotateBitmap(Integer.valueOf(degree), bitmap);
            }
            previewImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Takes a square 80% of the bitmap width, centered on both axes: for 1000x1200, the side is
     * 800, retX is 100 and retY is 200, giving an 800x800 bitmap.
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();

        double dDsWidth = 0.8;

        int width = (int) (iWidth * dDsWidth);

        // 设置想要的大小
        int newWidth = width;

        int retX = (iWidth - newWidth) / 2;
        int retY = (iHeight - newWidth) / 2;
        Logger2.e("cropBitmap:" + iWidth + ",iHeight:" + iHeight + ",retX:" + retX + ",retY:" + retY + ",mWidth:" + newWidth);
        return Bitmap.createBitmap(bitmap, retX, retY, newWidth, newWidth);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(CameraPreviewActivity.this);
        /*
         * 返回监听控制     返回事件
         */
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("预览");
    }

    @Override
    public void onClick(View view) {
        // The same path and degree are passed on under the editor's own extra keys; finish()
        // removes this preview from the back stack.
        startActivity(new Intent(CameraPreviewActivity.this, DiyEditActivity.class)
                .putExtra("image_photo_diy_uri", filePath)
                .putExtra("image_photo_diy_degree", degree)
        );
        finish();
    }

    /**
     * 解决照片旋转的问题
     */
    public static Bitmap rotateBitmap(int rotateDegree, Bitmap bitmap) {
        // Rotates through a matrix with filtering on, so 90 applied to a 400x300 bitmap yields
        // 300x400. If createBitmap runs out of memory, the original is returned untouched. On
        // success the original is recycled, so callers must use only the returned bitmap
        // afterwards.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        Bitmap rotaBitmap = null;
        try {
            rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {

        }
        if (rotaBitmap != null) {
            //若rotaBitmap初始化不为空
            if (bitmap != null) {
                //先释放原先的bitmap，然后把原先bitmap指向新建的rotaBitmap
                bitmap.recycle();
            }
            bitmap = rotaBitmap;
        }
        return bitmap;
    }
}
