/*
 * Help page for connecting a printer. Its title depends on the key_print_connect_type boolean
 * extra. The one button starts ContentActivity with key_fragment 2 and key_printer_search_type
 * "0", passes the same connect-type flag on, and then finishes the current activity. Both the
 * button and the toolbar are looked up in the host activity's layout.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;

public class PrinterDirectHelpFragment extends SimpleFragment {
    public static PrinterDirectHelpFragment newInstance() {
        return new PrinterDirectHelpFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_direct_help_one;
    }

    private boolean isWifiConnect;
    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra reads as false, which gives the direct-connection title.
        isWifiConnect = activity.getIntent().getBooleanExtra("key_print_connect_type",false);
        setupToolbar(isWifiConnect);
        Button btn = activity.findViewById(R.id.bt_printer_direct_help);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ContentActivity.class);
                intent.putExtra("key_fragment", 2);
                intent.putExtra("key_printer_search_type", "0");
                intent.putExtra("key_print_connect_type",isWifiConnect);
                startActivity(intent);
                // Finishing right after startActivity takes this help page off the back stack.
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void setupToolbar(boolean isWifi) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        if(isWifi) {
            tvTitle.setText("打印机连接WiFi");
        }else {
            tvTitle.setText("打印机直连");
        }
    }

    @Override
    public void initData() {

    }
}
