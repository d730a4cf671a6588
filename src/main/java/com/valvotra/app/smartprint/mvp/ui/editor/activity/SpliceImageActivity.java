/*
 * Lets the user frame part of a local image and cut it into 2, 4, 6 or 9 tiles, saved as PNG files
 * for a preview screen. onCreate reads the image path from the SPLICE_PATH extra and shows it in
 * the container rlSplice. Once layout is done, a centered CropCoverDrawable overlay marks the
 * frame, and the radio buttons swap that overlay through onClick. The confirm menu item calls
 * startSpliceTask, which snapshots the framed region on the UI thread and then cuts and writes the
 * tiles on a background AsyncTask. cellWidth and cellHeight, computed once after layout, size both
 * the overlay and the snapshot, and the cache/splice folder holding the tiles is emptied when the
 * screen opens and when it closes.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.photoedit.type.ViewType;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.SpliceData;
import com.valvotra.app.smartprint.mvp.ui.editor.ViewTouchListener;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.fragment.SplicePreviewFragment;
import com.valvotra.app.smartprint.utils.AppCacheUtil;
import com.valvotra.app.smartprint.utils.ToolbarHelper;
import com.valvotra.app.smartprint.view.CropCoverDrawable;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SpliceImageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_bottom_line)
    View toolbarBottomLine;
    @BindView(R.id.rl_splice)
    RelativeLayout rlSplice;
    @BindView(R.id.guideline)
    Guideline guideline;
    @BindView(R.id.rb_splice_2)
    RadioButton rbSplice2;
    @BindView(R.id.rb_splice_4)
    RadioButton rbSplice4;
    @BindView(R.id.rb_splice_6)
    RadioButton rbSplice6;
    @BindView(R.id.rb_splice_9)
    RadioButton rbSplice9;
    @BindView(R.id.rg_splice)
    RadioGroup rgSplice;
    /**
     * Created at runtime for the source picture; it stays null until showSourceImage runs, and
     * while it is null captureCroppedBitmap returns null.
     */
    private ImageView imageView;
    /**
     * Size of imageView read after its first layout; the height feeds both cell sizes.
     */
    private int imageViewWidth;
    private int imageViewHeight;
    private Bitmap.CompressFormat mCompressFormat = UCropActivity.DEFAULT_COMPRESS_FORMAT;
    private int mCompressQuality = 100;
    private String splicePath;
    /**
     * Frame sizes in pixels, set once in the runnable posted by showSourceImage and 0 before it
     * runs. onClick and startSpliceTask derive every frame from them, so the overlay and the
     * snapshot are the same size.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Overlay shown in previewView; it is replaced with a new drawable, not changed, when the tile
     * count changes.
     */
    private CropCoverDrawable coverDrawable;
    /**
     * Overlay view stacked above imageView; it stays null until layout, and onClick ignores taps
     * until then.
     */
    private ImageView previewView;
    /**
     * Created on each confirm tap in onOptionsItemSelected before startSpliceTask runs, because
     * the task's onPreExecute shows it.
     */
    private ProgressDialog progressDialog2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_splice_image);
        // initToolbar looks its views up itself, so it does not depend on the ButterKnife binding
        // below.
        initToolbar();
        ButterKnife.bind(this);
        rbSplice2.setOnClickListener(this);
        rbSplice4.setOnClickListener(this);
        rbSplice6.setOnClickListener(this);
        rbSplice9.setOnClickListener(this);
        // Frees Glide's memory cache and empties cache/splice, so tiles from an earlier session
        // are gone before new ones are written.
        Glide.get(PicApplication.getContext()).clearMemory();
        new ClearCacheTask().execute();
        // With no SPLICE_PATH extra nothing is shown and previewView stays null, so the radio
        // buttons have no effect.
        splicePath = getIntent().getStringExtra("SPLICE_PATH");
        if (splicePath != null) {
            showSourceImage(splicePath);
        }

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarHelper.disableShowTitle(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        tv.setText("拼接大图");
    }

    private void showSourceImage(String path) {
        imageView = new ImageView(this);
        Uri uri = Uri.fromFile(new File(path));
        imageView.setImageURI(uri);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        // The listener from newGestureListener is constructed around the container rlSplice, not
        // around the image view it is attached to.
        ViewTouchListener touchListener = newGestureListener(ViewType.IMAGE);
        touchListener.setClickListener(new ViewTouchListener.ClickListener() {
            @Override
            public void onClick() {
                Logger2.d("\u70b9\u51fb\u4e86");
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onDoubleClick() {

            }
        });
        imageView.setOnTouchListener(touchListener);
        int W = rlSplice.getWidth();
        int H = rlSplice.getHeight();
        final Rect clipRect = new Rect();
        clipRect.set(0, 0, W, H);
        // Added with its layout params set to MATCH_PARENT, so it fills the container.
        rlSplice.addView(imageView);
        imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // View sizes are known only after layout, so the cell sizes and the overlay are set up in
        // a posted runnable.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageViewWidth = imageView.getWidth();
                imageViewHeight = imageView.getHeight();
                final int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
                // The 6-tile frame is cellWidth × 1.5 high, so cellWidth is kept to 2/3 of the
                // container height (in landscape, say) for every frame to fit.
                cellWidth = (int) Math.min(mScreenWidth * 0.8, imageViewHeight * 2 / 3);
                // Example: a screen width of 1080 and an image view height of 1500 give cellWidth
                // = min(864, 1000) = 864 and cellHeight = 1200. The 2-tile frame is then 600 ×
                // 1200, the 4- and 9-tile frames 864 × 864, and the 6-tile frame 864 × 1296.
                cellHeight = (int) (imageViewHeight * 0.8);
                // Starts with the 2-tile frame, the same one startSpliceTask uses when no radio
                // button is checked.
                coverDrawable = new CropCoverDrawable(2, cellHeight / 2, cellHeight);
                previewView = new ImageView(SpliceImageActivity.this);
                previewView.setImageDrawable(coverDrawable);
                previewView.setElevation(4);
                // Uses the centered MATCH_PARENT params and the elevation of 4 so it draws above
                // imageView.
                rlSplice.addView(previewView, params);
            }
        });

    }

    /**
     * Renders rlSplice into a bitmap of the container's size, keeps only the centered w × h frame
     * on a white background, then crops that frame out, so the result is exactly w × h.
     */
    public Bitmap captureCroppedBitmap(int w, int h) {
        Bitmap bitmap = null;
        // 截图
        if (imageView != null) {
            int width = rlSplice.getWidth();
            int height = rlSplice.getHeight();
            Rect rect = new Rect();
            rlSplice.getGlobalVisibleRect(rect);
            int top = rect.top;
            Logger2.d("top:" + top + "w:" + w + ",h:" + h + ",width:" + width + ",height:" + height + ",i1:" + (height / 2 - h / 2 + top));

            Paint xPaint = new Paint();
            xPaint.setAntiAlias(true);
            previewView.setVisibility(View.INVISIBLE);//需要画笔画出前隐藏
            // Turning the drawing cache off and on drops any stale cache, so getDrawingCache below
            // renders the container afresh while the overlay is hidden.
            rlSplice.setDrawingCacheEnabled(false);
            rlSplice.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas xCanvas = new Canvas(bitmap);
            xCanvas.drawColor(0xffffffff);
            // Inside this layer the centered rectangle is drawn first. With SRC_IN, the container
            // snapshot keeps only its pixels over that rectangle, and everything outside stays
            // transparent, so the white background shows there once the layer is restored.
            int layerId = xCanvas.saveLayer(0, 0, rect.width(), rect.height(), null, Canvas.ALL_SAVE_FLAG);
            Path path = new Path();
            // Example: a 1080 × 1500 container and a 600 × 1200 frame give the rectangle from
            // (240, 150) to (840, 1350).
            path.addRect(width / 2 - w / 2, height / 2 - h / 2, width / 2 + w / 2, height / 2 + h / 2, Path.Direction.CW);
            xCanvas.drawPath(path, xPaint);
            xPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            xCanvas.drawBitmap(rlSplice.getDrawingCache(), 0, 0, xPaint);
            // The overlay is shown again right after the snapshot is drawn, so it is hidden only
            // for this capture.
            previewView.setVisibility(View.VISIBLE);
            xPaint.setXfermode(null);
            xCanvas.restoreToCount(layerId);
            rlSplice.setDrawingCacheEnabled(false);
            // cropBitmap cuts the same centered rectangle, so the tiles hold only the framed area.
            bitmap = cropBitmap(bitmap, w, h);
        }
        return bitmap;

    }

    /**
     * Cuts the centered w × h region: for a 1080 × 1500 bitmap and a 600 × 1200 frame, retX = 240
     * and retY = 150. Bitmap.createBitmap throws IllegalArgumentException when w or h is 0 or
     * larger than the bitmap.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int w, int h) {
        Bitmap result = null;
        int iwidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        int ww = (int) (iwidth * 0.8);
        int retX = (iwidth - w) / 2;
        int retY = (iHeight - h) / 2;

        Logger2.e("cropBitmap:" + iwidth + ",iHeight:" + iHeight + ",retX:" + retX + ",retY:" + retY + ",ww:" + w);
        result = Bitmap.createBitmap(bitmap, retX, retY, w, h);
        return result;
    }

    @NonNull
    private ViewTouchListener newGestureListener(final ViewType viewType) {
        return new ViewTouchListener(rlSplice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_sure holds the confirm item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sure:
                Logger2.d("path:" + "点击了");
                // The dialog must exist before startSpliceTask runs, because the task's
                // onPreExecute shows it and postResult dismisses it. It is not cancelable, so the
                // user waits for the tiles.
                progressDialog2 = new ProgressDialog(this);
                progressDialog2.setIndeterminate(true);
                progressDialog2.setTitle("处理中..");
                progressDialog2.setCancelable(false);
                // An IOException from startSpliceTask is only logged, and the screen stays as it
                // is.
                try {
                    startSpliceTask("111");
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.d("onOptionsItemSelected:" + e.getMessage());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    public void startSpliceTask(final String path) throws IOException {
        // These sizes must equal the ones onClick passes to CropCoverDrawable, so the snapshot
        // matches the overlay the user sees. With no button checked, the 2-tile frame is used, the
        // same as the first overlay.
        final int checkedRadioButtonId = rgSplice.getCheckedRadioButtonId();
        int sliceNum = 0;
        int w = 0;
        int h = 0;
        if (checkedRadioButtonId == R.id.rb_splice_2) {
            w = cellHeight / 2;
            h = cellHeight;
            sliceNum = 2;
        } else if (checkedRadioButtonId == R.id.rb_splice_4) {
            w = cellWidth;
            h = cellWidth;
            sliceNum = 4;
        } else if (checkedRadioButtonId == R.id.rb_splice_6) {
            w = cellWidth;
            h = cellWidth * 3 / 2;
            sliceNum = 6;
        } else if (checkedRadioButtonId == R.id.rb_splice_9) {
            w = cellWidth;
            h = cellWidth;
            sliceNum = 9;
        } else {
            w = cellHeight / 2;
            h = cellHeight;
            sliceNum = 2;
        }
        // The snapshot is taken before the AsyncTask starts, because it reads and draws views,
        // which has to happen on the UI thread.
        final Bitmap sourceBitmap = captureCroppedBitmap(w, h);
        Glide.get(PicApplication.getContext()).clearMemory();
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog2.show();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // The three strings are the tile count, frame width and frame height, in the order
                // they are passed to execute below.
                String[] params = (String[]) objects;
                return splice(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                postResult((ArrayList<SpliceData>) o);
            }

            // Returns null when splitting throws IOException or the snapshot is null; postResult
            // turns null into an error toast.
            protected ArrayList<SpliceData> splice(String... params) {
                ArrayList<SpliceData> lastSlices = null;
                try {
                    lastSlices = splitIntoSlices(sourceBitmap, Integer.parseInt(params[0]), Integer.parseInt(params[1]),Integer.parseInt(params[2]));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return lastSlices;
            }

            // Runs on the UI thread via onPostExecute. It dismisses the dialog, then either hands
            // the tile list to SplicePreviewFragment.launch or shows an error toast.
            protected void postResult(ArrayList<SpliceData> result) {
                super.onPostExecute(result);
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
                if (result != null) {
                    SplicePreviewFragment.launch(SpliceImageActivity.this, result);

                } else {
                    Toast.makeText(SpliceImageActivity.this, "错误,请稍候重试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(new String[]{sliceNum + "", w + "", h + ""});
    }

    /**
     * Writes the bitmap as PNG to cache/splice/fileName, replacing any file of that name, and
     * returns its absolute path. It returns null for a null bitmap, when the folder cannot be
     * prepared, or when the old file cannot be deleted. The bitmap is recycled after writing, so
     * callers must not use it afterwards.
     */
    String saveBitmapToCache(Bitmap bitmap, String fileName) throws IOException {
        String path = null;
        if (bitmap != null) {

            File file = new File(getCacheDir() + File.separator + "splice", fileName);
            if (file.getParentFile().exists() || file.mkdirs()) {
                // the FileOutputStream will NOT create non-existing directories
                if (!file.exists() || file.delete()) {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws; the exception still propagates, and in that case the bitmap is
                        // not recycled.
                        out.close();
                    }
                    bitmap.recycle();
                    path = file.getAbsolutePath();
                }
            }
        }
        return path;
    }


    /**
     * @param bitmap 原始图片
     * @return 操作成功的切片List
     */
    private ArrayList<SpliceData> splitIntoSlices(Bitmap bitmap, int sliceNum, int w, int h) throws IOException {
        // Cuts the w × h snapshot into a grid read row by row, top-left first, saving each tile
        // under a fixed name so each run overwrites the last one. A null bitmap yields null, and a
        // sliceNum other than 2, 4, 6 or 9 yields an empty list.
        ArrayList<SpliceData> lastSlices = null;
        if (null != bitmap) {
            lastSlices = new ArrayList<>();
            // Two tiles: the top and bottom halves, each w wide and h / 2 high. For 600 × 1200,
            // both are 600 × 600, starting at y 0 and y 600.
            if (sliceNum == 2) {
                int iwidth = w;
                int iHeight = h;
                Logger2.e("cropBitmap2:" + iwidth + ",iHeight:" + iHeight);
                Bitmap bitmapTop = Bitmap.createBitmap(bitmap, 0, 0, iwidth, iHeight / 2);
                Bitmap bitmapBottom = Bitmap.createBitmap(bitmap, 0, iHeight / 2, iwidth, iHeight / 2);

                String path2 = saveBitmapToCache(bitmapTop, "deli_splice_2_1.png");
                String path3 = saveBitmapToCache(bitmapBottom, "deli_splice_2_2.png");
                lastSlices.add(new SpliceData(path2));
                lastSlices.add(new SpliceData(path3));
            } else if (sliceNum == 4) {
                int iwidth = w;
                int iHeight = h;
                int ww = iwidth / 2;
                int hh = iHeight / 2;
                Logger2.e("cropBitmap4:" + iwidth + ",iHeight:" + iHeight + ",ww:" + ww);
                Bitmap bitmapTopLeft = Bitmap.createBitmap(bitmap, 0, 0, ww, hh);
                Bitmap bitmapTopRight = Bitmap.createBitmap(bitmap, iwidth / 2, 0, ww, hh);
                Bitmap bitmapBottomLeft = Bitmap.createBitmap(bitmap, 0, iHeight / 2, ww, hh);
                Bitmap bitmapBottomRight = Bitmap.createBitmap(bitmap, iwidth / 2, iHeight / 2, ww, hh);

                String path1 = saveBitmapToCache(bitmapTopLeft, "deli_splice_4_1.png");
                String path2 = saveBitmapToCache(bitmapTopRight, "deli_splice_4_2.png");
                String path3 = saveBitmapToCache(bitmapBottomLeft, "deli_splice_4_3.png");
                String path4 = saveBitmapToCache(bitmapBottomRight, "deli_splice_4_4.png");

                lastSlices.add(new SpliceData(path1));
                lastSlices.add(new SpliceData(path2));
                lastSlices.add(new SpliceData(path3));
                lastSlices.add(new SpliceData(path4));
            } else if (sliceNum == 6) {
                int iwidth = w;
                int iHeight = h;
                int ww = iwidth / 2;
                int hh = iHeight / 3;
                Logger2.e("cropBitmap6:" + iwidth + ",iHeight:" + iHeight + ",ww:" + ww + ",hh:" + hh);
                Bitmap bitmapRow1Cloumn1 = Bitmap.createBitmap(bitmap, 0, 0, ww, hh);
                Bitmap bitmapRow1Cloumn2 = Bitmap.createBitmap(bitmap, iwidth / 2, 0, ww, hh);
                Bitmap bitmapRow2Cloumn1 = Bitmap.createBitmap(bitmap, 0, iHeight / 3, ww, hh);
                Bitmap bitmapRow2Cloumn2 = Bitmap.createBitmap(bitmap, iwidth / 2, iHeight / 3, ww, hh);
                Bitmap bitmapRow3Cloumn1 = Bitmap.createBitmap(bitmap, 0, iHeight / 3 * 2, ww, hh);
                Bitmap bitmapRow3Cloumn2 = Bitmap.createBitmap(bitmap, iwidth / 2, iHeight / 3 * 2, ww, hh);

                String path1 = saveBitmapToCache(bitmapRow1Cloumn1, "deli_splice_6_1.png");
                String path2 = saveBitmapToCache(bitmapRow1Cloumn2, "deli_splice_6_2.png");
                String path3 = saveBitmapToCache(bitmapRow2Cloumn1, "deli_splice_6_3.png");
                String path4 = saveBitmapToCache(bitmapRow2Cloumn2, "deli_splice_6_4.png");
                String path5 = saveBitmapToCache(bitmapRow3Cloumn1, "deli_splice_6_5.png");
                String path6 = saveBitmapToCache(bitmapRow3Cloumn2, "deli_splice_6_6.png");

                lastSlices.add(new SpliceData(path1));
                lastSlices.add(new SpliceData(path2));
                lastSlices.add(new SpliceData(path3));
                lastSlices.add(new SpliceData(path4));
                lastSlices.add(new SpliceData(path5));
                lastSlices.add(new SpliceData(path6));
            } else if (sliceNum == 9) {
                int iwidth = w;
                int iHeight = h;
                int ww = iwidth / 3;
                int hh = iHeight / 3;
                Logger2.e("cropBitmap9:" + iwidth + ",iHeight:" + iHeight + ",ww:" + ww + ",hh:" + hh);
                Bitmap bitmapRow1Cloumn1 = Bitmap.createBitmap(bitmap, 0, 0, ww, hh);
                Bitmap bitmapRow1Cloumn2 = Bitmap.createBitmap(bitmap, iwidth / 3, 0, ww, hh);
                Bitmap bitmapRow1Cloumn3 = Bitmap.createBitmap(bitmap, iwidth / 3 * 2, 0, ww, hh);
                Bitmap bitmapRow2Cloumn1 = Bitmap.createBitmap(bitmap, 0, iHeight / 3, ww, hh);
                Bitmap bitmapRow2Cloumn2 = Bitmap.createBitmap(bitmap, iwidth / 3, iHeight / 3, ww, hh);
                Bitmap bitmapRow2Cloumn3 = Bitmap.createBitmap(bitmap, iwidth / 3 * 2, iHeight / 3, ww, hh);
                Bitmap bitmapRow3Cloumn1 = Bitmap.createBitmap(bitmap, 0, iHeight / 3 * 2, ww, hh);
                Bitmap bitmapRow3Cloumn2 = Bitmap.createBitmap(bitmap, iwidth / 3, iHeight / 3 * 2, ww, hh);
                Bitmap bitmapRow3Cloumn3 = Bitmap.createBitmap(bitmap, iwidth / 3 * 2, iHeight / 3 * 2, ww, hh);

                // Each save recycles its tile. The file names carry the tile count and position,
                // so one tile set does not overwrite another.
                String path1 = saveBitmapToCache(bitmapRow1Cloumn1, "deli_splice_9_1.png");
                String path2 = saveBitmapToCache(bitmapRow1Cloumn2, "deli_splice_9_2.png");
                String path3 = saveBitmapToCache(bitmapRow1Cloumn3, "deli_splice_9_3.png");
                String path4 = saveBitmapToCache(bitmapRow2Cloumn1, "deli_splice_9_4.png");
                String path5 = saveBitmapToCache(bitmapRow2Cloumn2, "deli_splice_9_5.png");
                String path6 = saveBitmapToCache(bitmapRow2Cloumn3, "deli_splice_9_6.png");
                String path7 = saveBitmapToCache(bitmapRow3Cloumn1, "deli_splice_9_7.png");
                String path8 = saveBitmapToCache(bitmapRow3Cloumn2, "deli_splice_9_8.png");
                String path9 = saveBitmapToCache(bitmapRow3Cloumn3, "deli_splice_9_9.png");

                lastSlices.add(new SpliceData(path1));
                lastSlices.add(new SpliceData(path2));
                lastSlices.add(new SpliceData(path3));
                lastSlices.add(new SpliceData(path4));
                lastSlices.add(new SpliceData(path5));
                lastSlices.add(new SpliceData(path6));
                lastSlices.add(new SpliceData(path7));
                lastSlices.add(new SpliceData(path8));
                lastSlices.add(new SpliceData(path9));
            }
        }

        return lastSlices;
    }

    /**
     * Uri转Bitmap
     */
    public Bitmap UriToBitmap(Uri uri) {
        // Tries MediaStore first and falls back to BitmapToUriUtils.getBitmapFormUri if that
        // throws IOException. Returns null when both fail, after logging both messages.
        Bitmap result = null;
        try {
            result = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.d("UriToBitmap:," + e.getMessage());
            try {
                result = BitmapToUriUtils.getBitmapFormUri(this, uri);
            } catch (IOException e1) {
                e1.printStackTrace();
                Logger2.d("UriToBitmap:" + e1.getMessage() + "," + e.getMessage());
            }
        }
        return result;

    }

    @Override
    public void onClick(View v) {
        // previewView is set only after layout in showSourceImage, so taps before then, or with no
        // source image, change nothing.
        if (previewView == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rb_splice_2:
                // Each case uses the same tile count and frame size that startSpliceTask uses for
                // that button.
                coverDrawable = new CropCoverDrawable(2, cellHeight / 2, cellHeight);
                previewView.setImageDrawable(coverDrawable);
                break;
            case R.id.rb_splice_4:
                coverDrawable = new CropCoverDrawable(4, cellWidth, cellWidth);
                previewView.setImageDrawable(coverDrawable);
                break;
            case R.id.rb_splice_6:
                coverDrawable = new CropCoverDrawable(6, cellWidth, cellWidth * 3 / 2);
                previewView.setImageDrawable(coverDrawable);
                break;
            case R.id.rb_splice_9:
                coverDrawable = new CropCoverDrawable(9, cellWidth, cellWidth);
                previewView.setImageDrawable(coverDrawable);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Also empties cache/splice on leaving, so the written tiles are deleted once this screen
        // is destroyed.
        super.onDestroy();
        Glide.get(PicApplication.getContext()).clearMemory();
        new ClearCacheTask().execute();
    }

    /**
     * Deletes the contents of cache/splice off the UI thread, and skips the call when the folder
     * does not exist yet.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (new File(getCacheDir() + File.separator + "splice").exists()) {
                AppCacheUtil.clearDirectory(new File(getCacheDir() + File.separator + "splice"));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }
}
