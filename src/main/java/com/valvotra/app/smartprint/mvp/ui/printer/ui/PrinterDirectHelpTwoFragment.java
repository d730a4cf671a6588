/*
 * Second page of the printer direct-connect tutorial. It reads the connect-type flag from the host
 * activity's intent and titles the toolbar from it. On the button press it checks whether the
 * phone's own IP contains the direct-network prefix. On a match it opens ContentActivity on
 * fragment key 2, forwarding the flag, and finishes; otherwise it shows a dialog whose continue
 * button opens the system Wi-Fi settings.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import com.valvotra.app.deliprinter.common.AppConstants;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.view.ProgressPreviewDialog;

/**
 * 打印机直连教程页面 二
 *
 */
public class PrinterDirectHelpTwoFragment extends SimpleFragment {


    /**
     * Set once in initView; it picks the toolbar title and is passed on unchanged to the next
     * screen.
     */
    private boolean wifiConnectType;//是否是连接wifi


    /**
     * 获取实例
     *
     * @return
     */
    public static PrinterDirectHelpTwoFragment newInstance() {
        return new PrinterDirectHelpTwoFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_direct_help_two;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read from the activity's intent, because newInstance sets no fragment arguments; a
        // missing extra gives false and the direct-connect title.
        wifiConnectType = mActivity.getIntent().getBooleanExtra("key_print_connect_type", false);

        initToolbar(wifiConnectType);

        Button nextButton = mActivity.findViewById(R.id.bt_printer_direct_help);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //直连教程二判断是否可以跳转
                WifiNetwork wifi = WifiNetwork.getInstance(PicApplication.getContext());
                String ip = wifi.getOwnIP();
                // The address is read before clear() runs, and clear runs on both branches because
                // it comes before the check.
                wifi.clear();

                // A null IP fails the check and falls through to the dialog, as does any address
                // without the prefix.
                if (ip != null && ip.contains(AppConstants.directNetPrefix())) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ContentActivity.class);
                    // The next screen gets fragment key 2, search type "0" and the same
                    // connect-type flag this page received.
                    intent.putExtra("key_fragment", 2);
                    intent.putExtra("key_printer_search_type", "0");
                    intent.putExtra("key_print_connect_type", wifiConnectType);
                    startActivity(intent);
                    // Finishing removes this tutorial page, so going back from the next screen
                    // does not return here.
                    mActivity.finish();
                    return;
                }

                //提示不正确，弹窗
                final ProgressPreviewDialog previewDialog =
                        new ProgressPreviewDialog(mActivity, R.drawable.ic_search_error, "请按提示\n将手机WiFi连接到打印机热点\nDeli_X10:XXXXX", 65);
                previewDialog.setCancelable(true);
                previewDialog.show();
                previewDialog.setTvContinue("去设置");
                previewDialog.setTvBlack("取消");
                previewDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                    @Override
                    public void onBlackClick() {
                        previewDialog.dismiss();
                    }

                    @Override
                    public void onContinueClick() {
                        previewDialog.dismiss();
                        // Settings opens as a separate screen; after returning, pressing the
                        // button runs the IP check again.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 初始化标题栏
     */
    private void initToolbar(boolean wifiConnectType) {
        final Toolbar mToolbar = mActivity.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView tvTitle = mToolbar.findViewById(R.id.toolbar_title);
        if (wifiConnectType) {
            tvTitle.setText("打印机连接WiFi");
        } else {
            tvTitle.setText("打印机直连");
        }
    }

    @Override
    public void onClick(View v) {
    }
}
