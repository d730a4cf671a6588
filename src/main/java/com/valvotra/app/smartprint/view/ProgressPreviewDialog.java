/*
 * Shows a dialog with a title, an image loaded through Glide and two text buttons, and sizes it
 * from the screen width when it is created. The constructors only store the context, image
 * resource, title and optional extra height. onCreate inflates the layout, resizes the window and
 * then runs initView, which binds the views and wires both buttons to an optional
 * OnProgresdClickListener. The text, image and visibility setters act on views that exist only
 * after onCreate, so they must be called once the dialog has been shown.
 */
package com.valvotra.app.smartprint.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.utils.DensityUtils;

//加载框
public class ProgressPreviewDialog extends Dialog {

    private ImageView ivAccount;
    private TextView tvTitle;
    private TextView tvBlack;
    private TextView tvContinue;
    Context context;
    private int res;
    private String title;
    /**
     * Extra height in dp added below the image area; the three-argument constructor keeps this
     * default of 10.
     */
    private int height = 10;

    public ProgressPreviewDialog(Context context, int res, String title) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.res = res;
        this.title = title;
    }

    public ProgressPreviewDialog(Context context, int res, String title, int dialogHight) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.res = res;
        this.title = title;
        this.height = dialogHight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_preview_dialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        params.width = screenWidth - DensityUtils.dip2px(100);
        // The height is 0.6 of the dialog width plus the extra height, both converted with
        // DensityUtils.dip2px. For example, if the screen is 1080 px wide and dip2px(100) returns
        // 300, the width is 780 and the height is 468 plus dip2px(height).
        params.height = (int) ((screenWidth - DensityUtils.dip2px(100)) * 0.6 + DensityUtils.dip2px(height));
        window.setAttributes(params);
        initView();
    }


    private void initView() {
        ivAccount = (ImageView) findViewById(R.id.iv_sand_clock);
        tvTitle = (TextView) findViewById(R.id.tv_sand_clock);
        tvBlack = (TextView) findViewById(R.id.tv_sand_black);
        tvContinue = (TextView) findViewById(R.id.tv_sand_continue);
        tvTitle.setText(title);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_load);
        options.error(R.drawable.ic_load);
        // The drawable resource id is boxed so Glide treats it as a resource to load. ic_load is
        // used both while loading and on error. The request uses the application context from
        // PicApplication rather than the dialog's context.
        Glide.with(PicApplication.getContext())
                .load(Integer.valueOf(res))
                .apply(options)
                .into(ivAccount);
        tvBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener has been set.
                if (onProgresClickListener != null)
                    onProgresClickListener.onBlackClick();
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onProgresClickListener != null)
                    onProgresClickListener.onContinueClick();
            }
        });

    }


    /**
     * Like the other setters below, this uses views assigned in initView, so it fails if called
     * before onCreate.
     */
    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTvBlack(String black) {
        tvBlack.setText(black);
    }

    public void setTvContinue(String cont) {
        tvContinue.setText(cont);
    }

    public void setTvBlackGone() {
        tvBlack.setVisibility(View.GONE);
    }

    /**
     * Repeats the Glide request from initView with the same options, replacing the current image.
     */
    public void setImage(int res) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.ic_load);
        options.error(R.drawable.ic_load);
        Glide.with(PicApplication.getContext())
                .load(Integer.valueOf(res))
                .apply(options)
                .into(ivAccount);

    }

    public void setOnProgressClickListener(OnProgresdClickListener onProgresClickListener) {
        this.onProgresClickListener = onProgresClickListener;
    }

    private OnProgresdClickListener onProgresClickListener;


    public interface OnProgresdClickListener {

        void onBlackClick();

        void onContinueClick();

    }
}
