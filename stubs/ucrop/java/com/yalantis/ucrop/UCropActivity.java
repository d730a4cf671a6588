/*
 * Replaces com.yalantis.ucrop.UCropActivity of the served uCrop 2.2.0 (this class file overrides
 * the AAR's) with the crop screen of the modified uCrop the app was built with. Written from the
 * 2.2.0 API (javap) and the app's calls; it keeps 2.2.0's constants and its crop view (UCropView,
 * GestureCropImageView, OverlayView) and adds what the modified uCrop does:
 *  - when the crop is saved, a BitmapBean(path, Options.setResultLayer, shape) is posted on the
 *    app's RxBus (com.valvotra.app.http.bus.RxBus) besides the usual RESULT_OK intent;
 *  - with Options.setExtraResultLayer(true) the screen then shows the result and stays until the
 *    receiver calls the static finishActivity(); otherwise it closes itself;
 *  - Options.setExtraCircleRectHeartLayer picks a rectangular or a round crop frame.
 * Every caller hides the bottom controls, so this screen has none: a toolbar (close, crop) over
 * the crop view, with the gestures allowed for the first tab, as 2.2.0 does with hidden controls.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvotra.app.http.bus.RxBus;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.lang.ref.WeakReference;

/**
 * Builds the crop screen in code instead of from uCrop's layout resources. onCreate records the
 * activity in sCurrent, then calls setupViews, processOptions and setImageData in that order,
 * because the later two use the views that setupViews creates. A tap on the crop action saves the
 * image through GestureCropImageView. The result sets a RESULT_OK or RESULT_ERROR intent, and a
 * successful save also posts a BitmapBean. The screen then either finishes or covers the crop view
 * with the result until finishActivity() closes it.
 */
public class UCropActivity extends AppCompatActivity {
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    private static final int MENU_CROP = 1;
    private static final int DEFAULT_TOOLBAR_COLOR = 0xFF1E1E1E;
    private static final int RESULT_MAX_SIDE = 2048;

    /** The crop screen on display, closed by finishActivity(). */
    private static WeakReference<UCropActivity> sCurrent;

    private FrameLayout mCropFrame;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    private Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = DEFAULT_COMPRESS_QUALITY;
    private boolean mExtraResultLayer;
    private boolean mResultLayerType;
    private String mClippingType = "rect";
    private boolean mCropping;

    /** Closes the crop screen that is open, if any. */
    public static void finishActivity() {
        UCropActivity activity = sCurrent != null ? sCurrent.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        sCurrent = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = new WeakReference<>(this);
        Intent intent = getIntent();
        setupViews(intent);
        processOptions(intent);
        setImageData(intent);
    }

    @Override
    protected void onDestroy() {
        if (sCurrent != null && sCurrent.get() == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGestureCropImageView != null) {
            mGestureCropImageView.cancelAllAnimations();
        }
    }

    private void setupViews(Intent intent) {
        // UCrop.Options.EXTRA_HIDE_BOTTOM_CONTROLS is never read, so the screen has no bottom
        // controls whatever that extra holds. The public UCropActivity shows its bottom controls
        // unless that extra is true.
        int toolbarColor = intent.getIntExtra(UCrop.Options.EXTRA_TOOL_BAR_COLOR, DEFAULT_TOOLBAR_COLOR);
        int statusBarColor = intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, toolbarColor);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(statusBarColor);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MenuItem crop = toolbar.getMenu().add(0, MENU_CROP, 0, android.R.string.ok);
        crop.setIcon(android.R.drawable.ic_menu_crop);
        crop.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == MENU_CROP) {
                    cropAndSaveImage();
                    return true;
                }
                return false;
            }
        });
        root.addView(toolbar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCropFrame = new FrameLayout(this);
        mCropFrame.setBackgroundColor(Color.BLACK);
        UCropView uCropView = new UCropView(this, null);
        mCropFrame.addView(uCropView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mCropFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        mGestureCropImageView = uCropView.getCropImageView();
        mOverlayView = uCropView.getOverlayView();
        mGestureCropImageView.setTransformImageListener(new TransformImageView.TransformImageListener() {
            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onLoadFailure(Exception e) {
                setResultError(e);
                finish();
            }

            @Override
            public void onRotate(float currentAngle) {
            }

            @Override
            public void onScale(float currentScale) {
            }
        });
    }

    private void processOptions(Intent intent) {
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        if (formatName != null) {
            mCompressFormat = Bitmap.CompressFormat.valueOf(formatName);
        }
        mCompressQuality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, DEFAULT_COMPRESS_QUALITY);

        int[] gestures = intent.getIntArrayExtra(UCrop.Options.EXTRA_ALLOWED_GESTURES);
        int allowed = gestures != null && gestures.length > 0 ? gestures[0] : ALL;
        mGestureCropImageView.setScaleEnabled(allowed == ALL || allowed == SCALE);
        mGestureCropImageView.setRotateEnabled(allowed == ALL || allowed == ROTATE);

        int maxBitmapSize = intent.getIntExtra(UCrop.Options.EXTRA_MAX_BITMAP_SIZE, CropImageView.DEFAULT_MAX_BITMAP_SIZE);
        if (maxBitmapSize > 0) {
            mGestureCropImageView.setMaxBitmapSize(maxBitmapSize);
        }

        mOverlayView.setShowCropFrame(intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_FRAME, OverlayView.DEFAULT_SHOW_CROP_FRAME));
        mOverlayView.setShowCropGrid(intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_GRID, OverlayView.DEFAULT_SHOW_CROP_GRID));
        mOverlayView.setFreestyleCropEnabled(intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, OverlayView.DEFAULT_FREESTYLE_CROP_ENABLED));
        boolean circle = intent.getIntExtra(UCrop.Options.EXTRA_CIRCLE_RECT_HEART_LAYER, UCrop.Options.LAYER_RECT)
                == UCrop.Options.LAYER_CIRCLE;
        mOverlayView.setCircleDimmedLayer(circle);
        mClippingType = circle ? "circle" : "rect";

        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        mGestureCropImageView.setTargetAspectRatio(ratioX > 0 && ratioY > 0
                ? ratioX / ratioY : CropImageView.SOURCE_IMAGE_ASPECT_RATIO);

        mExtraResultLayer = intent.getBooleanExtra(UCrop.Options.EXTRA_RESULT_LAYER, false);
        mResultLayerType = intent.getBooleanExtra(UCrop.Options.EXTRA_RESULT_LAYER_TYPE, false);
    }

    private void setImageData(Intent intent) {
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (inputUri == null || outputUri == null) {
            setResultError(new NullPointerException("Both input and output Uri must be specified"));
            finish();
            return;
        }
        try {
            mGestureCropImageView.setImageUri(inputUri, outputUri);
        } catch (Exception e) {
            setResultError(e);
            finish();
        }
    }

    /** Saves the framed part of the image to the output Uri. */
    protected void cropAndSaveImage() {
        if (mCropping) {
            return;
        }
        mCropping = true;
        mGestureCropImageView.cropAndSaveImage(mCompressFormat, mCompressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                setResultUri(resultUri, mGestureCropImageView.getTargetAspectRatio(), imageWidth, imageHeight);
                RxBus.getInstance().post(new BitmapBean(resultUri.getPath(), mResultLayerType, mClippingType));
                if (mExtraResultLayer) {
                    showResultLayer(resultUri);
                } else {
                    finish();
                }
            }

            @Override
            public void onCropFailure(Throwable t) {
                mCropping = false;
                setResultError(t);
                finish();
            }
        });
    }

    /** Covers the crop view with the saved result until finishActivity() closes the screen. */
    private void showResultLayer(Uri resultUri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resultUri.getPath(), bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > RESULT_MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap result = BitmapFactory.decodeFile(resultUri.getPath(), opts);
        ImageView layer = new ImageView(this);
        layer.setBackgroundColor(Color.BLACK);
        layer.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layer.setImageBitmap(result);
        layer.setClickable(true);
        mCropFrame.addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setResultUri(Uri uri, float resultAspectRatio, int imageWidth, int imageHeight) {
        setResult(RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, uri)
                .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, resultAspectRatio)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, imageWidth)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, imageHeight));
    }

    protected void setResultError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }
}
