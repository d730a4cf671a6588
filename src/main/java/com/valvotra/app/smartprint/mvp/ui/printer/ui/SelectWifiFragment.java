/*
 * Shows the Wi-Fi networks a printer reports and lets the user pick one, or another setup path, to
 * configure the printer's network. initData subscribes a callback to the NpaCommand singleton,
 * sends a command to the printer at DataComponent's parent IP, starts a polling thread that sends
 * the SSID-list request whenever scanRequested is set, and arms a 35-second timeout. When the
 * callback reports type 34, a message reaches mHandler, which reads the list from DataComponent,
 * keeps one entry per SSID, sorts it and shows it in the RecyclerView. The loop and scanRequested
 * flags are shared between the main thread and the polling thread, and onDestroy cancels the timer
 * and detaches the callback.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import com.valvotra.app.common.utils.tool.Logger2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.ui.components.SsidListData;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.adapter.SelectWifiAdapter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.view.ProgressPreviewDialog;
import com.valvotra.app.smartprint.view.SlackLoadingView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SelectWifiFragment extends SimpleFragment {
    private ProgressPreviewDialog progressDialog;
    // 用于检查35s内是否收到WiFi列表
    private Timer timer;
    /**
     * Scheduled by startTimeoutTimer and cleared by cancelTimers; while non-null, the timeout
     * dialog is still pending.
     */
    private TimerTask timerTask;
    /**
     * Read from the hosting activity's intent; the value "key_print_wifi_set_type_one" changes the
     * timeout dialog's buttons and what its continue button opens.
     */
    private String printWifiSetType;
    private SlackLoadingView loadingView;
    private View vLine;


    /**
     * Backing list handed to the adapter; each list update clears and refills it in deduplicated,
     * sorted order.
     */
    private ArrayList<SsidListData> ssidList;
    private List<ScanResult> scanResults;
    private RecyclerView recyclerView;
    private SelectWifiAdapter adapter;
    private Button refreshButton;
    /**
     * Volatile because the main thread writes it and PollSsidRunnable reads it; once false, the
     * polling loop exits within about one 100 ms sleep.
     */
    private volatile boolean loop = true;
    private volatile boolean scanRequested = false; // 增加该标识用于提示Thread循环可以发送SSID列表刷新请求命令
    /**
     * Counts the automatic re-requests scheduled 15 s after each list update; it stops at 2 and
     * nothing shown resets it.
     */
    private int retryCount = 0;
    private Thread thread;
    private Handler mHandler;
    /**
     * Message code that routes a list update from the callback or from initData to mHandler's
     * handleMessage.
     */
    private final int SSID_LIST_UPDATE_WHAT = 3602;

    /**
     * Each choice opens ContentActivity with a different key_fragment value; only choosing an SSID
     * sends it along, as a Serializable under "key_peinter_wifi_sure".
     */
    WifiListListener listener = new WifiListListener() {
        @Override
        public void onSsidSelected(SsidListData ssidListData) {
            Logger2.e("点击了" + ssidListData.ssid);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_peinter_wifi_sure", ssidListData);
            // Stops the polling loop before leaving the screen, so no further list requests go out
            // while the next page is in front.
            loop = false;
            startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 9).putExtras(bundle));
        }

        @Override
        public void onListRefresh() {
            Logger2.e("点击了其他");
            startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 9));
        }

        @Override
        public void onScanStart() {
            Logger2.e("点击了WPS");
            startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 70));
        }

        @Override
        public void onScanStop() {
            Logger2.e("点击了WPSPIN");
            startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 71));
        }
    };

    private NpaCommand npaCmd;

    /**
     * Registered on the NpaCommand singleton in initData and removed in releaseResources.
     */
    private NpaCommand.callback callback = new NpaCommand.callback() {
        @Override
        public void subScribeCallback(String topic, String code) {
            Logger2.d("~~~~subScribeCallback");
        }

        @Override
        public void onCallback(int type, String[] result, int[] resultValue, boolean[] results) {
            Logger2.d("~~~~SSID_LIST_UPDATE");
            // Only type 34 rebuilds the list; the work is posted as a message so that it runs on
            // mHandler's thread rather than on the thread that invokes the callback.
            if (type == 34) {
                Logger2.d("SSID_LIST_UPDATE");
                Message msg = Message.obtain();
                msg.what = SSID_LIST_UPDATE_WHAT;
                sendMsg(msg);
            }

        }
    };

    private String TAG = "SelectWifiFragment";


    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_wifi_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        Intent intent = mActivity.getIntent();
        printWifiSetType = intent.getStringExtra("key_print_wifi_set_type");
        recyclerView = (RecyclerView) mActivity.findViewById(R.id.rlv_select_wifi);
        refreshButton = (Button) mActivity.findViewById(R.id.bt_refresh_wifi);
        loadingView = (SlackLoadingView) mActivity.findViewById(R.id.slw_loadview);
        vLine = mActivity.findViewById(R.id.v_line_three);
        refreshButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ssidList = new ArrayList<>();
    }

    /**
     * Posts to the main looper because RxPermissions needs the activity and the result shows
     * dialogs; requestEach emits one Permission per requested name.
     */
    private void requestLocationPermission() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @SuppressLint("CheckResult")
            @Override
            public void run() {
                RxPermissions rxPermission = new RxPermissions(getActivity());
                rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                Logger2.d("1permission.granted:" + permission.granted + "," + Manifest.permission.ACCESS_FINE_LOCATION);
                                // A grant goes on to check whether location is switched on; a
                                // denial, or any other permission name, shows the dialog that
                                // sends the user to settings.
                                if (permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION) && permission.granted) {
                                    promptEnableLocation();
                                } else {
                                    showPermissionDialog();
                                }
                            }
                        });
            }
        });
    }

    private void showPermissionDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.permission_title)
                .setMessage("搜索打印机需要使用定位权限，请您打开定位开关并通过定位权限后重试")
                .setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.permission_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        //下面这种方案是直接跳转到当前应用的设置界面。
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On API 9 and above the app's details page is opened by package URI;
                        // older versions fall back to the settings app's InstalledAppDetails
                        // screen with the package passed as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
                        }
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Warns only on Android 6.0 and above, and only when the GPS provider is off; otherwise it
     * does nothing.
     */
    private void promptEnableLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Logger2.e("请打开位置开关");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getContext())
                            .setMessage("请打开位置开关，否则无法搜索到打印机")
                            .setPositiveButton(getString(R.string.permission_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });

        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        loadingView.start();
        // 订阅事件
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(callback);
        // 发送搜索wifi列表指令
        if(npaCmd!=null){
            // The first command is skipped when there is no parent or printer IP; polling and the
            // timeout still start.
            if(DataComponent.getParent()!=null){
                if(DataComponent.getParent().getPrinterIp()!=null){
                    npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_SET, DataComponent
                            .getParent().getPrinterIp());
                }
            }

        }

        // Makes the polling thread send the SSID-list request on its first pass.
        scanRequested = true;
        thread = new Thread(new PollSsidRunnable());
        thread.start();
        // If no list update arrives within 35 s, the timeout dialog appears; a list update cancels
        // it through cancelTimers.
        startTimeoutTimer();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SSID_LIST_UPDATE_WHAT:
                        // The callback carries no list; the data is read from DataComponent each
                        // time.
                        ArrayList<SsidListData> dataList = DataComponent.getSsidListInfo();
                        Logger2.d("~~SSID_LIST_UPDATE" + dataList.size());
                        // The first update that arrives disarms the timeout and dismisses any
                        // timeout dialog already shown.
                        cancelTimers();
                        ssidList.clear();
                        ssidList.addAll(dataList);
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < ssidList.size(); i++) {
                            list.add(ssidList.get(i).ssid);
                        }
                        // 去掉重复
                        Set set = new LinkedHashSet();
                        set.addAll(list);
                        list.clear();
                        list.addAll(set);
                        List<SsidListData> temList = new ArrayList<>();
                        temList.addAll(ssidList);
                        ssidList.clear();
                        // 每个SSID只保留temList中的第一条数据
                        for (int i = 0; i < list.size(); i++) {
                            boolean flag = false;
                            for (int j = 0; j < temList.size(); j++) {
                                if (temList.get(j).ssid.equals(list.get(i)) && flag == false) {
                                    ssidList.add(temList.get(j));
                                    flag = true;
                                }
                            }
                        }
                        // 已连接的在前，再按Wifi信号强度降序排列
                        Collections.sort(ssidList, new SsidStrengthComparator());
                        loadingView.setVisibility(View.GONE);
                        loadingView.reset();
                        // A new adapter is created on every update instead of notifying the
                        // existing one.
                        adapter = new SelectWifiAdapter(getContext(), listener, ssidList);
                        recyclerView.setAdapter(adapter);
                        refreshButton.setVisibility(View.VISIBLE);
                        vLine.setVisibility(View.VISIBLE);
                        // This Handler uses the looper of the thread running handleMessage; 15 s
                        // later it asks the polling thread for a fresh list, and that list arrives
                        // as another update, which schedules the next retry until retryCount
                        // reaches 2.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 重试次数小于2次时
                                if (retryCount < 2) {
                                    // 让轮询线程再次发送指令获取打印机搜索到的wifi列表
                                    scanRequested = true;
                                    retryCount++;
                                }
                            }
                        }, 15 * 1000);
                }
            }
        };

        // 已有列表数据时直接刷新界面
        ArrayList<SsidListData> dataList = DataComponent.getSsidListInfo();
        if (dataList != null && dataList.size() > 0) {
            Message msg = Message.obtain();
            msg.what = SSID_LIST_UPDATE_WHAT;
            sendMsg(msg);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("打印机配网");
    }

    @Override
    public void onResume() {
        super.onResume();
        loop = true;
        // Starts a fresh polling thread only when initData has already created one and that thread
        // has ended, for example after onPause cleared loop.
        if (thread != null && !thread.isAlive()) { thread = new Thread(new PollSsidRunnable()); thread.start(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the polling thread finish; onResume replaces it.
        loop = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_refresh_wifi:
                if(npaCmd!=null){
                    if(DataComponent.getParent()!=null){
                        // Sends the same command as initData right away on the main thread, here
                        // without checking the printer IP for null, then flags the polling thread
                        // to request the list again.
                        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_SET, DataComponent
                                .getParent().getPrinterIp());
                    }
                }
                loop = true;
                scanRequested = true;
                break;
        }
    }

    /**
     * Safe to call repeatedly: each part is nulled after cancelling. The dialog is dismissed only
     * while the activity is not finishing.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if(progressDialog!=null) {
            if (!mActivity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so the dialog work is posted to the main looper.
     */
    private void startTimeoutTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            // 当35秒内未收到WiFi列表时,展开Dialog界面。
                            progressDialog = new ProgressPreviewDialog(mActivity, R.drawable.ic_search_error, "获取打印机WiFi列表超时", 60);
                            progressDialog.setCancelable(true);
                            progressDialog.show();
                            // In the "key_print_wifi_set_type_one" mode the dialog offers cancel
                            // and manual connect; in any other mode, including null, it shows a
                            // single confirm button.
                            if (printWifiSetType != null && printWifiSetType.equals("key_print_wifi_set_type_one")) {
                                progressDialog.setTvBlack("取消");
                                progressDialog.setTvContinue("手动连接");
                            } else {
                                progressDialog.setTvBlackGone();
                                progressDialog.setTvContinue("确定");
                            }
                            progressDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                @Override
                                public void onBlackClick() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // 跳转到PrintAccessActivity并清除掉其上的Activity
                                    startActivity(new Intent(getContext(), PrintAccessActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    mActivity.finish();
                                }

                                @Override
                                public void onContinueClick() {
                                    Logger2.d("重新选择打印机了");
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Only in the "type_one" mode does continuing open the
                                    // manual-entry screen; in every mode the activity finishes
                                    // afterwards.
                                    if (printWifiSetType != null && printWifiSetType.equals("key_print_wifi_set_type_one")) {
                                        // 手动连接时候跳转到手动输入
                                        startActivity(new Intent(getContext(), ContentActivity.class)
                                                .putExtra("key_fragment", 69)
                                                .putExtra("key_print_connect_type", true));
                                    }
                                    mActivity.finish();
                                }
                            });
                        }
                    }
                });

            }
        };
        timer.schedule(timerTask, 35000);
    }

    /**
     * Messages are dropped when mHandler is null, before initData creates it or after
     * releaseResources; the result is false in every case and no caller uses it.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
        return false;
    }

    /**
     * Polling thread that checks every 100 ms while loop is true and sends command 58 once each
     * time scanRequested is set. It ends when loop turns false, from onPause or picking an SSID;
     * onResume starts a new one when it has ended.
     */
    class PollSsidRunnable implements Runnable {
        @Override
        public void run() {
            while (loop) {
                if (scanRequested) {
                    if (npaCmd != null) {
                        if (DataComponent.getParent() != null) {
                            // scanRequested is cleared only after a send, so with no parent the
                            // request stays pending and is retried every 100 ms.
                            npaCmd
                                    .sendNpaCommand(NpaSendCommand.SENDTYPE_SSID_LIST, DataComponent
                                            .getParent().getPrinterIp());
                            scanRequested = false;
                        }
                    }
                }
                // The sleep bounds both how often the flags are checked and how long the loop
                // takes to notice loop turning false.
                try { Thread.sleep(100); } catch (InterruptedException e) { }
            }
        }
    }

    /**
     * Orders connected networks first, then by strength from high to low.
     */
    class SsidStrengthComparator implements Comparator {

        @Override
        public int compare(Object o, Object t1) {
            return compareSsid((SsidListData) o, (SsidListData) t1);
        }

        public int compareSsid(SsidListData h1, SsidListData h2) {
            Logger2.e("H1:" + h1.ssid + "," + h1.connected + "," + h1.strength + "~~~~" + h2.ssid + ",H2:" + h2.connected + "," + h2.strength);
            // 已连接的放在最前面
            int temp1 = h1.connected ? 10 : 5;
            int temp2 = h2.connected ? 10 : 5;
            int temp3 = temp2 - temp1;
            // 连接状态相同时按信号强度降序
            if (temp3 == 0) {
                return h2.strength - h1.strength;
            } else {
                // 连接状态不同
                return temp3;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timeout first so the dialog cannot appear after teardown, then detaches the
        // callback and handler.
        cancelTimers();
        releaseResources();
    }

    private void releaseResources() {
        if (npaCmd != null) {
            // Removing the callback from the singleton stops further list updates from reaching
            // this fragment.
            npaCmd.removeCallback(callback);
            npaCmd = null;
        }
        if (mHandler != null) {
            // Clears list-update messages still queued on mHandler; the 15-second retry runnable
            // sits on a separate Handler and is not affected.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }
    }
}
