/*
 * Base fragment for printer search: it wires shared singletons (NPA command task, mDNS discovery,
 * error alert manager, ping timer, Wi-Fi searcher, device lock and direct-connection timer) to
 * callbacks, and the search, SSID and error callbacks turn their events into Message codes sent
 * through sendMsg to mHandler. mHandler runs on the main thread and dispatches on 246 (SSID list),
 * 3856 (timeout), 247 (found), 248 (not found), 249 (start search), 243 (show error) and 245
 * (dismiss error). Outcomes are broadcast to subscribers as PrinterStatusEvent on RxBus, while
 * connection state is written into DataComponent and SettingsManager. Calls must follow
 * onViewCreated, then startSearch, and releaseResources in onDestroy drops later messages by
 * clearing mHandler.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import com.valvotra.app.deliprinter.common.AppConstants;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.ConnectModelData;
import com.valvotra.app.deliprinter.network.NsdJmdns;
import com.valvotra.app.deliprinter.network.SubScribeID;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DeviceLockToPrinter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DirectConnectionTimer;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.SearchPrinter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.WifiPingToPrinter;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterStatusEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import com.valvotra.app.common.utils.tool.Logger2;

public abstract class BaseSearchFragment extends BaseFragment {

    private String TAG = "BaseSearchFragment";

    /**
     * Created by initHandler in onViewCreated and again in every onResume, and set to null by
     * releaseResources; sendMsg drops any message while it is null.
     */
    public Handler mHandler;

    // 打印机状态事件
    public static int STATE_FOUND = 0;

    /**
     * Status codes carried by PrinterStatusEvent on RxBus; they are public static but not final,
     * so any code may reassign them.
     */
    public static int STATE_NOT_FOUND = 1;
    public static int STATE_TIMEOUT = 2;
    public static int STATE_SEARCHING = 3;
    public static int STATE_RESERVED = 4;
    public static int STATE_PING_LOST = 5;
    /**
     * Posted as the status when the 243 branch shows a printer error dialog.
     */
    public static int error = 6;

    /**
     * Dialog built on the main looper in the 243 branch; the reference is cleared whenever a new
     * error is shown or the error number returns to 0.
     */
    private AlertDialog errorDialog;

    /**
     * The builder and dialog are created once, on the first showSsidChooser call, and reused, so
     * ssidListView stays attached to the same dialog.
     */
    private AlertDialog.Builder ssidDialogBuilder;
    private AlertDialog ssidDialog;
    private ListView ssidListView;
    /**
     * Set by the searcher's selectSSIDs callback and read by the 246 branch and by the chooser's
     * click listener, so it always holds the most recent list.
     */
    private ArrayList<String> ssidList;

    private Handler spareHandler;
    private String pendingText;
    private int pendingCount;

    /**
     * Used by the chooser's cancel button to post a new search (code 249) 500 ms later.
     */
    private Handler delayHandler;
    private Runnable delayRunnable;

    /**
     * Set when the cancel button schedules a retry; the next 248 (not found) message clears it and
     * skips the serial reset and stopSearch, so the scheduled retry is not undone.
     */
    boolean retryPending = false;

    private DeviceLockToPrinter deviceLock;
    private DirectConnectionTimer directTimer;
    private Handler directTimeoutHandler;

    /**
     * Components are wired before mHandler exists, so any callback message sent in between reaches
     * sendMsg with a null handler and is dropped.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchComponents();
        initHandler();
        // Inflated once with no parent; showSsidChooser only replaces its adapter and click
        // listener, so the same list view is reused each time.
        ssidListView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.rlv_select_printer_direct, null, false);


    }

    /**
     * Posts to the main looper before asking for fine location; requestEach emits one Permission
     * per name, so exactly one result arrives: granted leads to the GPS check, and a denial opens
     * the settings dialog.
     */
    public void requestLocationPermission() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressLint("CheckResult")
            @Override
            public void run() {
                com.tbruyelle.rxpermissions2.RxPermissions permissions = new com.tbruyelle.rxpermissions2.RxPermissions(BaseSearchFragment.this);
                permissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                            @Override
                            public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                                Logger2.d("1permission.granted:" + permission.granted + "," + Manifest.permission.ACCESS_FINE_LOCATION);
                                if (permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION) && permission.granted) {
                                    promptEnableGps();
                                } else {
                                    showPermissionDialog();
                                }
                            }
                        });

            }
        });
    }


    /* Android6.0以上gps没开则提示 */
    private void promptEnableGps() {
        // Only on API 23 and above, and only when the GPS provider is off, a long toast is shown;
        // in every other case nothing happens. The toast is posted to the main looper because the
        // permission result may arrive on another thread.
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Logger2.e("请打开位置开关");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "请打开位置开关，否则无法搜索到打印机", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Does nothing while a search is already running. The location request is asynchronous and is
     * made only when the checked IP contains the direct-connection prefix, so the search itself
     * starts without waiting for the result. The ping timer is restarted because a lost-ping event
     * stops it, the selected SSID is cleared, and code 249 performs the actual search.
     */
    @SuppressLint("CheckResult")
    public void startSearch() {
        if (!printerSearcher.isSearching()) {
            String prnIp;
            prnIp = printerSearcher.checkIPAddress(true);
            Logger2.d("prnIp:" + prnIp);
            if (prnIp != null && prnIp.contains(AppConstants.directNetPrefix())) {
                requestLocationPermission();
            }
            if (pingToPrinter != null) {
                pingToPrinter.timerStart();
            }

            printerSearcher.setSelectSSID(null);
            Message msg = Message.obtain();
            msg.what = 249;
            sendMsg(msg);
        }
    }

    /**
     * Stops the shared searcher without touching the ping timer or the NPA task.
     */
    public void stopSearch2() {
        if (printerSearcher != null) {
            printerSearcher.stopSearch();
        }
    }

    /*未获得权限对相关弹窗*/
    private void showPermissionDialog() {
        // The negative button only dismisses; the positive button opens this app's details page in
        // system settings so that the user can grant location access.
        new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(R.string.permission_title).setMessage("搜索打印机需要使用定位权限，请您打开定位开关并通过定位权限后重试").setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.permission_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mIntent = new Intent();
                // Needed because the intent may be started from a context that is not an activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and above use the application-details settings action; the other branch
                // names the settings activity class directly for older devices.
                if (Build.VERSION.SDK_INT >= 9) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
                }
                startActivity(mIntent);

            }
        }).show();

    }

    @Override
    public com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new BasePresenter<>(getContext());
    }

    //==== Wifi Search ====
    public SearchPrinter printerSearcher;
    private WifiPingToPrinter pingToPrinter;
    private NpaCommand npaCmd;
    private ErrorAlertManager errorFragment;

    @SuppressLint("HandlerLeak")
    private void initSearchComponents() {
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(npaCallback);
        npaCmd.startTask();

        NsdJmdns.getInstance(PicApplication.getContext()).setCallback(nsdCallback);
        errorFragment = ErrorAlertManager.getInstance(PicApplication.getContext());
        errorFragment.setCallback(errorCallback);
        // PingToPrinter
        pingToPrinter = WifiPingToPrinter.getInstance();
        pingToPrinter.setCallback(pingCallback);
        pingToPrinter.timerStart();
        // printer searcher
        printerSearcher = SearchPrinter.getInstance();

        // Translates searcher events into handler codes: SSID list to 246, found to 247, not found
        // to 248 and timeout to 3856. findPrinter stops the search itself before posting, so the
        // 247 and 248 branches meet an already stopped searcher.
        printerSearcher.setCallback(new SearchPrinter.callback() {
            @Override
            public void selectSSIDs(ArrayList<String> arrayList) {
                ssidList = arrayList;
                Message msg = Message.obtain();
                msg.what = 246;
                sendMsg(msg);
            }

            @Override
            public void findPrinter(boolean find) {
                Logger2.d("findPrinter:" + find);
                SearchPrinter.getInstance().stopSearch();
                Message msg = Message.obtain();
                if (find) {
                    msg.what = 247;
                } else {
                    msg.what = 248;
                }
                sendMsg(msg);
            }

            @Override
            public void searchTimeout() {
                Message msg = Message.obtain();
                msg.what = 3856;
                sendMsg(msg);
            }
        });

        // Starts the keep-power timer only when the lock singleton is available.
        deviceLock = DeviceLockToPrinter.getInstance();
        if (deviceLock != null) {
            deviceLock.keepPowerTimerStart();
        }

        directTimer = DirectConnectionTimer.getInstance();
        directTimer.setCallback(new DirectConnectionTimer.callback() {
            @Override
            public void onDirectOverTime() {
                Log.d("DirectTimer", "DirectTimer OverTime");
                if (directTimeoutHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    directTimeoutHandler.sendMessage(msg);
                }
            }
        });
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onViewCreated, so the timeout dialog is built on the UI thread; its OK button
        // only logs.
        directTimeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Log.d("DirectTimer", "Draw Message");

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.alert_direct_timeover_title)
                            .setMessage(R.string.alert_direct_timeover_message)
                            .setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger2.d("finish!!");
                                }
                            })
                            .show();
                }
            }
        };

        // The timer is started and then reset, so the direct-connection period counts from this
        // point.
        directTimer.startTimer();
        directTimer.timer_reset();
    }


    /**
     * Status 1 marks a successful ping. On status 2 the shared error count is read: counts 0 to 2
     * only log, counts above 3 are ignored, and exactly 3 triggers the lost-printer handling,
     * which resets the count to 0 so that a later run of failures can trigger it again.
     */
    WifiPingToPrinter.callback pingCallback = new WifiPingToPrinter.callback() {
        @Override
        public void pingResultCallback(int status, String addr) {
            Logger2.d("pingResultCallback()ping打印机：" + status + ", " + addr);
            switch (status) {
                case 1:
                    pingOk = true;
                    break;
                case 2:
                    long errcnt = 0;
                    if (pingToPrinter != null) {
                        errcnt = pingToPrinter.getPingErrCount();
                    }
                    if (errcnt <= 3) {
                        Logger2.d("pingResultCallback() Addr:" + addr + ", Ping NG:" + errcnt);

                        if (errcnt == 3) {

                            if (pingToPrinter != null) {
                                pingToPrinter.setmPingErrCnt(0);
                            }
                            // A non-null address reports PING_LOST, a null address reports
                            // NOT_FOUND; both are posted to the main looper for RxBus subscribers.
                            if (addr != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RxBus.getDefault().post(new PrinterStatusEvent(STATE_PING_LOST));
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RxBus.getDefault().post(new PrinterStatusEvent(STATE_NOT_FOUND));
                                    }
                                });
                            }

                            // The copy is read while entries are removed from the parent's own
                            // list, from the last index down, so unvisited indices do not shift.
                            // Example: entries [A at the current IP, B elsewhere, C at the current
                            // IP] gives i=2 removing C, i=1 keeping B, i=0 removing A, leaving
                            // [B].
                            ArrayList<PrintAccessActivity.PrinterInfo> list = DataComponent.getParent() != null ? DataComponent.getParent().getPrinterList() : null;
                            ArrayList<PrintAccessActivity.PrinterInfo> printerInfoArray = new ArrayList<>();

                            if (list != null) printerInfoArray.addAll(list);
                            if (list != null && printerInfoArray != null && printerInfoArray.size() > 0){
                                if (DataComponent.getParent() != null){
                                    String macAddr = DataComponent.getParent().getPrinterIp(); //ip地址
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        if (macAddr != null && printerInfoArray.get(i) != null && printerInfoArray.get(i).getIpAddress().equals(macAddr)) {
                                            list.remove(i);
                                        }
                                    }
                                }
                            }

                            // Connection checks are turned off and the connect mode, printer IP
                            // and serial are cleared, so the app no longer treats any printer as
                            // connected.
                            WifiNetwork wifiNetwork = WifiNetwork.getInstance(PicApplication.getContext());
                            wifiNetwork.setCheckConnectionFlag(false);
                            if (DataComponent.getParent() != null){
                                DataComponent.getParent().setConnectMode(0);
                                DataComponent.getParent().setPrinterIp(null);
                            }
                            DataComponent.setPrinterSerial("");

                            if (errorFragment!=null){
                                // Error 3 is raised only when a ping had succeeded since the last
                                // loss, so repeated losses without a reply in between raise it
                                // once. The ping timer is stopped here and restarted only by
                                // startSearch.
                                if (pingOk){
                                    errorFragment.setErrorNo(3);
                                }
                                pingToPrinter.timerStop();
                            }
                            pingOk = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by a successful ping and cleared after each lost-printer handling.
     */
    private boolean pingOk = false;

    public NsdJmdns.callback nsdCallback = new NsdJmdns.callback() {
        @Override
        public void onCallback(String serviceType, String name, String model, String ipAddress) {
            int modelNum = ConnectModelData.getInstance().getModelNum(model);
            Logger2.d("~~~~~~~~~~~NSD Callback：" + serviceType + "," + name + "," + model + "," + ipAddress + ",model:" + modelNum);
            if (modelNum == -1) {
                return;
            }
            if (DataComponent.getParent() != null) {
                boolean flg = DataComponent.getParent().hasPrinterWithSerial(ipAddress);
                if (flg) {
                    Logger2.d("IP Search find - Name added : " + name + "," + ipAddress);
                    DataComponent.getParent().addPrinter(name, serviceType, modelNum, ipAddress);
                } else {
                    Logger2.d("IP Search not find - new Printer Added :" + name + "," + ipAddress);
                    DataComponent.getParent().addPrinter(name, serviceType, modelNum, ipAddress);
                }
            }
        }
    };

    /*NPA回调*/
    public NpaCommand.callback npaCallback = new NpaCommand.callback() {
        // State 1 forwards a printer error, state 3 stores ink levels and types, state 20 stores
        // ink counts and sets printer state 2, and state 23 saves strings[0] to settings key 34;
        // other states are ignored.
        @Override
        public void onCallback(int state, String[] strings, int[] nums, boolean[] flags) {
            Logger2.e("NPA路由回调:" + state);

            switch (state) {
                case 1://打印机报错信息
                    for (int i = 0; i < strings.length; i++)
                        Logger2.d("显示错误strings" + "SHOW_ERROR：" + strings[i]);
                    for (int i = 0; i < nums.length; i++)
                        Logger2.d("显示错误num" + "SHOW_ERROR：" + nums[i]);

                    // The exact triple 8, 82, 47 is not forwarded; any other error needs at least
                    // five entries in nums, because the first five are passed to the error
                    // manager.
                    if (nums[0] == 8 && nums[1] == 82 && nums[2] == 47) {
                    } else {
                        errorFragment.onPrinterError(nums[0], nums[1], nums[2], nums[3], nums[4]);
                    }
                    break;
                case 3:
                    Log.d("RDC Parser", "NPA Recieve Callback : INK LEVEL : " + nums[0] + "," + nums[1]);
                    Log.d("RDC Parser", "NPA Recieve Callback : INK TYPE  : " + flags[0] + "," + flags[1]);
                    if (DataComponent.getParent() != null) {
                        DataComponent.getParent().setInkLevels(nums, flags);
                    }
                    break;
                case 20:
                    if (DataComponent.getParent() != null) {
                        DataComponent.getParent().setInkCounts(nums);
                        DataComponent.getParent().setPrinterState(2);
                    }
                    break;
                case 23:
                    SettingsManager.getInstance(PicApplication.getContext()).setString(34, strings[0]);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void subScribeCallback(String urlStr, String eventData) {
            Logger2.d("SubScribeEvent Callback");
            Logger2.d("   url : " + urlStr);
            Logger2.d("   eventData : " + eventData);

            int event = SubScribeID.urlToId(urlStr);
            switch (event) {
                default:
                    break;
            }


        }
    };


    /*接口回调*/
    ErrorAlertManager.ErrorCallback errorCallback= new ErrorAlertManager.ErrorCallback() {
        // The error manager's callbacks are routed through the handler: receiveErrorCallback leads
        // to 243 (show), and onCallback leads to 245 (dismiss) whatever its messageWhat and
        // errorNo are.
        @Override
        public void receiveErrorCallback() {
            Logger2.d("receiveErrorCallback:了");
            Message message = Message.obtain();
            message.what= 243;
            sendMsg(message);
        }

        @Override
        public void onCallback(int messageWhat, int errorNo) {
            Message message = Message.obtain();
            message.what=245;
            sendMsg(message);
        }
    };

    /**
     * Always returns false. A message sent while mHandler is null, before initHandler or after
     * releaseResources, is dropped.
     */
    private boolean sendMsg(Message msg) {
        Logger2.d("sendMsg:" + msg.what);
        if (mHandler != null) {
            Logger2.d("sendMsg,mHandler");
            mHandler.sendMessage(msg);
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        Logger2.d("initHandler");
        // Replaced on each onResume; messages already queued on an earlier instance are still
        // delivered to it, and its guard checks the field, not the instance.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // After releaseResources sets mHandler to null, any message still being delivered
                // exits here.
                if (mHandler == null || SettingsManager.getInstance(PicApplication.getContext()) == null) {
                    Logger2.d("The clearObjects()/onDestroy() has been executed. Therefore exit.");
                    return;
                }

                if (msg.what == 246) {
                    // One SSID is selected automatically, two or more open the chooser after
                    // dismissing any chooser still shown, and an empty or null list does nothing.
                    int count = (ssidList == null) ? 0 : ssidList.size();
                    if (count == 1) {
                        if (printerSearcher != null) {
                            printerSearcher.setSelectSSID(ssidList.get(0));
                        }
                    } else if (count > 1) {
                        if (ssidDialog != null) {
                            ssidDialog.dismiss();
                        }
                        showSsidChooser();
                    }
                } else if (msg.what == 3856) {
                    Logger2.d("搜索超时的BASE");
                    RxBus.getDefault().post(new PrinterStatusEvent(STATE_TIMEOUT));
                    printerSearcher.stopSearch();
                    Message msg2 = Message.obtain();
                    msg2.what = 248;
                    sendMsg(msg2);
                } else if (msg.what == 247) {
                    Logger2.d("搜索成功的BASE");
                    WifiNetwork wifiNetwork = WifiNetwork.getInstance(PicApplication.getContext());
                    // The connect mode is copied from the Wi-Fi check only for values 2 and 1; any
                    // other value leaves the current mode unchanged.
                    if (wifiNetwork.checkConnectionMode() == 2 && DataComponent.getParent() != null) {
                        DataComponent.getParent().setConnectMode(2);
                    } else if (wifiNetwork.checkConnectionMode() == 1 && DataComponent.getParent() != null) {
                        DataComponent.getParent().setConnectMode(1);
                    }
                    wifiNetwork.clear();

                    // Keys 23 and 24 hold the saved printer name and IP that the loop below
                    // matches against.
                    SettingsManager settings = SettingsManager.getInstance(PicApplication.getContext());
                    String prnName = settings.getString(23);
                    String prnIp = settings.getString(24);
                    settings.getBoolean(15);

                    Logger2.d("settingData,prnName:" + prnName + ",prnIp:" + prnIp);
                    int cnt = 0;
                    if (DataComponent.getParent() != null) {
                        cnt = DataComponent.getParent().getPrinterCount();
                        RxBus.getDefault().post(new PrinterStatusEvent(STATE_FOUND,DataComponent.getParent().getPrinterIpType(),prnName));
                    }
                    // Looks for the saved printer by name and IP. Example: a match at index 2
                    // while index 0 is selected calls selectPrinter(2) and breaks without sending
                    // NPA; a match at the selected index sends the device-characteristics request
                    // instead. Entries with a null name are skipped.
                    for (int i = 0; i < cnt; i++) {
                        PrintAccessActivity.PrinterInfo printerName = PrintAccessActivity.getPrinterAt(i);
                        if (printerName.getName() == null)
                            continue;
                        if (printerName.getName().equals(prnName) && printerName.getIpAddress().equals(prnIp)) {
                            // Easysetup modes 2 and 3 become 6 on a match; 2, 3 and 6 are all
                            // reset to 0 after the loop.
                            if (DataComponent.getEasysetupMode() == 2 || DataComponent.getEasysetupMode() == 3) {
                                DataComponent.setEasysetupMode(6);
                            }
                            Logger2.d("循环打印机:" + i + ",printerName.getIpAddress():" + printerName.getIpAddress());
                            if (DataComponent.getParent() != null) {
                                if (DataComponent.getParent().getSelectedPrinterIndex() != i) {
                                    Logger2.d("重设选中的打印机:" + i + ",prnIp:" + prnIp);
                                    DataComponent.getParent().selectPrinter(i,"BaseSearchFragment1");
                                    break;
                                }
                            }
                            // 已是选中的打印机时直接发送NPA指令
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_REQUEST_DEVCHAR, prnIp);
                            break;
                        }
                    }
                    printerSearcher.stopSearch();

                    if (DataComponent.getEasysetupMode() == 2 || DataComponent.getEasysetupMode() == 3 || DataComponent.getEasysetupMode() == 6) {
                        DataComponent.setEasysetupMode(0);
                        PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
                    }
                } else if (msg.what == 248) {
                    // Failure resets the connect mode and broadcasts NOT_FOUND. When a retry is
                    // pending, only the flag is consumed, so the retry scheduled by the cancel
                    // button keeps its state.
                    Logger2.d("搜索失败的BASE");
                    if(DataComponent.getParent() != null){
                        DataComponent.getParent().setConnectMode(0);
                    }
                    RxBus.getDefault().post(new PrinterStatusEvent(STATE_NOT_FOUND));
                    if (retryPending) {
                        retryPending = false;
                    } else {
                        DataComponent.setPrinterSerial("");
                        printerSearcher.stopSearch();

                        if(DataComponent.getEasysetupMode() == 2){
                            DataComponent.setEasysetupMode(0);
                        }
                        else if(DataComponent.getEasysetupMode() == 3){
                            DataComponent.setEasysetupMode(0);
                        }
                    }
                } else if (msg.what == 249) {
                    // Broadcasts SEARCHING before asking the searcher to restart. Only when
                    // reSearch returns true and the NPA task is not running is the task restarted,
                    // posted to the main looper.
                    RxBus.getDefault().post(new PrinterStatusEvent(STATE_SEARCHING));
                    if (printerSearcher != null) {
                        boolean ret = printerSearcher.reSearch();
                        if (ret == true){
                            if (npaCmd!=null&&!npaCmd.isNpaCmdTaskRunning()){
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        npaCmd.startTask();
                                    }
                                });
                            }
                        }

                    }
                } else if (msg.what == 243) {
                    Logger2.d("显示弹窗。SHOW_ERROR，" + errorFragment.getErrorNo());
                    // Error number 0 means the error has cleared, so only an existing dialog is
                    // dismissed. Any other number broadcasts the error status, dismisses the
                    // previous dialog and builds a fresh one on the main looper from
                    // fragment_error, bound by the error manager.
                    if (errorFragment != null && errorFragment.getErrorNo() == 0){
                        if (errorDialog != null){
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                    }else{
                        RxBus.getDefault().post(new PrinterStatusEvent(error));
                        if (errorDialog!=null){
                            if (errorFragment!=null)
                                errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                        if(errorFragment!=null)
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder loadDialogBuilder = new AlertDialog.Builder(getContext(),R.style.LoadIndicatorDialog);
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error,null,false);
                                    loadDialogBuilder.setView(errorFragment.bindViews(view));
                                    errorDialog= loadDialogBuilder.create();
                                    errorFragment.showErrorDialog(errorDialog,mActivity);
                                    Logger2.d("显示弹窗了，"+errorFragment.getErrorNo());
                                }
                            });
                    }
                } else if (msg.what == 245) {
                    // Clears the shared error number before dismissing, so that a later 243 with
                    // error number 0 does not show a dialog.
                    Logger2.d("DISMISS_ERROR弹窗了");
                    DataComponent.setErrorNo(0);
                    if (errorFragment!=null)
                        errorFragment.dismissDialog();
                }
            }
        };
    }



    /**
     * The adapter and click listener are rebuilt from the current ssidList on every call, so
     * positions match the latest list; a click selects that SSID for the searcher and dismisses.
     */
    private void showSsidChooser() {
        String[] strings = (String[]) ssidList.toArray(new String[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_expandable_list_item_1, strings);

        ssidListView.setAdapter(adapter);
        ssidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.d("select SSID(" + position + ") : " + ssidList.get(position));
                printerSearcher.setSelectSSID(ssidList.get(position));
                ssidDialog.dismiss();
            }
        });

        if (ssidDialogBuilder == null) {
            ssidDialogBuilder = new AlertDialog.Builder(getContext());
            ssidDialogBuilder.setTitle("选择打印机");
            // Cancel clears settings flag 15, the printer IP and the setup state, then stops the
            // search. When a previous printer serial is non-empty, it marks retryPending and posts
            // a new search (249) after 500 ms.
            ssidDialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    SettingsManager.getInstance(PicApplication.getContext()).setBoolean(15, false);
                    if(DataComponent.getParent() != null) {
                        DataComponent.getParent().setPrinterIp(null);
                        DataComponent.getParent().resetSetupState();
                    }
                    printerSearcher.stopSearch();
                    if (!DataComponent.getBeforePrinterSerial().equals("")) {

                        retryPending = true;

                        delayHandler = new Handler();
                        delayRunnable = new Runnable() {
                            @Override
                            public void run() {
                                delayHandler.removeCallbacks(delayRunnable);
                                Message msg = Message.obtain();
                                msg.what = 249;
                                sendMsg(msg);
                            }
                        };
                        delayHandler.postDelayed(delayRunnable, 500);
                    }
                    ssidDialog.dismiss();
                }
            }).setView(ssidListView);
            ssidDialog = ssidDialogBuilder.create();
        }
        ssidDialog.show();
    }






    @Override
    public void onDestroy() {
        // Releases the singletons' hooks into this fragment once it is destroyed.
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates mHandler, so messages are handled again after a pause; the page name is also
        // reported to analytics.
        initHandler();
        //统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }


    @Override
    public void onPause() {
        // Ends the analytics page that onResume started.
        super.onPause();
        //统计
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


    /*回收资源*/
    private void releaseResources(){
        // Both the manager's dialog and the locally held one are dismissed, because the 243 branch
        // may have created a dialog that is not yet handed over.
        if (errorFragment != null) errorFragment.dismissDialog();
        if (errorDialog != null) errorDialog.dismiss();
        if (npaCmd != null) {
            npaCmd.removeCallback(npaCallback);
        }
        if (errorFragment != null) {
            errorFragment.setCallback(null);
        }
        // Pending messages and callbacks are removed and mHandler is cleared, so messages sent
        // later are dropped.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // With directTimeoutHandler null, a later direct-connection expiry is ignored by its
        // callback's null check.
        directTimer = null;
        directTimeoutHandler = null;
    }
}
