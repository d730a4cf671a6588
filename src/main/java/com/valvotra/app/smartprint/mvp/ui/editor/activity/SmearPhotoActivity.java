/*
 * Shows a background photo under a semi-transparent brush layer that starts with a second image
 * drawn on it. The user picks one of three brush sizes and confirms the smear. The print menu item
 * then saves the brush layer as a PNG in the cache directory and opens the preview screen.
 * onCreate reads three intent extras into fields that saveAndPreview later forwards. The brush
 * layer stays at 0.80 alpha while editing and is set opaque only around the capture of its drawing
 * cache. The activity finishes only after a successful save.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.DiyBrushView;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.utils.BitmapRotaingUtils;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.view.TabRadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmearPhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bgImageView;
    private DiyBrushView diyBrushView;

    private Button sureButton;
    private TabRadioButton minRadio;
    private TabRadioButton midRadio;
    private TabRadioButton maxRadio;

    /**
     * These are received from the editor screen; bgImagePath and topDegree are passed on unchanged
     * to the preview, while topImagePath is only loaded into the brush view.
     */
    private String bgImagePath;
    private String topImagePath;
    private String topDegree;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(SmearPhotoActivity.this);
        setContentView(R.layout.activity_diy_smear);

        initToolbar();
        //获取编辑页相关数据
        Intent intent = getIntent();
        bgImagePath = intent.getStringExtra("image_photo_diy_smear_bg");
        topImagePath = intent.getStringExtra("image_photo_diy_smear_top");
        topDegree = intent.getStringExtra("image_photo_diy_smear_top_degree");


        RadioGroup smearRadioGroup = (RadioGroup) findViewById(R.id.rg_smear);
        minRadio = (TabRadioButton) findViewById(R.id.rb_smear_min);
        midRadio = (TabRadioButton) findViewById(R.id.rb_smear_zhong);
        maxRadio = (TabRadioButton) findViewById(R.id.rb_smear_max);


        diyBrushView = (DiyBrushView) findViewById(R.id.iv_diy_smear);
        bgImageView = (ImageView) findViewById(R.id.iv_diy_smear_bg);
        sureButton = (Button) findViewById(R.id.bt_smear_sure);

        sureButton.setOnClickListener(this);
        minRadio.setOnClickListener(this);
        midRadio.setOnClickListener(this);
        maxRadio.setOnClickListener(this);

        diyBrushView.setBrushDrawingMode(true);
        RequestOptions mRequestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg_white).error(R.drawable.bg_white)
                .dontAnimate();
        // The top image loads asynchronously through Glide with the application context, so the
        // request isn't tied to this activity; the brush view gets the bitmap only when loading
        // succeeds, and on failure drawBitmap is never called.
        Glide.with(PicApplication.getContext()).asBitmap().load(topImagePath).apply(mRequestOptions)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        diyBrushView.drawBitmap(resource);
                    }
                });


        // The background is decoded synchronously on the main thread at full size; decodeFile
        // returns null when the file can't be decoded, and that null is then set on the image
        // view.
        Bitmap bitmap = BitmapFactory.decodeFile(bgImagePath);
        Bitmap bitmapFinal = bitmap;
        // Rotation applies only when the extra is present and not "0"; for example "90" is parsed
        // and the background bitmap is turned by 90, while a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if(topDegree != null && !topDegree.equals("0")) {
            int d = Integer.valueOf(topDegree);
            // 旋转照片
            bitmapFinal = BitmapRotaingUtils.rotateBitmap(d, bitmap);
        }
        bgImageView.setImageBitmap(bitmapFinal);
        // Partial transparency lets the background show through the brush layer; saveAndPreview
        // restores this same 0.80 after capturing.
        diyBrushView.setAlpha(0.80f);

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(SmearPhotoActivity.this);
        toolbar.setNavigationOnClickListener(new BackClickListener(SmearPhotoActivity.this));
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("DIY编辑");
    }

    @Override
    public void onClick(View v) {
        // The min, middle and max buttons set brush sizes 10, 20 and 30; the confirm button calls
        // confirmSmear.
        switch (v.getId()) {
            case R.id.bt_smear_sure:
                diyBrushView.confirmSmear();
                break;
            case R.id.rb_smear_max:
                diyBrushView.setBrushSize(30.0F);
                break;
            case R.id.rb_smear_zhong:
                diyBrushView.setBrushSize(20.0F);
                break;
            case R.id.rb_smear_min:
                diyBrushView.setBrushSize(10.0F);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载菜单布局到toolbar
        getMenuInflater().inflate(R.menu.menu_print, menu);
        // Returning true makes the inflated print menu visible in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //处理右上角打印点击事件
            case R.id.menu_print:
                saveAndPreview();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存到缓存目录并跳转
     */
    @SuppressLint("MissingPermission")
    private void saveAndPreview() {
        // When the permission check returns false, nothing is shown or written.
        if (checkAndRequestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showProgress("打印准备中...");
            String fileName;// 文件命名
            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            // The name has one-second resolution, so two saves within the same second map to the
            // same file, and the second overwrites it because the stream opens with append set to
            // false.
            fileName = mDateFormat.format(new Date(System.currentTimeMillis()));
            File file = new File(getCacheDir() + File.separator + "deli_" + fileName + ".png");
            Logger2.d("saveImage...." + file.getAbsolutePath());
            try {
                // 现在不透明
                diyBrushView.setAlpha(1.00F);
                file.createNewFile();
                // Turning the cache off and then on discards any earlier cached bitmap, so
                // getDrawingCache renders the view's current contents.
                diyBrushView.setDrawingCacheEnabled(false);
                diyBrushView.setDrawingCacheEnabled(true);
                Bitmap bitmap = diyBrushView.getDrawingCache();
                FileOutputStream fos = new FileOutputStream(file, false);
                // getDrawingCache can return null, for example for a view with zero size; then the
                // empty file's stream is still closed and an error message is shown.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                    // Turning the cache off after writing releases the captured bitmap.
                    diyBrushView.setDrawingCacheEnabled(false);

                    // 恢复透明度 方便下次重新编辑
                    diyBrushView.setAlpha(0.80F);
                    // 隐藏进度条
                    dismissProgress();
                    Logger2.d("~~~bgpath:"+bgImagePath+",toppath:"+file.getAbsolutePath()+",degree:"+topDegree);
                    // ContentActivity receives key_fragment 21, the original background path and
                    // degree, and the saved PNG's path as the new top layer.
                    startActivity(new Intent(this, ContentActivity.class)
                            .putExtra("key_fragment", 21)
                            .putExtra("key_diy_preview_smear_bg", bgImagePath)
                            .putExtra("key_diy_preview_smear_top", file.getAbsolutePath())
                            .putExtra("key_diy_preview_smear_top_degree", topDegree));
                    // Only this success branch finishes the activity; on the null branch the user
                    // stays here to try again.
                    finish();
                } else {
                    fos.flush();
                    fos.close();
                    diyBrushView.setDrawingCacheEnabled(false);
                    diyBrushView.setAlpha(0.80F);
                    dismissProgress();
                    showMessage("创建任务错误,请重试");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException from creating, opening or writing the file ends here, and its
                // message is shown to the user.
                dismissProgress();
                showMessage(e.getMessage());
            }
        }
    }


}
