/*
 * Shows the printer management screen: printer name, connection status, firmware version and ink
 * level, plus entries that open detail screens or start a firmware update check. initData
 * registers callbacks on the shared NpaCommand and ErrorAlertManager instances and builds a
 * Handler. It then sends a device reservation and three queries to the printer address held by
 * DataComponent. Reservation and error replies become Handler messages, so dialogs are changed on
 * the handler's thread, while ink replies are posted straight to the main looper. VersionPresenter
 * runs firmware checks and print-count reports and answers through the VersionView methods.
 * onDestroy unregisters the callbacks, drops pending messages and dismisses any open dialog.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.NewVersion;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.VersionPresenter;
import com.valvotra.app.smartprint.mvp.ui.printer.VersionView;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.CircleProgressTwoView;
import com.valvotra.app.smartprint.view.dialog.PrinterNewVersionDialog;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is the click listener for the six entries wired in initViews and the view side of
 * the VersionPresenter returned by createPresenter.
 */
public class PrinterManageFragment extends BaseFragment implements VersionView {
    private String TAG = "PrinterManageFragment";

    /**
     * Shared ErrorAlertManager instance taken in initData; it is set to null in onDestroy, which
     * is why the handler checks it before use.
     */
    private ErrorAlertManager errorFragment;        //!< 错误信息
    /**
     * Overwritten with data[0] on every reservation reply and read later by the handler, so a
     * queued message always sees the most recent reply.
     */
    private String reservedUser = null;             //!< NPA 预约用户
    private NpaCommand npaCmd;                      //!< NPA 指令
    private Handler mHandler;                       //!< 主线程消息
    /**
     * Message codes for the reservation replies; they differ from 243 and 245, which the same
     * handler uses for error events.
     */
    private final int msgReserveConflict = 0x04;    //!< 预约通道冲突打印机
    private final int msgReserveSameUser = 0x05;    //!< 预约通道相同用户
    private TextView printerNameText;
    private TextView printerStatusText;
    private TextView printerInfoText;
    private TextView printerWifiInfoText;
    private TextView printerInkInfoText;
    private TextView printerVerText;
    private TextView printerVersionNumText;
    private TextView inkText;
    private ImageView statusImage;
    private ProgressBar inkProgressBar;
    private View consumableView;
    private CircleProgressTwoView cyanProgress, redProgress, yellowProgress;
    /**
     * Both dialogs are kept so onDestroy can dismiss them; errorDialog also lets a new error
     * replace the one already shown.
     */
    private AlertDialog errorDialog;
    private AlertDialog conflictDialog;

    /**
     * NPA 指令回调
     */
    public NpaCommand.callback npaCallback = new NpaCommand.callback() {
        /**
         * NPA 指令回调
         * @param npaCallbackType 回调类型
         * @param data 返回的原始数据字符串
         * @param integerValue 返回的整数值
         * @param booleanValue 返回的布尔值
         */
        @SuppressLint("StringFormatInvalid")
        public void onCallback(int npaCallbackType, String[] data, int[] integerValue, boolean[] booleanValue) {
            Logger2.e("NPA路由回调:" + npaCallbackType);
            // Only callback types 3 (ink) and 65 (reservation) are acted on; any other type is
            // logged and ignored.
            switch (npaCallbackType) {
                // integerValue and booleanValue must hold at least two entries each, since indexes
                // 0 and 1 are read here.
                case 3:
                    Logger2.d("NPA Recieve Callback : INK LEVEL : "
                            + integerValue[0] + "," + integerValue[1]);
                    Logger2.d("NPA Recieve Callback : INK TYPE  : "
                            + booleanValue[0] + ","
                            + booleanValue[1]);
                    int cmyk = 0;

                    // Levels are stored on the parent first so that getInkLevel(1) here, and later
                    // refreshPrinterState calls, read the new values; with no parent the bar is
                    // shown full at 100.
                    if (DataComponent.getParent() != null) {
                        DataComponent.getParent().setInkLevels(integerValue, booleanValue);

                        cmyk = DataComponent.getParent().getInkLevel(1);
                    } else {
                        cmyk = 100;
                    }
                    // Final copies are needed for the anonymous Runnable, and the format string is
                    // resolved before posting.
                    final int cmyk_1 = cmyk;
                    final String inkFormat = getContext().getString(R.string.tv_ink);

                    // Posting to the main looper keeps the progress bar and text updates on the UI
                    // thread, whichever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            inkProgressBar.setProgress(cmyk_1);
                            inkText.setText(String.format(inkFormat, cmyk_1));
                        }
                    });

                    break;

                case 65:
                    Logger2.d("CALLBACKTYPE_DEVICE_RESERVE : " + data.toString());
                    // Worked cases: ("a","b") sends the conflict message; ("a","a") sends the
                    // same-user message; ("","b") sends the conflict message with reservedUser
                    // empty, which the handler answers by reserving again without asking; any pair
                    // with data[1] empty sends nothing.
                    reservedUser = data[0];
                    if (data[0].compareTo(data[1]) != 0
                            && (data[1].compareTo("") != 0)) {
                        Message msg = Message.obtain();
                        msg.what = msgReserveConflict;
                        // Before initData builds the handler or after onDestroy clears it, the
                        // reply is dropped.
                        if(mHandler != null){
                            mHandler.sendMessage(msg);
                        }
                    } else if (data[0].compareTo(data[1]) == 0 && (data[1].compareTo("") != 0)) {
                        Message msg = Message.obtain();
                        msg.what = msgReserveSameUser;
                        if(mHandler != null){
                            mHandler.sendMessage(msg);
                        }
                    }

                    break;
            }

            return;
        }

        public void subScribeCallback(String iResult, String data) {
            return;
        }
    };
    /**
     * Both error events only queue a message, so the dialog work runs on the handler's thread, not
     * the thread that raised the error.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {
        @Override
        public void receiveErrorCallback() {
            Message msg = Message.obtain();
            // 243 makes the handler refresh the state and show or close the error dialog; 245
            // clears the error number and closes the dialog.
            msg.what = 243;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int wParam, int lParam) {
            Message msg = Message.obtain();
            msg.what = 245;
            sendMsg(msg);
        }
    };

    @Override
    public MvpPresenter createPresenter() {
        // The presenter is always a VersionPresenter, which the casts in refreshPrinterState and
        // onClick depend on.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_printer_manage;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views are looked up through mActivity, so every id must already be in the activity's
        // view hierarchy when this runs.
        setupToolbar();
        printerNameText = (TextView) mActivity.findViewById(R.id.tv_printer_name);
        printerStatusText = (TextView) mActivity.findViewById(R.id.tv_printer_status);
        printerInfoText = (TextView) mActivity.findViewById(R.id.tv_printer_info);
        printerWifiInfoText = (TextView) mActivity.findViewById(R.id.tv_printer_wifi_info);
        printerInkInfoText = (TextView) mActivity.findViewById(R.id.tv_printer_ink_info);
        consumableView = (View) mActivity.findViewById(R.id.tv_printer_consumable);
        printerVerText = (TextView) mActivity.findViewById(R.id.tv_printer_ver);
        printerVersionNumText = (TextView) mActivity.findViewById(R.id.tv_printer_ver_num);
        statusImage = (ImageView) mActivity.findViewById(R.id.iv_printer_status);
        inkProgressBar = (ProgressBar) mActivity.findViewById(R.id.pb_progress_ink);
        inkText = (TextView) mActivity.findViewById(R.id.tv_printer_ink);
        cyanProgress = (CircleProgressTwoView) mActivity.findViewById(R.id.cpv_cyan);
        redProgress = (CircleProgressTwoView) mActivity.findViewById(R.id.cpv_red);
        yellowProgress = (CircleProgressTwoView) mActivity.findViewById(R.id.cpv_yellow);
        printerInfoText.setOnClickListener(this);
        printerWifiInfoText.setOnClickListener(this);
        printerInkInfoText.setOnClickListener(this);
        printerVerText.setOnClickListener(this);
        printerVersionNumText.setOnClickListener(this);
        consumableView.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        // Callbacks are attached before startTask and before any command is sent, so the earliest
        // replies reach this fragment.
        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(npaCallback);
        npaCmd.startTask();

        // Created before the commands are sent, so reserve or error callbacks that arrive at once
        // find it. It binds to the looper of the thread
        // calling initData. Pending messages are removed in onDestroy, since this inner class
        // holds the fragment.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The state is refreshed first. If the error number is 0, only an open dialog is
                // closed; otherwise any old dialog is closed and a new one is built from the
                // fragment_error layout and shown.
                if (msg.what == 243) {
                    refreshPrinterState();
                    if (errorFragment != null && errorFragment.getErrorNo() == 0) {
                        if (errorDialog != null) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                        return;
                    }
                    if (errorFragment != null) {
                        if (errorDialog != null) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.LoadIndicatorDialog);
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error, null, false);
                        builder.setView(errorFragment.bindViews(view));
                        errorDialog = builder.create();
                        errorFragment.showErrorDialog(errorDialog, mActivity);
                    }
                } else if (msg.what == 245) {
                    // Resetting the shared error number makes the next 243 message treat the
                    // printer as error-free.
                    DataComponent.setErrorNo(0);
                    if (errorFragment != null) {
                        errorFragment.dismissDialog();
                    }
                } else if (msg.what == msgReserveConflict) {
                    // With no reserving user named, the reservation is re-sent under reservedUser
                    // at once; otherwise the user is asked first.
                    if (reservedUser.compareTo("") == 0) {
                        npaCmd = NpaCommand.getInstance();
                        String serial = null;
                        if (DataComponent.getParent() != null)
                            serial = DataComponent.getParent().getPrinterIp();
                        if (npaCmd != null && serial != null) {
                            npaCmd.sendNpaDeviceReserve(serial, reservedUser, Build.MODEL, true);
                            Logger2.d("~~waitDialog人员冲突," + reservedUser);
                        }
                    } else {
                        // The positive button, labelled with the "no" string, closes the host
                        // activity; the negative button, labelled "yes", re-sends the reservation
                        // with reservedUser. setCancelable(false) forces one of the two choices.
                        conflictDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.alert_user_conflict_title).setMessage(getContext().getResources().getText(R.string.alert_user_conflict_message1) + reservedUser + getContext().getResources().getText(R.string.alert_user_conflict_message2)).setPositiveButton(getContext().getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        }).setCancelable(false).setNegativeButton(getContext().getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                npaCmd = NpaCommand.getInstance();
                                String serial = null;
                                if (DataComponent.getParent() != null)
                                    serial = DataComponent.getParent().getPrinterIp();
                                if (npaCmd != null && serial != null) {
                                    npaCmd.sendNpaDeviceReserve(serial, reservedUser, Build.MODEL, true);
                                    Logger2.d("waitDialog人员冲突," + reservedUser);
                                }
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else if (msg.what == msgReserveSameUser) {

                }
            }
        };
        // Commands go out only when the parent and its address are known. The reservation with an
        // empty user is sent before the three queries, and the replies arrive later through
        // npaCallback.
        if (DataComponent.getParent() != null) {
            if (DataComponent.getParent().getPrinterIp() != null) {
                String serial = DataComponent.getParent().getPrinterIp();
                npaCmd.sendNpaDeviceReserve(serial, "", Build.MODEL, true);
                npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_REQUEST_DEVCHAR, DataComponent.getParent().getPrinterIp());
                npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_CURRENT_FWVER, DataComponent.getParent().getPrinterIp());
                npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_SET, DataComponent.getParent().getPrinterIp());
            }
        }
        // This runs at once with whatever DataComponent holds now; ink replies update the bar
        // later through the callback.
        refreshPrinterState();
    }

    @SuppressLint("StringFormatInvalid")
    private void refreshPrinterState() {

        // Not connected means no parent or connect mode 0. It shows the unconnected label and
        // icon, hides the ink and version views, and skips the report upload.
        if (DataComponent.getParent() == null || DataComponent.getParent().getConnectMode() == 0) {
            printerNameText.setText("未连接");
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unconn_ink));
            inkProgressBar.setVisibility(View.INVISIBLE);
            inkText.setVisibility(View.INVISIBLE);
            printerVersionNumText.setVisibility(View.GONE);

            return;
        }

        SettingsManager manager = SettingsManager.getInstance(PicApplication.getContext());
        // The displayed name comes from SettingsManager key 23, not from DataComponent.
        String prnName = manager.getString(23);
        Log.e(TAG, "prnName:" + prnName);


        inkProgressBar.setVisibility(View.VISIBLE);
        inkText.setVisibility(View.VISIBLE);
        printerVersionNumText.setVisibility(View.VISIBLE);
        printerNameText.setText(prnName);
        printerVersionNumText.setText(DataComponent.getFwVersion());
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_conn_ink));
        // 100 is the fallback when no parent is present; otherwise the level at index 1 is shown.
        int cmyk = 100;
        if (DataComponent.getParent() != null) {
            cmyk = DataComponent.getParent().getInkLevel(1);
        }

        Log.e(TAG, "墨水量：" + cmyk);

        inkProgressBar.setProgress(cmyk);
        // The tv_ink format gets the level as its only argument, so a level of 42 fills the bar to
        // 42 and formats 42 into the text.
        inkText.setText(String.format(getString(R.string.tv_ink), cmyk));

        //上传打印统计
        if (manager != null){
            // Runs on every connected refresh, that is, from initData and from each 243 message,
            // whenever setting 54 is non-empty. The presenter answers through onReportSuccess or
            // showReportError.
            String serial = manager.getString(54);
            if (!TextUtils.isEmpty(serial)){
                Logger2.d("上传serial：" + serial);
                Map<String, Object> map = new HashMap<>();
                map.put("printSn", serial);
                ((VersionPresenter) getPresenter()).submitReport(map);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume only the name is re-read; ink, icon and version keep their last values, and
        // nothing changes while unconnected.
        if (DataComponent.getParent() == null || DataComponent.getParent().getConnectMode() == 0) {
            return;
        }
        SettingsManager manager = SettingsManager.getInstance(PicApplication.getContext());
        String prnName = manager.getString(23);
        printerNameText.setText(prnName);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // BackClickListener receives the host activity so that the toolbar's navigation button
        // acts on it.
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView layoutTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        layoutTitle.setText("设备管理");
    }

    @Override
    public void onClick(View v) {
        // The ink, info and Wi-Fi entries need a connected printer and show a toast otherwise; the
        // version and consumable entries are not checked.
        switch (v.getId()) {
            case R.id.tv_printer_ink_info:
                if (DataComponent.getParent() == null || DataComponent.getParent().getConnectMode() == 0) {
                    Toast.makeText(getContext(), "请先连接打印机", Toast.LENGTH_SHORT).show();
                    return;
                }
                // ContentActivity chooses which screen to show from the integer in the
                // "key_fragment" extra.
                Intent ink = new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 16);
                startActivity(ink);
                break;
            case R.id.tv_printer_info:
                if (DataComponent.getParent() == null || DataComponent.getParent().getConnectMode() == 0) {
                    Toast.makeText(getContext(), "请先连接打印机", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent();
                i.setClass(getContext(), ContentActivity.class);
                i.putExtra("key_fragment", 4);
                startActivity(i);
                break;
            case R.id.tv_printer_wifi_info:
                if (DataComponent.getParent() == null || DataComponent.getParent().getConnectMode() == 0) {
                    Toast.makeText(getContext(), "请先连接打印机", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 7);
                startActivity(intent);
                break;
            case R.id.tv_printer_ver:
            case R.id.tv_printer_ver_num:
                // Sends a fixed model type and the current firmware version string; the answer
                // comes back through showVersion or showVersionError.
                Map<String, Object> map = new HashMap<>();
                map.put("type", "DELI_X10");
                map.put("version", DataComponent.getFwVersion());
                ((VersionPresenter) getPresenter()).checkVersion(map);
                break;
            case R.id.tv_printer_consumable:
                PrintConsumableFragment.launch(getContext());

                break;
        }
    }

    public VersionPresenter newPresenter() {
        return new VersionPresenter(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are removed from the shared singletons so they stop calling into this fragment
        // after it is destroyed.
        if (npaCmd != null) {
            npaCmd.removeCallback(npaCallback);
            npaCmd = null;
        }
        if (errorFragment != null) {
            errorFragment.setCallback(null);
            errorFragment = null;
        }
        if (mHandler != null) {
            // Removing every pending message and callback stops queued 243, 245 or reservation
            // messages from running against a destroyed fragment.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (conflictDialog != null) {
            conflictDialog.dismiss();
            conflictDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Drops the message when the handler is null. It always returns false, and the callers here
     * ignore the result.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null)
            mHandler.sendMessage(msg);
        return false;
    }

    @Override
    public void showVersion(NewVersion version) {
        // Shows the update dialog only when the server reports an update is needed; otherwise a
        // short toast says there is none.
        if (version.isNeededUpdate()) {
            PrinterNewVersionDialog dialog = PrinterNewVersionDialog.newInstance(version);
            dialog.show(getFragmentManager(), version);
        } else {
            ToastUtils.showToast("暂无更新");
        }
    }

    @Override
    public void showVersionError(String error) {
        ToastUtils.showToast(error);
    }

    @Override
    public void onReportSuccess() {
        // Report results are only logged; no view changes either way.
        Logger2.d("onUpdataPrintCountSuccess");
    }

    @Override
    public void showReportError(String errorMsg) {
        Logger2.d("onUpdataPrintCountError,"+errorMsg);
    }
}
