/*
 * A dialog that shows a title and an image loaded by Glide from a resource id, sized from the
 * screen width when it is created. The constructor only stores the id and title. onCreate inflates
 * the layout, sizes the window and calls initView, which finds the views and applies both values.
 * The public setters change the same views later, so they work only after the dialog has been
 * created.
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

public class ProgressCustomDialogs extends Dialog {

    Context context;
    private TextView tvTitle, tvSave;
    private ImageView ivAccount;
    private OnProgresdClickListener onProgresClickListener;
    private int res;
    private String title;

    /**
     * Nothing touches views here because none exist until onCreate runs.
     */
    public ProgressCustomDialogs(Context context, int resId, String title) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.res = resId;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_sand_clock_dialog);

        // Width is the screen width minus 100dp, height is 60% of that width
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // If dip2px(100f) returns 300 on a 1080-pixel-wide screen, the width is 780 and the height
        // is 468.
        lp.width = screenWidth - DensityUtils.dip2px(100f);
        lp.height = (int) ((screenWidth - DensityUtils.dip2px(100f)) * 0.6);

        // getAttributes returns the window's parameters, and they must be passed back here for the
        // new size to apply.
        window.setAttributes(lp);

        // This runs after setContentView, so findViewById can find the layout's views.
        initView();
    }

    private void initView() {
        ivAccount = findViewById(R.id.iv_sand_clock);
        tvTitle = findViewById(R.id.tv_sand_clock);
        tvSave = findViewById(R.id.tv_sand_save);

        tvTitle.setText(title);

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_load)
                .error(R.drawable.ic_load);

        // Glide loads with the application context, so the request is not tied to this dialog's
        // lifecycle; ic_load shows while loading and on failure.
        Glide.with(PicApplication.getContext())
                .load(res)
                .apply(requestOptions)
                .into(ivAccount);
    }


    /**
     * tvTitle is null until initView has run, so call this only after the dialog is shown.
     */
    public void setTvTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setTvSave(String title) {
        this.tvSave.setText(title);
    }

    public void setImage(int ImageId) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_load)
                .error(R.drawable.ic_load);
        Glide.with(PicApplication.getContext())
                .load(ImageId)
                .apply(requestOptions)
                .into(ivAccount);
    }

    /**
     * Only makes the save text visible; its starting visibility comes from the layout.
     */
    public void setSaveVisibility() {
        tvSave.setVisibility(View.VISIBLE);
    }

    public void setOnProgressClickListener(OnProgresdClickListener onProgresClickListener) {
        this.onProgresClickListener = onProgresClickListener;
    }

    public interface OnProgresdClickListener {
        void onClick();
    }

}
