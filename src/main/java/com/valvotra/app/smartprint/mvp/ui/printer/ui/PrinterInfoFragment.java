/*
 * Shows the connected printer's details and lets the user change two timeout values. initView
 * binds the views and click handlers, registers with the shared ErrorAlertManager and NpaCommand
 * instances, then sends four query commands to the printer's IP. Replies arrive in npaCallback,
 * which fills wifiData or standbyTime and posts a message code through sendMsg. The Handler built
 * in initView maps each code to view updates, toasts and dialog changes. Picking a time in
 * showTimeDialog stores the choice in a field, confirm sends a set command, and the reply's
 * success flag chooses the outcome. onDestroy unregisters both callbacks and empties the Handler's
 * queue.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.tool.Logger2;
import com.valvotra.app.common.ui.view.dialog.CustomBuilderDialog;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.ScreenUtil;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.adapter.DialogTimeAdapter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;

import java.util.ArrayList;

/**
 * Printer data comes from three places: cached strings in SettingsManager, static accessors on
 * DataComponent, and live replies from NpaCommand.
 */
public class PrinterInfoFragment extends SimpleFragment {
    private TextView nameText;
    private TextView wifiTimeText;
    private TextView standbyText;
    private TextView modelText;
    private TextView snText;
    private TextView macText;
    private TextView ipText;
    private View calibrationView;
    private View cleanHeadView;
    /**
     * Request code sent with startActivityForResult and matched in onActivityResult. Both sides
     * read this one field, so changing it keeps them in step.
     */
    public static int requestPrinterName = 100;
    private static final String TAG = "PrinterInfoFragment";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_info;
    }

    /**
     * The lint suppression covers the anonymous Handler subclass created below. It holds an
     * implicit reference to this fragment, which is why releaseResources empties its queue and
     * drops it on destroy.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        nameText = (TextView) mActivity.findViewById(R.id.tv_printer_info_name_edit);
        // Kept only as a local because it needs nothing but a click listener; it opens the same
        // name editor as the value text.
        TextView nameNameText = (TextView) mActivity.findViewById(R.id.tv_printer_info_name);
        modelText = (TextView) mActivity.findViewById(R.id.tv_printer_info_model_name);
        snText = (TextView) mActivity.findViewById(R.id.tv_printer_info_sn_name);
        macText = (TextView) mActivity.findViewById(R.id.tv_printer_info_mac_name);
        ipText = (TextView) mActivity.findViewById(R.id.tv_printer_info_ip_name);
        calibrationView = mActivity.findViewById(R.id.tv_printer_info_calibration);
        cleanHeadView = mActivity.findViewById(R.id.tv_printer_info_clean_head);

        standbyText = (TextView) mActivity.findViewById(R.id.tv_printer_info_standby_name);
        wifiTimeText = (TextView) mActivity.findViewById(R.id.tv_printer_info_wifi_time_name);
        // Both the row views and their value texts open the same time dialog, so either can be
        // tapped.
        mActivity.findViewById(R.id.tv_printer_info_wifi_time).setOnClickListener(this);
        mActivity.findViewById(R.id.tv_printer_info_standby).setOnClickListener(this);

        ImageView rightOneImg = (ImageView) mActivity.findViewById(R.id.iv_right_one);
        ImageView rightTwoImg = (ImageView) mActivity.findViewById(R.id.iv_right_two);
        ImageView rightThreeImg = (ImageView) mActivity.findViewById(R.id.iv_right_three);
        nameText.setOnClickListener(this);
        standbyText.setOnClickListener(this);
        wifiTimeText.setOnClickListener(this);
        rightOneImg.setOnClickListener(this);
        rightTwoImg.setOnClickListener(this);
        rightThreeImg.setOnClickListener(this);
        nameNameText.setOnClickListener(this);
        calibrationView.setOnClickListener(this);
        cleanHeadView.setOnClickListener(this);
        // The error callback is registered before any command is sent, so an error during loading
        // can still reach the Handler.
        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);
        // First pass uses only cached values. wifiData is still null here, so the model and WiFi
        // time texts stay untouched until the WiFi reply arrives.
        refreshPrinterInfo();

        // The callback is set before the queries go out so that every reply reaches npaCallback.
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(npaCallback);
        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_MAC_ADDRESS, DataComponent.getParent().getPrinterIp());
        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_WIFI_SETTINGS, DataComponent.getParent().getPrinterIp());
        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_DEV_AUTO_POWER_OFF_TIME, DataComponent.getParent().getPrinterIp());
        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_SECURITY_TYPE, "" + DataComponent.getParent().getPrinterIp());

        Resources res = mActivity.getResources();
        // Only the confirm button in showTimeDialog shows this dialog. Its cancel button does more
        // than close it: it also finishes the hosting activity and leaves the screen.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle("");
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, res.getText(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                mActivity.finish();
            }
        });
        // sendMsg drops messages while mHandler is null, so this Handler has to exist before a
        // reply can change the views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Reached after wifiData is parsed. Running refreshPrinterInfo again lets the new
                // fields overwrite the cached name and fill in the model and time.
                if (msg.what == msgWifiLoaded) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    refreshPrinterInfo();
                } else if (msg.what == 243) {
                    if (errorFragment != null && errorFragment.getErrorNo() == 0) {

                        if (errorDialog != null) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                    } else if (errorFragment != null) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The old dialog is dismissed and dropped before a new one is built, so at
                        // most one error dialog is tracked.
                        if (errorDialog != null) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getContext(), R.style.LoadIndicatorDialog);
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        View alertDialog = inflater.inflate(R.layout.fragment_error, null, false);
                        // ErrorAlertManager fills the inflated error layout and then shows the
                        // dialog it produced.
                        errorBuilder.setView(errorFragment.bindViews(alertDialog));
                        errorDialog = errorBuilder.create();
                        errorFragment.showErrorDialog(errorDialog, mActivity);
                    }

                } else if (msg.what == 245) {
                    // Posted by errorCallback.onCallback. It clears the shared error number and
                    // closes the error dialog.
                    DataComponent.setErrorNo(0);

                    if (errorFragment != null) {
                        errorFragment.dismissDialog();
                    }

                } else if (msg.what == msgWifiSetOk) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(getContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    // 0 shows the no-limit label and a positive pick shows the number with a
                    // suffix, so 60 becomes "60分钟". The default -1 leaves the text as it was.
                    if (selectedWifiTime == 0) {
                        wifiTimeText.setText("无限制");
                    } else if (selectedWifiTime > -1) {
                        wifiTimeText.setText(selectedWifiTime + "分钟");
                    }
                } else if (msg.what == msgWifiSetFail) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(getContext(), "设置失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == msgStandbyLoaded) {
                    // No progress dialog is dismissed here, because the load query never shows
                    // one. A failed parse gives -1 and leaves the text unchanged.
                    if (standbyTime == 0) {
                        standbyText.setText("无限制");
                    } else if (standbyTime > -1) {
                        standbyText.setText(standbyTime + "分钟");
                    }
                } else if (msg.what == msgStandbySetFail) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(getContext(), "设置失败", Toast.LENGTH_SHORT).show();
                } else if (msg.what == msgStandbySetOk) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(getContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    if (selectedStandbyTime == 0) {
                        standbyText.setText("无限制");
                    } else if (selectedStandbyTime > -1) {
                        standbyText.setText(selectedStandbyTime + "分钟");
                    }
                }
            }
        };
    }

    /**
     * Merges cached settings, DataComponent addresses and the parsed WiFi reply into the text
     * views. Later sources overwrite earlier ones.
     */
    private void refreshPrinterInfo() {
        SettingsManager sm = SettingsManager.getInstance(PicApplication.getContext());
        if (sm != null) {
            String sn = sm.getString(54);
            snText.setText(sn);
            String routerName = sm.getString(23);
            nameText.setText(routerName);
        }
        macText.setText(DataComponent.getPrinterMacAddress());
        ipText.setText(DataComponent.getPrinterIpAddress());
        // At least five fields are needed to read index 3 (model) and index 4 (time). The name at
        // index 5 is used only when a sixth field exists.
        if (wifiData != null && wifiData.length > 4) {
            if (wifiData.length > 5) {
                // The name is written back to settings slot 23, so the cached read at the top of
                // this method agrees with it on the next pass.
                if (sm != null)
                    sm.setString(23, wifiData[5]);
                nameText.setText(wifiData[5]);
            }
            modelText.setText(wifiData[3]);
            // A non-numeric field falls back to 10. For example "abc" shows "10分钟", while "0"
            // shows the no-limit label.
            int limitTime = parseIntOrDefault(wifiData[4], 10);
            if (limitTime == 0) {
                wifiTimeText.setText("无限制");
            } else {
                wifiTimeText.setText(limitTime + "分钟");
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("打印机信息");
    }

    @Override
    public void initData() {

    }

    /**
     * Any exception gives the default: null, an empty string, " 5" with its space, or an
     * out-of-range number. A signed value such as "-1" still parses to -1.
     */
    private int parseIntOrDefault(String s, int defaultValue) {
        int i = defaultValue;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_printer_info_name:
            case R.id.tv_printer_info_name_edit:
            case R.id.iv_right_one:
                if (DataComponent.getParent().getConnectMode() != 0) {
                    // The trimmed current name goes to the editor. The edited value comes back
                    // through onActivityResult under requestPrinterName.
                    startActivityForResult(new Intent(getContext(), ContentActivity.class)
                                    .putExtra("key_fragment", 6)
                                    .putExtra("key_printer_name", nameText.getText().toString().trim())
                            , requestPrinterName);
                } else {
                    Toast.makeText(getContext(), "请先连接打印机", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_right_two:
            case R.id.tv_printer_info_standby_name:
            case R.id.tv_printer_info_standby:
                showTimeDialog(1);
                break;
            case R.id.iv_right_three:
            case R.id.tv_printer_info_wifi_time:
            case R.id.tv_printer_info_wifi_time_name:
                showTimeDialog(0);
                break;
            case R.id.tv_printer_info_calibration:
                if (DataComponent.getParent().getConnectMode() != 0) {
                    startActivity(new Intent(getContext(), ContentActivity.class)
                            .putExtra("key_fragment", 19));
                } else {
                    Toast.makeText(getContext(), "请先连接打印机", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_printer_info_clean_head:
                if (DataComponent.getParent().getConnectMode() != 0) {
                    startActivity(new Intent(getContext(), ContentActivity.class)
                            .putExtra("key_fragment", 20));
                } else {
                    Toast.makeText(getContext(), "请先连接打印机", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * timeDialogType is set first so that the shared timeSelectListener routes picks to the right
     * field. The WiFi dialog offers 5, 10, 60 and 0. The standby dialog offers 30, 60 and 120.
     */
    private void showTimeDialog(final int type) {
        timeDialogType = type;
        ArrayList<Integer> data = new ArrayList<>();
        if (type == 0) {
            data.add(5);
            data.add(10);
            data.add(60);
            data.add(0);
        } else {
            data.add(30);
            data.add(60);
            data.add(120);
        }
        int defaultSelect = 0;
        // The preselected value comes from the last WiFi reply, parsed with a default of 0. For
        // standby it is standbyTime, which starts at 0 and is -1 after an unparseable reply.
        if (type == 0) {
            if (wifiData != null)
                defaultSelect = parseIntOrDefault(wifiData[4], 0);
        } else {
            defaultSelect = standbyTime;
        }
        final DialogTimeAdapter adapter = new DialogTimeAdapter(data, defaultSelect, timeSelectListener);
        final CustomBuilderDialog dialog = new CustomBuilderDialog.Builder(getContext())
                .cancelTouchout(true)
                .view(R.layout.dialog_selcet_time).build();
        // The dialog is shown before its window is sized and its views are looked up. The width is
        // 90% of the display, for example 972 px on a 1080 px screen.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(((int) (ScreenUtil.getDisplayWidth() * 0.9)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView fragmentRecycle = ((RecyclerView) dialog.getView(R.id.rlv_dialog_time));
        fragmentRecycle.setLayoutManager(new LinearLayoutManager(getContext()));
        fragmentRecycle.setAdapter(adapter);
        dialog.getView(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means nothing was picked since the fragment was created. In that case a toast
                // appears and the dialog stays open. Otherwise the set command is sent, the dialog
                // closes, and the progress dialog stays up until the Handler gets the matching ok
                // or fail message.
                if (type == 0) {
                    if (selectedWifiTime == -1) {
                        Toast.makeText(getContext(), "请选择时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    npaCmd.sendNpaCommandWithInt(NpaSendCommand.SENDTYPE_SET_DIRECT_CONNECT_TIME, selectedWifiTime, DataComponent.getParent().getPrinterIp());
                } else {
                    if (selectedStandbyTime == -1) {
                        Toast.makeText(getContext(), "请选择待机时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    npaCmd.sendNpaCommandWithInt(NpaSendCommand.SENDTYPE_SET_DEV_AUTO_POWER_OFF_TIME, selectedStandbyTime, DataComponent.getParent().getPrinterIp());
                }
                dialog.dismiss();

                if (progressDialog != null) {
                    progressDialog.setMessage("设置中...");
                    progressDialog.show();
                }
            }
        });
        dialog.getView(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One listener serves both dialogs, so it updates the selection of the open dialog's type. Only the one matching the
     * open dialog's type is sent on confirm. Selections are never reset, so a later dialog starts
     * from the last pick.
     */
    ValueSelectListener timeSelectListener = new ValueSelectListener() {
        @Override
        public void onValueSelected(Integer selectValue) {
            Logger2.e("点击了时间：" + selectValue);
            if (timeDialogType == 0) {
                selectedWifiTime = selectValue;
            } else {
                selectedStandbyTime = selectValue;
            }
        }
    };
    /**
     * 0 selects the WiFi time dialog and 1 the standby dialog, as set by showTimeDialog.
     */
    private int timeDialogType = 0;
    /**
     * -1 marks "not picked". The confirm handler checks this value before it sends anything.
     */
    private int selectedWifiTime = -1;
    private int selectedStandbyTime = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the editor closes without a result. An empty name is ignored, and only
        // the text view is updated, not SettingsManager.
        if (requestCode == requestPrinterName && data != null) {
            String name = data.getStringExtra(PrinterNameFragment.printerNameExtra);
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
        }
    }

    private ProgressDialog progressDialog;
    private Handler mHandler;
    private NpaCommand npaCmd;

    /**
     * Handler message codes. The error path uses the literals 243 and 245, so these values must
     * stay distinct from them.
     */
    private final int msgWifiSetOk = 5;
    private final int msgWifiSetFail = 6;
    private final int msgWifiLoaded = 4;
    private final int msgStandbyLoaded = 14;
    private final int msgStandbySetOk = 15;
    private final int msgStandbySetFail = 16;
    /**
     * Stays null until reply 24 is parsed. Fields 3, 4 and 5 are read as model, WiFi time and
     * name.
     */
    private String[] wifiData = null;
    /**
     * Starts at 0, so a standby dialog opened before any reply preselects 0.
     */
    private int standbyTime = 0;
    NpaCommand.callback npaCallback = new NpaCommand.callback() {

        @Override
        public void onCallback(int npa, String[] str, int[] indata, boolean[] result) {
            Message msg = Message.obtain();
            switch (npa) {
                case 54:
                    if (result[0]) {
                        // wifiData is only updated once case 24 has filled it. Storing the new
                        // value in field 4 lets the next showTimeDialog preselect it.
                        if (wifiData != null)
                            wifiData[4] = "" + selectedWifiTime;
                        msg.what = msgWifiSetOk;
                    } else {
                        msg.what = msgWifiSetFail;
                    }
                    sendMsg(msg);
                    break;
                case 23:
                    SettingsManager sm = SettingsManager.getInstance(PicApplication.getContext());
                    // The raw string is cached in settings slot 34 before parsing. An unparseable
                    // value makes standbyTime -1, so the Handler leaves the text alone.
                    sm.setString(34, str[0]);
                    standbyTime = parseIntOrDefault(str[0], -1);
                    msg.what = msgStandbyLoaded;
                    sendMsg(msg);
                    break;
                case 50:
                    if (result[0]) {
                        // standbyTime changes only on success, so the next standby dialog
                        // preselects the confirmed value and not a failed attempt.
                        standbyTime = selectedStandbyTime;
                        msg.what = msgStandbySetOk;
                    } else {
                        msg.what = msgStandbySetFail;
                    }
                    sendMsg(msg);
                    break;
                case 24:
                    // The limit of 6 caps the field count, and the last field keeps any extra
                    // commas. "a,b,c,M,5,x,y" gives six fields with wifiData[5] equal to "x,y". A
                    // reply with fewer commas gives fewer fields, which refreshPrinterInfo checks
                    // for.
                    wifiData = str[0].split(",", 6);
                    for (int i = 0; i < wifiData.length; i++) {
                        Log.e(TAG, "wifi_dataname:" + str[0] + "~~~" + wifiData[i]);
                    }
                    for (int i = 0; i < str.length; i++) {
                        Log.e(TAG, "~~~~str.length:" + str[i]);
                    }
                    msg.what = msgWifiLoaded;
                    sendMsg(msg);
                    break;
            }
        }

        @Override
        public void subScribeCallback(String strCode, String strMessage) {

        }
    };
    private AlertDialog errorDialog;
    private ErrorAlertManager errorFragment;
    /**
     * Both error events are turned into Handler messages 243 and 245, so the dialog work runs in
     * handleMessage and not in the caller's context.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {
        @Override
        public void receiveErrorCallback() {
            Message msg = Message.obtain();
            msg.what = 243;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int npa, int lParam) {
            Message msg = Message.obtain();
            msg.what = 245;
            sendMsg(msg);
        }
    };


    /**
     * Posts the message, or drops it silently while mHandler is null: before initView creates it
     * and after releaseResources. The return value is always false, and callers ignore it.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null)
            mHandler.sendMessage(msg);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Unregisters the exact callback instance registered in initView and empties the Handler's
     * queue, so pending messages cannot touch views after destroy. Nulling the fields makes any
     * later reply fall through sendMsg without effect.
     */
    private void releaseResources() {
        if (npaCmd != null) {
            npaCmd.removeCallback(npaCallback);
            npaCmd = null;
        }
        if (errorFragment != null) {
            errorFragment.setCallback(null);
            errorFragment = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (timeSelectListener != null) {
            timeSelectListener = null;
        }
    }
}
