/*
 * Shows the cropped image repeated in a list, then renders that list to a bitmap and opens print
 * preview with it. launch() packs the size, count and image URI into an Intent for
 * ContentActivity. initView() reads them back, picks a one- or two-column layout, and creates
 * CropPreviewAdapter only after the list has been laid out. The print menu item runs
 * savePreviewAndPrint(): it captures the list's drawing cache on the UI thread, scales it to
 * 1559×1559 and writes a PNG on a background thread, then starts PrintPreviewFragment with the
 * file path or shows the error.
 */
package com.valvotra.app.smartprint.mvp.ui.template.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintPreviewFragment;
import com.valvotra.app.smartprint.mvp.ui.template.adapter.CropPreviewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  裁剪预览页面。
 */
public class CropPreviewFragment extends SimpleFragment {

    /**
     * Assigned in initView() and read later by the capture task, so printing depends on initView()
     * having run.
     */
    private RecyclerView recyclerView;
    private int recyclerWidth;
    private String imageUri;


    /**
     * The extra keys written here must match those read in initView(); renaming either side leaves
     * the fragment with zero defaults.
     */
    public static void launch(Context context,String url, double width, double height, int sum) {

        Intent intent = new Intent();
        intent.putExtra("key_fragment", 23);
        intent.putExtra("key_crop_preview_width", width);
        intent.putExtra("key_diy_preview_height", height);
        intent.putExtra("key_diy_preview_sum", sum);
        intent.putExtra("key_diy_preview_uri", url);
        intent.setClass(context, ContentActivity.class);

        context.startActivity(intent);
    }

    public static CropPreviewFragment newInstance() {

        return new CropPreviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the print item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_crop_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        initToolbar();

        Intent intent = mActivity.getIntent();
        // Missing extras default to 0. A sum of 0 yields an adapter with no items, and an empty
        // list is what gets captured.
        final double width = intent.getDoubleExtra("key_crop_preview_width", 0);
        final double height = intent.getDoubleExtra("key_diy_preview_height", 0);
        final int sum = intent.getIntExtra("key_diy_preview_sum", 0);

        imageUri = intent.getStringExtra("key_diy_preview_uri");
        Logger2.e("initView：,"+width+","+height+","+sum+","+imageUri);
        recyclerView = mActivity.findViewById(R.id.rlv_crop_preview);

        // One item gets a single full-width column, where the adapter also makes it square; any
        // other count uses two columns.
        if (sum == 1){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }



        // 等列表完成布局后再按其宽度创建适配器
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerWidth = recyclerView.getWidth();
                // The adapter derives every item's size from this width. For example, a width of
                // 1559 makes loadImage's scale exactly 1.0.
                CropPreviewAdapter cropPreviewAdapter = new CropPreviewAdapter(getContext(), recyclerWidth, imageUri, width, height, sum);
                recyclerView.setAdapter(cropPreviewAdapter);
            }
        });

        // Three seconds later this only logs the bounds of each visible child; it changes no
        // state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int childCount = recyclerView.getChildCount();
                Logger2.d("~childCount:" + childCount);
                View mChildView = null;
                for (int i = 0; i < childCount; i++) {
                    mChildView = recyclerView.getChildAt(i);
                    Logger2.d(childCount + "~~~left:" + mChildView.getLeft() + ",right:" + mChildView.getRight() +
                            ",top:" + mChildView.getTop() + ",bottom:" + mChildView.getBottom() + ",childAt:" + i);
                }
            }
        }, 3000);

    }

    /**
     * Casts the host to AppCompatActivity, so the fragment only works in such an activity whose
     * layout has a toolbar containing toolbar_title.
     */
    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("预览");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_print, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_print:
                // Capturing and saving run asynchronously; this returns at once.
                savePreviewAndPrint();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    private void savePreviewAndPrint(){

        new AsyncTask<String, String, Exception>() {
            private File file;
            private Bitmap drawingCache;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Turning the cache off and back on discards any earlier capture, so
                // getDrawingCache renders the list as it looks now. This has to happen on the UI
                // thread, which is why it runs in onPreExecute.
                recyclerView.setDrawingCacheEnabled(false);
                recyclerView.setDrawingCacheEnabled(true);
                drawingCache = recyclerView.getDrawingCache();
            }

            @SuppressLint("MissingPermission")
            @Override
            protected Exception doInBackground(String... params) {

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                // A fixed file name opened without append, so each print overwrites the previous
                // capture.
                file = new File(getContext().getCacheDir(), "deli_crop_pre.png");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file, false);
                    // Scales to a fixed square whatever the capture's shape. For example, a
                    // 1080×1500 capture is scaled by about 1.444 horizontally and 1.04 vertically.
                    Bitmap bitmap = scaleBitmap(drawingCache, 1559, 1559);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    Logger2.d("drawingCache尺寸："+drawingCache.getWidth()+","+bitmap.getWidth());
                    out.flush();
                    out.close();
                    Logger2.d("Filed Saved Successfully");
                    // A null result tells onPostExecute that the file was written.
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.d("Failed to save File");
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // The exception is handed to onPostExecute, which shows its message instead of
                    // opening print preview.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);

                // The cache stays enabled until the background write has finished with it, and is
                // only turned off here.
                recyclerView.setDrawingCacheEnabled(false);
                if(e == null){

                    // Only reached on success, when file has been assigned and written.
                    PrintPreviewFragment.start(getContext(),0,false,file.getAbsolutePath());
                }else{
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();


    }

    /**
     * 将图片缩放到指定大小
     *
     * @param srcBitmap 源图片
     * @param newWidth  目标宽度
     * @param newHeight 目标高度
     * @return 缩放后的图片
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
        // 得到图片的宽，高
        int width = srcBitmap.getWidth();
        // The scale factors divide the target size by these dimensions, so the source bitmap must
        // be non-empty.
        int height = srcBitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Logger2.d("width:" + width + ",height:" + height + ",newWidth:" + newWidth + ",newHeight:" + newHeight + ",scaleWidth:" + scaleWidth + ",scaleHeight:" + scaleHeight);
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the image to exactly newWidth×newHeight. For example,
        // 780×1200 to 1559×1559 uses about 1.999 and 1.299, and createBitmap filters the result
        // because of the final true argument.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
    }



}
