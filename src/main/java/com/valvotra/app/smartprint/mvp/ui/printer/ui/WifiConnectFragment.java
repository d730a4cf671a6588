/*
 * Sends Wi-Fi credentials to the currently connected printer, and shows progress and error dialogs
 * while it does. initView reads a chosen network from the activity's extras, or switches to manual
 * entry of name, security type and password when none is given. A confirm click checks the input
 * and the connection mode, then submitWifiConfig builds an NpaWifiData and sends NPA commands to
 * the printer's IP. It then drops that printer from DataComponent and schedules a 5-second task
 * that resets the shared state and offers a return to PrintAccessActivity. Error callbacks reach
 * the dialogs only as messages to mHandler, so initData must run before they arrive, or sendMsg
 * discards them.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.network.NpaWifiData;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.deliprinter.ui.components.SsidListData;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.NetworkReceiver;
import com.valvotra.app.smartprint.mvp.ui.printer.WifiModeEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.SearchPrinter;
import com.valvotra.app.smartprint.view.ProgressPreviewDialog;
import com.valvotra.app.smartprint.view.dialog.SelectSecurityTypeDialog;

import com.valvotra.app.common.utils.tool.Logger2;
import rx.Observer;

public class WifiConnectFragment extends SimpleFragment implements SelectSecurityTypeDialog.OnSelectDateClickListener {
    public static String EXTRA_PRINTER_NAME = "printer_name";
    private ImageView strengthIcon;
    private ImageView showPasswordIcon;
    private ImageView lockIcon;
    private AppCompatTextView nameText;
    private Button confirmButton;
    private AppCompatEditText passwordEdit;
    private Group nameGroup;
    private Group passwordGroup;
    private Group inputNameGroup;
    private Group inputPasswordGroup;
    private View firstDivider;
    private View fourthDivider;
    private Handler mHandler;
    private ErrorAlertManager errorFragment;
    private WifiNetwork wifiNet;
    private Thread connectThread;
    private SsidListData selectedSsid;
    /**
     * Security codes passed to NpaWifiData. SECURITY_WPA2 (4) is the starting value in
     * submitWifiConfig, and it stays when the manual security label matches no known type.
     */
    private final int SECURITY_WPA2 = 4;
    private final int SECURITY_WPA3 = 5;
    private final int SECURITY_OTHER = 6;
    private ProgressDialog setDialog;
    /**
     * Whether passwordEdit currently shows plain text. The eye icon click toggles it.
     */
    private boolean isChecked = false;
    private boolean securityPasswordVisible = false;
    private AlertDialog errorDialog;
    private NetworkReceiver networkReceiver;
    private static final String TAG = "WifiConnectFragment";
    /**
     * Message codes dispatched by the handler built in initData.
     */
    private final int MSG_CONNECT = 228;
    private final int SHOW_ERROR = 225;
    private final int DISMISS_ERROR = 227;
    /**
     * Reset on each confirm click; count is also logged by WifiConnectTask.
     */
    private boolean loop;
    private int count;
    private NpaCommand npaCmd;
    private AppCompatEditText nameEdit;
    private AppCompatTextView securityLabel;
    private AppCompatTextView securityTypeText;
    private AppCompatEditText securityPasswordEdit;
    private ImageView securityShowIcon;
    private TextView passwordLabel;
    /**
     * Delayed task posted by submitWifiConfig. onDestroy removes every pending callback on
     * timeoutHandler.
     */
    private Runnable timeoutTask;
    private Handler timeoutHandler;
    private String[] ssidCandidates = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_wifi_connect;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();

        // The host intent must carry an extras bundle; the network object itself may be absent,
        // and null selects manual entry below.
        selectedSsid = (SsidListData) mActivity.getIntent().getExtras().getSerializable("key_peinter_wifi_sure");

        // Views are looked up on the activity, not the fragment's own view, so the layout must
        // already be attached to the activity when initView runs.
        passwordEdit = mActivity.findViewById(R.id.et_wifi_connect_ps);
        strengthIcon = mActivity.findViewById(R.id.iv_wifi_connect_strength);
        lockIcon = mActivity.findViewById(R.id.iv_wifi_connect_lock);
        showPasswordIcon = mActivity.findViewById(R.id.iv_wifi_connect_look);
        nameText = mActivity.findViewById(R.id.tv_wifi_connect_name);
        passwordLabel = mActivity.findViewById(R.id.tv_wifi_connect_ps);
        firstDivider = mActivity.findViewById(R.id.v_line_one);
        fourthDivider = mActivity.findViewById(R.id.v_line_four);
        confirmButton = mActivity.findViewById(R.id.bt_sure_connect);

        nameEdit = mActivity.findViewById(R.id.et_wifi_connect_name);
        securityLabel = mActivity.findViewById(R.id.tv_wifi_connect_security);
        securityTypeText = mActivity.findViewById(R.id.tv_wifi_connect_security_type);
        securityPasswordEdit = mActivity.findViewById(R.id.et_wifi_connect_ps_s);
        securityShowIcon = mActivity.findViewById(R.id.iv_wifi_connect_look_s);
        nameGroup = mActivity.findViewById(R.id.g_name);
        passwordGroup = mActivity.findViewById(R.id.g_ps);
        inputNameGroup = mActivity.findViewById(R.id.g_et_name);
        inputPasswordGroup = mActivity.findViewById(R.id.g_et_ps);

        // Every clickable view routes to onClick, which dispatches on the view id.
        lockIcon.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        securityShowIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        securityLabel.setOnClickListener(this);
        securityTypeText.setOnClickListener(this);

        if (null != selectedSsid) {
            nameText.setText(selectedSsid.ssid);
            // Security 0 marks an open network: the lock is hidden and the password group keeps
            // its layout default.
            lockIcon.setVisibility(selectedSsid.security != 0 ? View.VISIBLE : View.GONE);
            if (selectedSsid.security != 0) {
                passwordGroup.setVisibility(View.VISIBLE);
            }
            // Strength is bucketed by thresholds; e.g. -75 is not <= -90 but is <= -70, so it gets
            // ic_wifi3. Values above -30 get the same icon as the -50 to -30 band.
            if (selectedSsid.strength <= -90) {
                strengthIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_wifi4));
            } else if (selectedSsid.strength <= -70) {
                strengthIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_wifi3));
            } else if (selectedSsid.strength <= -50) {
                strengthIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_wifi2));
            } else if (selectedSsid.strength <= -30) {
                strengthIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_wifi1));
            } else {
                strengthIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_wifi1));
            }
        } else {
            nameGroup.setVisibility(View.GONE);
            passwordGroup.setVisibility(View.GONE);

            inputNameGroup.setVisibility(View.VISIBLE);
            inputPasswordGroup.setVisibility(View.VISIBLE);
        }


        // Attaches callbacks to shared singletons; releaseResources detaches them in onDestroy.
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(npaCallback);

        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);

        wifiNet = WifiNetwork.getInstance(getContext());

        // Non-cancelable, so only code closes it: the timeout task, a failed connect in
        // WifiConnectTask, or a Wi-Fi mode event.
        setDialog = new ProgressDialog(getContext());
        getContext().getResources();
        setDialog.setIndeterminate(true);
        setDialog.setTitle("");
        setDialog.setMessage("设置中...");
        setDialog.setCancelable(false);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("确认配网");
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initData() {
        // The no-argument Handler binds to the looper of the thread calling initData; every
        // message posted through sendMsg runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Error number 0 only closes an existing dialog. Any other number replaces the
                // existing dialog with a new one inflated from fragment_error.
                if (message.what == SHOW_ERROR) {
                    if (null != errorFragment && errorFragment.getErrorNo() == 0) {
                        if (null != errorDialog) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                    } else if (null != errorFragment) {
                        if (null != errorDialog) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                        AlertDialog.Builder errorInfoDialog = new AlertDialog.Builder(
                                getContext(),
                                R.style.LoadIndicatorDialog);

                        View rootView = LayoutInflater.from(getContext())
                                .inflate(R.layout.fragment_error, null, false);
                        errorInfoDialog.setView(errorFragment.bindViews(rootView));

                        errorDialog = errorInfoDialog.create();

                        errorFragment.showErrorDialog(errorDialog, mActivity);
                    }
                } else if (message.what == DISMISS_ERROR) {
                    // Clears the global error number before closing the dialog, so a later
                    // SHOW_ERROR with number 0 does not reopen it.
                    DataComponent.setErrorNo(0);
                    if (null != errorFragment) {
                        errorFragment.dismissDialog();
                    }
                } else if (message.what == MSG_CONNECT) {
                    // Stops the running NPA task, clears known printers and the search selection,
                    // then runs the connect attempt on a new background thread.
                    SearchPrinter searchPrinter = SearchPrinter.getInstance();

                    if (null != npaCmd) {
                        npaCmd.stopTask();
                    }

                    DataComponent.getParent().clearPrinters();
                    searchPrinter.setSelectSSID(null);
                    connectThread = new Thread(new WifiConnectTask());
                    connectThread.start();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wifi_connect_look: {
                // Switching the input type moves the cursor, so setSelection puts it back at the
                // end of the text.
                isChecked = !isChecked;
                showPasswordIcon.setImageResource(isChecked ? R.drawable.ic_display : R.drawable.ic_hide);
                passwordEdit.setInputType(isChecked ?
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setSelection(passwordEdit.length());
                break;
            }
            case R.id.bt_sure_connect: {
                // All four inputs are read up front, but only those of the active mode are checked
                // below.
                String password = passwordEdit.getText().toString().trim();
                String securityPassword = securityPasswordEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                String securityType = securityTypeText.getText().toString().trim();

                // Chosen network: a password is required only when its security is nonzero. Manual
                // mode: a name is required, plus a password unless the label is "无" (set by
                // onSelectDateClick type 1).
                if (null != selectedSsid) {
                    if (selectedSsid.security != 0 && TextUtils.isEmpty(password)) {
                        Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(getContext(), "请输入wifi名", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!securityType.equals("无") && TextUtils.isEmpty(securityPassword)) {
                        Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Connect mode 0 counts as no printer connection. It returns to
                // PrintAccessActivity with NEW_TASK and CLEAR_TOP and finishes this activity.
                if (DataComponent.getParent().getConnectMode() == 0) {
                    Toast.makeText(getContext(), "打印机未连接，请连接后再试", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), PrintAccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    mActivity.finish();
                    return;
                }

                // Resets the once-only guards so handleWifiMode can react again for this
                // submission.
                wifiErrorShown = false;
                connectRetried = false;
                loop = true;
                count = 0;

                submitWifiConfig();
                break;
            }
            case R.id.iv_wifi_connect_look_s: {
                securityPasswordVisible = !securityPasswordVisible;
                securityShowIcon.setImageResource(
                        securityPasswordVisible ? R.drawable.ic_display : R.drawable.ic_hide
                );
                securityPasswordEdit.setInputType(securityPasswordVisible ?
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                securityPasswordEdit.setSelection(securityPasswordEdit.length());
                break;
            }
            case R.id.tv_wifi_connect_security:
            case R.id.tv_wifi_connect_security_type: {
                SelectSecurityTypeDialog dialog = new SelectSecurityTypeDialog(getContext());
                dialog.setOnTypeClickListener(this);
                dialog.show();
                break;
            }
        }
    }

    /**
     * Takes the name and password from the chosen network's fields, or from the manual fields.
     * Manual security is derived from the label: e.g. the security_wpa string gives 2, "无" gives
     * 0, and an unmatched label keeps 4.
     */
    private void submitWifiConfig() {
        String apName = nameText.getText().toString().trim();
        String securityType = securityTypeText.getText().toString().trim();
        String apPass = passwordEdit.getText().toString().trim();

        int security = SECURITY_WPA2;

        if (null == selectedSsid) {
            apName = nameEdit.getText().toString().trim();
            apPass = securityPasswordEdit.getText().toString().trim();

            if (securityType.equals("无")) {
                security = 0;
            } else if (securityType.equals(getString(R.string.security_wep))) {
                security = 1;
            } else if (securityType.equals(getString(R.string.security_wpa))) {
                security = 2;
            } else if (securityType.equals(getString(R.string.security_wpa2))) {
                security = 4;
            }
        } else {
            security = selectedSsid.security;
        }

        // The printer IP must be read here, before setPrinterIp(null) below clears it.
        String dev = DataComponent.getParent().getPrinterIp();
        NpaWifiData npaWifiData = new NpaWifiData(apName, security, apPass);

        Logger2.e("~~~apip:" + dev + ",ssid:" + apName + ",security:" + security);

        // Drops queued commands, then sends the alert-clear command first, so it goes ahead of the
        // setup and network commands.
        npaCmd.removeCommandAll();
        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_CLEAR, dev);

        // Saves the current serial as the previous one before the printer state is reset below.
        DataComponent.setBeforePrinterSerial(DataComponent.getPrinterSerial());

        // In mode 2 the status flag becomes 6. If the selected printer is not ready, the flag
        // becomes 0 and the initial-setup-finish and unsubscribe commands are sent before the
        // network data.
        if (DataComponent.getParent().getConnectMode() == 2) {
            DataComponent.getParent().setPrintStatusFlag(6);

            if (!PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex()).isReady()) {
                DataComponent.getParent().setPrintStatusFlag(0);
                npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_INITIALSETUP_FINISH, dev);

                npaCmd.setNpaAddUnSubscribe(144, 8, dev);
            }
        } else {
            DataComponent.getParent().setPrintStatusFlag(0);
        }

        // The command carrying npaWifiData is sent last, after the setup commands.
        npaCmd.sendNpaNetworkCommand(130, dev, npaWifiData);

        // The printer is then forgotten locally (removed by IP, IP cleared, mode 0). A later
        // confirm click therefore takes the not-connected branch in onClick unless the mode is set
        // again elsewhere.
        DataComponent.getParent().removePrinterByIp(dev);
        DataComponent.getParent().setPrinterIp(null);
        DataComponent.getParent().setConnectMode(0);

        if (setDialog != null) {
            setDialog.show();
        }

        // Created once and reused, but timeoutTask is rebuilt on every call.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
        }
        // The timeout task resets shared printer state, clears the serial and the connection-check
        // flag, and closes the progress dialog.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                DataComponent.getParent().clearPrinters();
                DataComponent.getParent().setPrinterIp(null);
                DataComponent.getParent().resetSetupState();
                DataComponent.getParent().setConnectMode(0);
                WifiNetwork.getInstance(getContext()).setCheckConnectionFlag(false);
                DataComponent.setPrinterSerial("");

                if (setDialog != null) {
                    setDialog.dismiss();
                }

                // The notice dialog is shown only while the activity is still alive. Its continue
                // button returns to PrintAccessActivity and finishes this activity.
                if (!mActivity.isFinishing()) {
                    // 显示WiFi信息已发送提示
                    final ProgressPreviewDialog previewDialog = new ProgressPreviewDialog(mActivity,
                            R.drawable.ic_led_tips,
                            "WiFi信息已发送，请关注打印机\nWiFi按钮，若蓝灯闪烁变为常亮\n即连接WiFi成功",
                            60);
                    previewDialog.show();
                    previewDialog.setTvBlackGone();
                    previewDialog.setTvContinue("返回首页");
                    previewDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                        @Override
                        public void onBlackClick() {

                        }

                        @Override
                        public void onContinueClick() {
                            if (previewDialog != null) {
                                previewDialog.dismiss();
                            }

                            startActivity(new Intent(getContext(), PrintAccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            mActivity.finish();
                        }
                    });
                }
            }
        };
        // Runs 5000 ms after sending, whatever the printer's answer is.
        timeoutHandler.postDelayed(timeoutTask, 5000L);
    }

    /**
     * Runs on the thread started for MSG_CONNECT. It uses the chosen network's name and security
     * and the password typed in passwordEdit, so it needs selectedSsid to be non-null.
     */
    class WifiConnectTask implements Runnable {

        @Override
        public void run() {
            String password = passwordEdit.getText().toString().trim();
            Logger2.e("连接信息：" + selectedSsid.ssid + "," + selectedSsid.security + "," + count);
            // A result of -1 from connectWifi counts as failure: the toast is posted to the main
            // looper, the shared setup state is reset, and a new search is flagged.
            if (wifiNet.connectWifi(getContext(), selectedSsid.ssid, password, selectedSsid.security, false) == -1) {
                Logger2.d("connectWifi Error");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "WIFI连接错误，请确认WIFI密码正确.....", Toast.LENGTH_SHORT).show();
                    }
                });
                Logger2.d("connection Change A false");
                DataComponent.getParent().resetSetupState();
                DataComponent.getParent().clearPrinters();
                DataComponent.setResearch(true);
                DataComponent.getParent().setConnectMode(0);

                if (setDialog != null) {
                    setDialog.dismiss();
                }
            }
        }
    }

    /**
     * Both callbacks only log or do nothing; NPA results do not change this screen.
     */
    NpaCommand.callback npaCallback = new NpaCommand.callback() {
        @Override
        public void subScribeCallback(String api, String message) {

        }

        @Override
        public void onCallback(int id, String[] payload_s, int[] payload_i, boolean[] payload_b) {
            Logger2.e("..NPA路由回调:");
        }
    };

    /**
     * Turns ErrorAlertManager callbacks into handler messages, so the dialog work runs on the
     * handler's looper.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {
        @Override
        public void receiveErrorCallback() {
            Message msg = Message.obtain();
            msg.what = SHOW_ERROR;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int errorNo, int supplies) {
            Message msg = Message.obtain();
            msg.what = DISMISS_ERROR;
            sendMsg(msg);
        }
    };

    /**
     * Discards the message when mHandler is null, i.e. before initData or after releaseResources.
     * It returns false in every case.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
        return false;
    }

    /**
     * Maps the dialog's type 1 to 4 onto the security label that submitWifiConfig later compares.
     * E.g. type 3 sets security_wpa, which is sent as 2. Type 1 also hides the password input;
     * other values change nothing.
     */
    @Override
    public void onSelectDateClick(int type) {
        if (type == 1) {
            securityTypeText.setText("无");
            inputPasswordGroup.setVisibility(View.GONE);
        } else if (type == 2) {
            securityTypeText.setText(R.string.security_wep);
            inputPasswordGroup.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            securityTypeText.setText(R.string.security_wpa);
            inputPasswordGroup.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            securityTypeText.setText(R.string.security_wpa2);
            inputPasswordGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeout tasks are removed first, so none runs after the fragment is destroyed.
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        releaseResources();
        // The receiver is unregistered only if registerNetworkReceiver created it.
        if (null != networkReceiver) {
            getContext().unregisterReceiver(networkReceiver);
        }
    }

    // 注册网络变化监听器
    private void registerNetworkReceiver() {
        // Watches network and supplicant state changes, filtered by NetworkReceiver for the chosen
        // SSID, so selectedSsid must be non-null here.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        networkReceiver = new NetworkReceiver(selectedSsid.ssid);
        getContext().registerReceiver(networkReceiver, filter);
    }

    /**
     * Detaches the callbacks and drops the singleton references. Setting mHandler to null turns
     * sendMsg into a no-op.
     */
    private void releaseResources() {
        if (null != npaCmd) {
            npaCmd.removeCallback(npaCallback);
            npaCmd = null;
        }

        if (null != errorFragment) {
            errorFragment.setCallback(null);
            errorFragment = null;
        }

        if (null != connectThread) {
            connectThread = null;
        }

        if (null != wifiNet) {
            wifiNet.clear();
            wifiNet = null;
        }

        mHandler = null;
    }

    /**
     * Once-only guards for handleWifiMode, reset by each confirm click.
     */
    private boolean wifiErrorShown = false;
    private boolean connectRetried = false;

    /**
     * Reacts to WifiModeEvent from RxBus. Both modes first close the open dialogs. Mode 0 shows
     * the password error toast once, and mode 1 resends the configuration once.
     */
    private void subscribeWifiMode() {
        RxBus.getDefault().toObservable(WifiModeEvent.class).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                Logger2.e("RX:onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger2.e("RX:" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                handleWifiMode((WifiModeEvent) o);
            }

            public void handleWifiMode(WifiModeEvent event) {
                int wifimode = event.wifiMode;

                if (errorDialog != null) {
                    errorDialog.dismiss();
                }

                if (setDialog != null) {
                    setDialog.dismiss();
                }
                Logger2.e("~~~~~~~~~~~~~~~~~~~~~~~~~wifimode:" + wifimode + "," + wifiErrorShown + "," + connectRetried);
                if (wifimode == 0 && !wifiErrorShown) {
                    wifiErrorShown = true;
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered, so networkReceiver must have been registered before this
                    // point.
                    getContext().unregisterReceiver(networkReceiver);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "WIFI连接错误，请确认WIFI密码正确", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (wifimode == 1 && !connectRetried) {
                    connectRetried = true;
                    getContext().unregisterReceiver(networkReceiver);
                    // Resends with the current inputs. connectRetried stays true, so a second
                    // mode-1 event does not resend again.
                    submitWifiConfig();
                }
            }
        });
    }
}
