/*
 * Shows the Wi-Fi details of the phone and of the current printer: the phone's connected SSID, and
 * the printer's security type, MAC and IP address as held in DataComponent. initView wires the
 * views, asks for location permission, registers an NPA callback and an error callback, sends four
 * queries to the printer IP, and shows a blocking progress dialog. The NPA callback turns command
 * ids into Handler messages: 11 for the SSID list, 4 once both tracked replies have arrived, and
 * 243 before that. The Handler runs on the main thread and either refreshes the views or swaps in
 * an error dialog. releaseResources, called from onDestroy, detaches both callbacks and drops any
 * queued messages.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PrintSettingListData;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import timber.log.Timber;

public class PrinterWifiInfoFragment extends SimpleFragment {
    private final static String TAG = "PrinterWifiInfoFragment";
    private NpaCommand npaCmd = null;
    private int permissionCount = 0;
    /**
     * Despite its name, this holds one flag per tracked NPA reply: index 0 for command 55 and
     * index 1 for command 57. The flags are set in npaCallback and never cleared afterwards.
     */
    private boolean[] permissionGranted;
    /**
     * Has the same value as the literal 11 that npaCallback sends and the Handler matches.
     */
    private final static int MSG_WIFI_LIST_UPDATE = 11;
    private Handler mHandler;

    /**
     * The request code that onActivityResult compares against.
     */
    public static int requestCode = 100;
    /**
     * Holds the error dialog built for message 243. A non-null value means one is showing, and it
     * is dismissed before a new one is built.
     */
    private AlertDialog permissionDialog;
    private ErrorAlertManager errorFragment;
    private ProgressDialog progressDialog;


    //手机连接WIFI的名字
    private TextView nameEditView;
    //手机连接wifi的网络加密方式
    private TextView encryptNameView;
    //手机连接WiFi的MAC地址
    private TextView macNameView;
    //手机连接WiFi的ip地址
    private TextView ipNameView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_wifi_info;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initView(Bundle bundle) {
        // 初始化Toolbar及其标题
        initToolbar();
        // These views are looked up through the host activity, not through this fragment's own
        // view.
        nameEditView = activity.findViewById(R.id.tv_printer_wifi_info_name_edit);
        encryptNameView = activity.findViewById(R.id.tv_printer_wifi_info_encrypt_name);
        macNameView = activity.findViewById(R.id.tv_printer_wifi_info_mac_name);
        ipNameView = activity.findViewById(R.id.tv_printer_wifi_info_ip_name);

        ImageView check = activity.findViewById(R.id.iv_right_one);
        TextView nameView = activity.findViewById(R.id.tv_printer_wifi_info_name);


        //定位权限申请
        RxPermissions mRxPermission = new RxPermissions(this);
        // requestEach emits one Permission for the single permission requested. A denial only
        // shows a toast, and the rest of the screen still loads.
        mRxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                Timber.d("1permission.granted:" + permission.granted + "," + Manifest.permission.ACCESS_FINE_LOCATION);
                if (!permission.granted) {
                    ToastUtils.showToast("应用需要位置权限，否则可能无法获取到已连接WiFi信息");
                }
            }
        });
        //点击监听
        nameEditView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        check.setOnClickListener(this);
        errorFragment = ErrorAlertManager.getDefaultInstance();
        //错误回调监听
        errorFragment.setCallback(errorCallback);
        //条件权限初始化
        permissionGranted = new boolean[2];
        // permissionCount is 2, the number of replies that must arrive before message 4 is sent.
        permissionCount = permissionGranted.length;
        for (int i = 0; i < permissionCount; i++) {
            permissionGranted[i] = false;
        }
        // Fills the views right away with the phone SSID and whatever printer values DataComponent
        // already holds. They are refreshed again when message 4 arrives.
        updateWifiInfo();
        //获取打印机信息
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(npaCallback);
        // The queries go only to a known printer IP. Without a parent or an IP, nothing is sent
        // and no reply will come.
        if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null) {
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_IP_ADDRESS, DataComponent.getParent().getPrinterIp());
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_SECURITY_TYPE, "" + DataComponent.getParent().getPrinterIp());
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_MAC_ADDRESS, "" + DataComponent.getParent().getPrinterIp());
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_SSID_LIST_CONNECTED, "" + DataComponent.getParent().getPrinterIp());
        }
        final Resources res = getContext().getResources();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle("");
        progressDialog.setMessage(res.getText(R.string.get_wifi_info));
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled by touch or back, so this button is the only way out, and
        // it leaves the whole screen.
        progressDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                res.getText(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        activity.finish();
                    }
                });
        // Uses the same condition as the queries, so the dialog is shown only when replies can
        // arrive to close it.
        if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null) {
            progressDialog.show();
        }


        //Handler处理
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4) {//4 指令响应全部收到
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    updateWifiInfo();//4更新wifi信息
                } else if (msg.what == 243) {
                    if (errorFragment != null && errorFragment.getErrorNo() == 0) {
                        if (permissionDialog != null) {
                            errorFragment.dismissDialog();
                            permissionDialog = null;
                        }
                    } else if (errorFragment != null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (permissionDialog == null) {
                        } else {
                            errorFragment.dismissDialog();
                            permissionDialog = null;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.LoadIndicatorDialog);
                        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error, null, false);
                        builder.setView(errorFragment.bindViews(root));
                        permissionDialog = builder.create();
                        errorFragment.showErrorDialog(permissionDialog, activity);
                    }
                } else if (msg.what == 245) {//关闭Error提示框
                    DataComponent.setErrorNo(0);
                    if (errorFragment != null) {
                        errorFragment.dismissDialog();
                    }
                } else if (msg.what == 11) {//11 获取Wifi列表
                    ArrayList<String> tmpSSID = DataComponent.getConnectedSsidInfo();
                    if (tmpSSID != null && tmpSSID.size() > 0) {
                        nameEditView.setText(tmpSSID.get(0));
                    }
                }
            }
        };
    }


    /**
     * 更新Wifi信息
     */
    private void updateWifiInfo() {
        String wifiConnectSSID = new WifiNetwork(getContext()).getWifiConnectSSID();
        // Removes every double-quote character, so a value read as "Office" with surrounding
        // quotes is shown as Office.
        String replace = wifiConnectSSID.replace("\"", "");
        Log.e(TAG, "wifiConnectSSID:" + wifiConnectSSID + "," + replace);
        nameEditView.setText(replace);

        Timber.d("DataComponent.getPrinterIpAddress():" + DataComponent.getPrinterIpAddress());

        encryptNameView.setText(DataComponent.getPrinterSecurityType());

        macNameView.setText(DataComponent.getPrinterMacAddress());

        ipNameView.setText(DataComponent.getPrinterIpAddress());

        PrintSettingListData.getInstance().getNowSetting();
    }


    private void initToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        //点击监听
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));//点击返回
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("网络信息");
    }


    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        // All three views open ContentActivity on fragment key 8 with the Wi-Fi set type extra.
        switch (view.getId()) {
            case R.id.tv_printer_wifi_info_name_edit:
            case R.id.iv_right_one:
            case R.id.tv_printer_wifi_info_name:
                startActivity(new Intent(getContext(), ContentActivity.class)
                        .putExtra("key_fragment", 8)
                        .putExtra("key_print_wifi_set_type", "key_print_wifi_set_type_two"));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PrinterWifiInfoFragment.requestCode) {
            String ssid = data.getStringExtra(PrinterNameFragment.printerNameExtra);
            if (!TextUtils.isEmpty(ssid)) {
            }
        }
    }

    //Handler 消息发送
    private boolean sendMsg(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
        return false;
    }

    //NPA指令回调监听
    NpaCommand.callback npaCallback = new NpaCommand.callback() {
        @Override
        public void onCallback(int command_id, String[] value, int[] status, boolean[] bResponseValue) {
            int ipCount = 0;
            //通过制造Handler消息来处理UI层数据
            Message msg = Message.obtain();
            if (command_id == 33) {//SSID更新
                Timber.d("SSID_LIST_UPDATE");
                msg.what = 11;
                sendMsg(msg);
            }
            switch (command_id) {
                case 55:
                    permissionGranted[0] = true;
                    break;
                case 57:
                    permissionGranted[1] = true;
                    break;
                default:
                    return;
            }
            for (int i = 0; i < permissionCount; i++) {
                if (permissionGranted[i]) {
                    ipCount++;
                }
            }
            if (ipCount == permissionCount) {
                msg.what = 4;
                sendMsg(msg);
            } else {
                msg.what = 243;//错误处理
                sendMsg(msg);
            }
        }

        @Override
        public void subScribeCallback(String ip, String strCmd) {
        }
    };

    /**
     * Bridges the error component into the Handler: receiveErrorCallback shows or refreshes the
     * error dialog with 243, and onCallback clears it with 245.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {
        @Override
        public void receiveErrorCallback() {
            Message msg = Message.obtain();
            msg.what = 243;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int i, int i1) {
            Message msg = Message.obtain();
            msg.what = 245;
            sendMsg(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Closes dialogs first, then detaches from the NPA and error singletons so they stop
        // calling back into this destroyed fragment. It then empties the Handler queue so a
        // pending 4 or 243 cannot reach released views.
        if (errorFragment != null) {
            errorFragment.dismissDialog();
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (npaCmd != null) {
            npaCmd.removeCallback(npaCallback);//移除NPA回调
            npaCmd = null;
        }
        if (errorFragment != null) {
            errorFragment.setCallback(null);//移除Error组件回调
            errorFragment = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
