/*
 * Print-finished screen. It shows a preview of the printed image from a file path passed in the
 * intent, along with a slogan from SloganPresenter, and offers three actions. Share opens
 * ContentActivity's upload flow with that single image, but only when a network looks available.
 * "Continue" and "home" both bring PrintAccessActivity forward with CLEAR_TOP. "Continue" also
 * runs a follow-up step chosen by the previewActivityId extra. launch writes the extras that
 * initView reads back, so the key strings in both must match exactly.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.SloganData;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DiyCameraActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.CreativePuzzleActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterPlaceholder;
import com.valvotra.app.smartprint.mvp.ui.printer.SloganPresenter;
import com.valvotra.app.smartprint.mvp.ui.printer.SloganView;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.CircleImageView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.valvotra.app.common.utils.tool.Logger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

public class PrintShareFragment extends BaseFragment implements SloganView {
    @BindView(R.id.tv_print_share_goon)
    TextView tvPrintShareGoon;
    @BindView(R.id.tv_print_share_home)
    TextView tvPrintShareHome;
    @BindView(R.id.bt_share)
    Button btShare;
    @BindView(R.id.civ_pic)
    CircleImageView civPic;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_share_preview)
    ImageView ivSharePreview;


    Unbinder unbinder;
    /**
     * Image file path from the intent. It is null when the extra is absent, and then initData
     * shows no preview.
     */
    private String sharePath;
    /**
     * Chooses the follow-up in handleDoneAction. It is meant to be one of the ShareType values.
     */
    private int previewActivityId;


    /**
     * Source-retained, so it only lets lint check the arguments passed to handleDoneAction.
     * Nothing checks them at runtime.
     */
    @IntDef({ACTION_CONTENT, CUSTOM, ACTION_REQUEST, ACTION_FINISH, ACTION_PUZZLE_ALT, ACTION_DIY_CAMERA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    /**
     * Values run from 0 to 5. CUSTOM and ACTION_PUZZLE_ALT both open CreativePuzzleActivity.
     */
    public static final int ACTION_CONTENT = 0x000;
    public static final int CUSTOM = 0x001;
    public static final int ACTION_REQUEST = 0x002;
    public static final int ACTION_FINISH = 0x003;//当前Activity了结
    public static final int ACTION_PUZZLE_ALT = 0x004;//打开创意拼图
    public static final int ACTION_DIY_CAMERA = 0x005;//打开diy拍摄

    public static PrintShareFragment newInstance() {

        return new PrintShareFragment();
    }

    /**
     * Puts the follow-up id and the image path under the same keys that initView reads, then
     * starts ContentActivity with key_fragment 73.
     */
    public static void launch(Context context, int previewActivityId, String sharePath) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_fragment", 73);
        intent.putExtra("key_print_preview_activity_id", previewActivityId);
        intent.putExtra("key_peint_preview_share", sharePath);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_share;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        sharePath = activity.getIntent().getStringExtra("key_peint_preview_share");
        // Defaults to 888 when the extra is missing. That matches no case in handleDoneAction, so
        // "continue" then runs no follow-up.
        previewActivityId = activity.getIntent().getIntExtra("key_print_preview_activity_id", 888);
        btShare.setOnClickListener(this);
        tvPrintShareGoon.setOnClickListener(this);
        tvPrintShareHome.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        tvTitle.setText("打印完成");
    }

    @Override
    public void initData() {

        if (sharePath != null) {
            ivSharePreview.setImageURI(Uri.fromFile(new File(sharePath)));
        }

        // Connect mode 2 disables sharing, and nothing later in this screen enables it again.
        if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() == 2) {
            btShare.setEnabled(false);
        }

        ((SloganPresenter)getPresenter()).loadSlogan();
    }

    @Override
    public void onClick(View v) {
        // A fresh map for each click. Only the two navigation branches fill in "type" before
        // counting the event.
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.bt_share:
                if (isNetworkAvailable()) {
                    uploadImage();
                } else {
                    ToastUtils.showToast("请检查你的网络连接");
                }
                break;
            case R.id.tv_print_share_goon:
                map.put("type", "continue");
                UMengCountUtils.complexUCount("printDoneCount", map);
                // CLEAR_TOP finishes any activities above an existing PrintAccessActivity in its
                // task, so the user lands back on it.
                startActivity(new Intent(getContext(), PrintAccessActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Runs after PrintAccessActivity has been started, so any follow-up activity opens
                // above it. Example: id 5 opens DiyCameraActivity, and id 2 only posts a
                // PrinterPlaceholder on RxBus.
                handleDoneAction(previewActivityId);
                activity.finish();
                break;
            case R.id.tv_print_share_home:
                map.put("type", "back");
                UMengCountUtils.complexUCount("printDoneCount", map);
                startActivity(new Intent(getContext(), PrintAccessActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
                break;
        }
    }

    private void handleDoneAction(@ShareType int type) {
        switch (type) {
            case ACTION_CONTENT:
                startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 22));
                break;
            case CUSTOM:
                startActivity(new Intent(getContext(), CreativePuzzleActivity.class));
                break;
            case ACTION_REQUEST:
                RxBus.getInstance().post(new PrinterPlaceholder());
                break;
            case ACTION_FINISH://当前页了结
                activity.finish();
                break;
            case ACTION_PUZZLE_ALT://打开创意拼图
                startActivity(new Intent(getContext(), CreativePuzzleActivity.class));
                break;
            case ACTION_DIY_CAMERA://打开diy拍摄
                startActivity(new Intent(getContext(), DiyCameraActivity.class));
                break;
        }
    }



    /**
     * Starts at true. Only a null or unavailable active network sets it to false, so any exception
     * thrown while asking, such as a SecurityException, leaves it true.
     */
    public final boolean isNetworkAvailable() {
        boolean isAvailable = true;
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                isAvailable = false;
            }
        } catch (Exception e) {
        }
        return isAvailable;
    }

    private void uploadImage() {

        // The receiver gets three parallel entries for one image: its path, project id -1 and a
        // delete flag set to false. Index 0 of each belongs together.
        ArrayList<String> imageList = new ArrayList<>();
        ArrayList<Integer> projectIdList = new ArrayList<>();
        boolean[] forDel = new boolean[1];
        imageList.add(sharePath);
        projectIdList.add(-1);
        forDel[0] = false;

        startActivity(new Intent(getContext(), ContentActivity.class)
                .putExtra("key_fragment", 41)
                .putExtra("key_community_upload_image_his", imageList)
                .putExtra("key_community_upload_project_his", forDel)
                .putExtra("key_community_upload_project_type_his", projectIdList)
                .putExtra("key_community_upload_project_type_type", "key_community_upload_project_type_type_his")
        );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanUp();
    }

    private void cleanUp() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The Unbinder is kept so onDestroyView can release the seven bound views.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    public SloganPresenter buildPresenter() {
        return new SloganPresenter(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showSlogan(SloganData sloganData) {
            // A null or empty slogan leaves tvContent showing whatever text it already had.
            if(sloganData!=null&& !TextUtils.isEmpty(sloganData.slogan)){
                Logger.d("getSloganSuccess:"+sloganData.slogan);
                tvContent.setText(sloganData.slogan);
            }
    }

    @Override
    public void showSloganError(String msg) {

    }
}
