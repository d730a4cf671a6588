/*
 * Waiting screen for a WPS search: it shows an animated loading image and, after 30 seconds,
 * returns to PrintAccessActivity. initView loads the image with Glide and posts the timeout task
 * to mHandler. onDestroyView removes that task, so the jump can fire only while the view exists.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

/**
 * WPS 搜索等待页面,超时后返回打印接入页
 */
public class WpsSearchFragment extends SimpleFragment {


    private ImageView loadingImage;

    /**
     * Created with the fragment and bound to the looper of the constructing thread; used only for
     * the timeout.
     */
    private final Handler mHandler = new Handler();

    /**
     * Kept in a field so onDestroyView can remove exactly this task.
     */
    private Runnable mTimeoutRunnable;

    public static WpsSearchFragment newInstance() {
        WpsSearchFragment fragment = new WpsSearchFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wps_search;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        loadingImage = mActivity.findViewById(R.id.pb_search);
        RequestOptions requestOptions = new RequestOptions();
        // Caches both the original and the transformed image on disk.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.fitCenter();

        Glide.with(getContext()).load(R.drawable.ic_loading_circle).apply(requestOptions).into(loadingImage);
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The task is removed when the view is destroyed. This check skips the jump when the activity is
                // already finishing, for example after the user pressed back.
                if (!mActivity.isFinishing()) {
                    // CLEAR_TOP closes any activities stacked above an existing
                    // PrintAccessActivity in its task instead of stacking a new copy on them.
                    startActivity(new Intent(mActivity, PrintAccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    mActivity.finish();
                }
            }
        };
        // 30000 ms, so the jump happens 30 seconds after initView runs.
        mHandler.postDelayed(mTimeoutRunnable, 30000);
    }

    @Override
    public void onDestroyView() {
        // Removed before super so the task cannot run once the view is gone.
        mHandler.removeCallbacks(mTimeoutRunnable);
        super.onDestroyView();
    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("搜索");

    }

    @Override
    public void initData() {
    }
}
