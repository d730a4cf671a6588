/*
 * Decodes the photo path and rotation from the intent into an upright, size-limited bitmap and
 * shows it. Pressing Next saves that bitmap as a PNG in the cache folder on an AsyncTask, then
 * opens SmearPhotoActivity with the original path, the PNG path and the unchanged degree string,
 * and finishes. If decoding fails, Next stays disabled.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.utils.BitmapRotaingUtils;
import com.valvotra.app.smartprint.utils.ToolbarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DIY print, step 3: shows the photo upright. "Next" writes the upright picture as the layer to
 * smear (PNG in the cache folder) and opens {@link SmearPhotoActivity} with the original photo as
 * the background, the new picture as the top layer and the rotation of the background.
 */
public class DiyEditActivity extends BaseActivity implements View.OnClickListener {
    /** Longest side of the working picture, to keep it in memory comfortably. */
    private static final int MAX_SIDE = 1600;

    private String photoPath;
    private String degree;
    private Bitmap uprightBitmap;
    private Button nextButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_diy_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.editor_diy_edit_title);

        photoPath = getIntent().getStringExtra("image_photo_diy_uri");
        // The degree arrives as a string such as "90" and is passed on unchanged.
        degree = getIntent().getStringExtra("image_photo_diy_degree");

        ImageView photoView = findViewById(R.id.iv_diy_edit);
        nextButton = findViewById(R.id.bt_diy_edit);
        nextButton.setOnClickListener(this);

        // Decoding runs on the main thread while the screen is being created.
        uprightBitmap = decodeUpright(photoPath, degree);
        if (uprightBitmap != null) {
            photoView.setImageBitmap(uprightBitmap);
        } else {
            nextButton.setEnabled(false);
            showMessage("照片读取失败");
        }
    }

    /** Decodes the photo (scaled down to at most MAX_SIDE) and turns it by the given degrees. */
    static Bitmap decodeUpright(String path, String degree) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample size until both sides fit, e.g. 4000x3000 is still 2000x1500 at 2 and
        // becomes 1000x750 at 4. If the bounds pass reads no size the sides are not positive, so
        // the loop stops at 1 and the second decode decides.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The degree must be a whole-number string; null or "0" skips the rotation and the decoded
        // bitmap is returned as it is.
        if (bitmap != null && degree != null && !degree.equals("0")) {
            bitmap = BitmapRotaingUtils.rotateBitmap(Integer.valueOf(degree), bitmap);
        }
        return bitmap;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        // Taps on other views, or with no decoded picture, do nothing.
        if (v.getId() != R.id.bt_diy_edit || uprightBitmap == null) {
            return;
        }
        // Disabled while saving so a second tap cannot start another write.
        nextButton.setEnabled(false);
        showProgress("处理中...");
        // Captured as final locals so the background task uses this bitmap and file name.
        final Bitmap bitmap = uprightBitmap;
        final File file = new File(getCacheDir(), "deli_diy_top_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".png");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    FileOutputStream out = new FileOutputStream(file, false);
                    try {
                        // The quality value of 100 has no effect for PNG, which is lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        // The stream is closed even when compress or flush throws, and an
                        // IOException from any of these reports failure.
                        out.close();
                    }
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                dismissProgress();
                // Re-enabled in both outcomes; on success the activity finishes right after
                // starting the next screen.
                nextButton.setEnabled(true);
                if (!ok) {
                    showMessage("照片保存失败");
                    return;
                }
                startActivity(new Intent(DiyEditActivity.this, SmearPhotoActivity.class)
                        .putExtra("image_photo_diy_smear_bg", photoPath)
                        .putExtra("image_photo_diy_smear_top", file.getAbsolutePath())
                        .putExtra("image_photo_diy_smear_top_degree", degree));
                finish();
            }
        }.execute();
    }
}
