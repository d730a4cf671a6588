/*
 * Shows a printer firmware update prompt, then downloads the firmware file, checks its MD5 and
 * hands it to FwVerUpload to install. The Ok button's text decides what a click does: start the
 * download, close the dialog after a failure, or open PrintAccessActivity when the update is done.
 * Aria callbacks move a progress view. FwVerUpload statuses become Message codes for a Handler
 * created in onViewCreated, which switches the layout between processing, failed and finished
 * states and also shows or hides ErrorAlertManager dialogs. onDestroy unregisters from Aria and
 * drops the Handler, so later events are discarded.
 */
package com.valvotra.app.smartprint.view.dialog;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.ButtonBarLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.valvotra.app.common.utils.decode.MD5Utils;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.NewVersion;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.FwVerUpload;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.ErrorAlertManager;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.HorizontalProgressView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PrinterNewVersionDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Fragment tag that show uses when it adds the new dialog.
     */
    public static final String TAG_UPDATE_INDICATE_DIALOG = "TAG_UPDATE_INDICATE_DIALOG";

    private static final String KEY_NEW_VERSION = "NEW_VERSION";

    private TextView tvDownIng;
    private HorizontalProgressView pvDownIng;

    private ButtonBarLayout bblVer;
    private LinearLayout llVer;
    private LinearLayout llProgress;
    private Button btOk;
    private Button btCancel;
    private NewVersion mNewVersion;
    private ProgressBar pbUpload;
    private TextView tvUploadMessage;

    private String filePath;

    /**
     * Puts the NewVersion into the arguments bundle so it survives fragment recreation; onCreate
     * reads it back from there.
     */
    static public PrinterNewVersionDialog newInstance(NewVersion newVersion) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_NEW_VERSION, newVersion);
        PrinterNewVersionDialog fragment = new PrinterNewVersionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_AppCompat);
        Bundle args = getArguments();
        if (null != args) {
            mNewVersion = args.getParcelable(KEY_NEW_VERSION);

        }

        // When getIsQiang is true, the dialog cannot be cancelled by the back key or by a touch
        // outside it.
        if (mNewVersion.getIsQiang()) {
            setCancelable(false);
        }
        Log.d("PrinterNewVersionDialog", "mNewVersion：" + mNewVersion.toString());
    }

    /**
     * Adds a fresh dialog built from newVersion, not this instance. commitAllowingStateLoss lets
     * the add go through even after the host has saved its state, but the add can then be lost on
     * restore.
     */
    public void show(FragmentManager fragmentManager, NewVersion newVersion) {
        PrinterNewVersionDialog newVersionDialog = newInstance(newVersion);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(newVersionDialog, TAG_UPDATE_INDICATE_DIALOG);
        ft.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_version, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment with Aria so the annotated running, taskComplete and taskFail
        // methods get download events; onDestroy unregisters it.
        Aria.download(this).register();
        TextView tvVersionName = view.findViewById(R.id.version_name);
        TextView tvSize = view.findViewById(R.id.size);
        TextView tvDate = view.findViewById(R.id.date);
        TextView tvContent = view.findViewById(R.id.text);

        bblVer = view.findViewById(R.id.bbl_ver);
        llVer = view.findViewById(R.id.ll_ver);
        llProgress = view.findViewById(R.id.ll_progress);

        btOk = view.findViewById(R.id.bt_ok);
        btCancel = view.findViewById(R.id.bt_cancel);

        pbUpload = view.findViewById(R.id.pb_upload);
        tvUploadMessage = view.findViewById(R.id.tv_upload_message);
        tvDownIng = view.findViewById(R.id.tv_down_ing);
        pvDownIng = view.findViewById(R.id.pv_down_ing);

        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_ok).setOnClickListener(this);
        tvVersionName.setText(String.format("版本号：%s", mNewVersion.getVersionName()));
        final String updateDate = mNewVersion.getUpdateDate();
        Logger2.d("~~~~date:"+updateDate);
        // The date is a string of epoch milliseconds, and an empty value or "0" hides the row. Any
        // other value goes through Long.parseLong, is shown as yyyy-MM-dd HH:mm in Locale.CHINA,
        // and throws if it is not numeric.
        if (TextUtils.isEmpty(updateDate)||updateDate.equals("0")){
            tvDate.setVisibility(View.GONE);
        }else {
            tvDate.setText(String.format("更新时间：%s", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Long.parseLong(updateDate))));
        }

        if (!TextUtils.isEmpty(mNewVersion.getUpdateContent())) {
            tvContent.setText(String.format("更新内容：\n%s", mNewVersion.getUpdateContent()));
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // The Handler must exist before any FwVerUpload or error callback arrives, because sendMsg
        // drops messages while mHandler is null.
        initHandler();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The Ok text holds the dialog's state: showFailDialog sets 确定, showEndDialog sets 完成, and
        // any other text means the download has not started yet.
        if (id == R.id.bt_ok) {
            String string = btOk.getText().toString().trim();
            if (string.equals("确定")){
                dismissAllowingStateLoss();
            }else if (string.equals("完成")){
                // CLEAR_TOP brings an existing PrintAccessActivity forward and removes the
                // activities above it; NEW_TASK is set together with it.
                startActivity(new Intent(getContext(), PrintAccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                dismissAllowingStateLoss();
            }else {
                // The path is built from the files dir, app name and version: version 1.2 gives
                // <filesDir>/<app name>_1.2.fls. taskComplete reads filePath again, so it must be
                // set before the download starts.
                filePath= getContext().getFilesDir()+ File.separator + getContext().getString(R.string.app_name)+"_"+mNewVersion.getVersionName()+".fls";
                Logger2.e("下载保存路径："+filePath);
                bblVer.setVisibility(View.GONE);
                llVer.setVisibility(View.GONE);
                pbUpload.setVisibility(View.GONE);
                tvUploadMessage.setVisibility(View.GONE);

                tvDownIng.setVisibility(View.VISIBLE);
                pvDownIng.setVisibility(View.VISIBLE);

                // Once the download begins the dialog can no longer be cancelled, so it stays open
                // until success, failure or the final button click.
                setCancelable(false);
                Aria.download(this)
                        .load(mNewVersion.getDownloadUrl())
                        .setFilePath(filePath)
                        .create();
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    /*<=====================================下载回调=========================================>*/
    @Download.onTaskRunning
    void running(DownloadTask task) {
        Logger2.d("下载中,"+task.getKey()+","+task.getPercent());
        tvDownIng.setText("正在下载固件请稍后...");
        // Only the task whose key equals this version's download URL moves the progress bar; any
        // other task only updates the label.
        if (task.getKey().equals(mNewVersion.getDownloadUrl())) {
            int p = task.getPercent();     //任务进度百分比
            pvDownIng.setProgress(p);
        }
    }


    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        try {
            Logger2.d("下载完成");
            pvDownIng.setProgress(100);
            String updateLiblo = getContext().getFilesDir()+ File.separator+"acme_x10_ver_1_00_501_fw_up_test.fls";
            Logger2.d("固件地址："+filePath);
            String fileMD5 = MD5Utils.getFileMD5(new File(filePath));
            Logger2.d("MD5:"+mNewVersion.getFirmwareMD5()+"~~~~"+fileMD5);
            // Installing starts only when the expected MD5 is non-empty, the file hash was
            // computed, and both strings match exactly (the check is case-sensitive). Any other
            // outcome, or an exception while hashing, shows the failure toast and closes the
            // dialog.
            if (!TextUtils.isEmpty(mNewVersion.getFirmwareMD5()) && fileMD5!=null && mNewVersion.getFirmwareMD5().equals(fileMD5)) {
                DataComponent.setFlsFileName(filePath);
                tvDownIng.setText("正在更新固件请稍后...\n请不要切断网络和设备电源");
                mFwVerup = new FwVerUpload();
                // Each status the uploader reports goes to fwverupStatus, which maps it to a
                // Handler message.
                mFwVerup.setCallback(new FwVerUpload.FwVerUpCallback() {
                    @Override
                    public void changStatus(int val) {
                        Message m = Message.obtain();
                        fwverupStatus(val);
                    }
                });
                mFwVerup.start();
            } else {
                ToastUtils.showToast("文件效验失败");
                dismissAllowingStateLoss();
            }
        }catch (Exception e){
            ToastUtils.showToast("文件效验失败");
            dismissAllowingStateLoss();
        }
    }

    @Download.onTaskFail
    void taskFail(DownloadTask task) {
        ToastUtils.showToast("下载失败，请稍后再试");
        dismissAllowingStateLoss();
    }

    private FwVerUpload mFwVerup;

    /**
     * Handler codes for upload states. They stay clear of SHOW_ERROR (1) and DISMISS_ERROR (3), so
     * a single Handler can serve both kinds of message.
     */
    public final int FLS_SENDING = 11;
    public final int FLS_FAIL = 12;
    public final int FW_WRITING = 13;
    public final int FWVERUP_SUCCESS = 14;
    public final int PRINTER_REBOOT = 15;
    public final int PRINTER_DISCONNECT = 16;
    public final int FWVERUP_FAIL = 17;

    /**
     * Maps an uploader status to a message code: for example, 3 becomes FW_WRITING (13), and the
     * Handler then shows the writing title. An unknown status leaves what at 0, which no Handler
     * branch matches, so that message is ignored.
     */
    private void fwverupStatus(int status) {
        Logger2.d("fwupdate status:" + status);
        Message m = Message.obtain();
        switch (status) {
            case -1:
                m.what = FWVERUP_FAIL;
                break;
            case 1:
                m.what = FLS_SENDING;
                break;
            case 2:
                m.what = FLS_FAIL;
                break;
            case 3:
                m.what = FW_WRITING;
                break;
            case 4:
                m.what = FWVERUP_SUCCESS;
                break;
            case 5:
                m.what = PRINTER_REBOOT;
                break;
            case 6:
                m.what = PRINTER_DISCONNECT;
                break;
            default:
                break;
        }
        sendMsg(m);


    }

    private Handler mHandler = null;

    /**
     * Posts through the Handler when one exists and drops the message otherwise; callers get false
     * either way.
     */
    private boolean sendMsg(Message mes) {
        if (mHandler != null) {
            mHandler.sendMessage(mes);
        }
        return false;
    }

    private boolean fProccesing = false;

    private ErrorAlertManager errorFragment;
    private AlertDialog mErrDialog;

    final private int FEND_GOTOMAIN = 0;
    final private int FEND_ENDAPL = 1;
    final private int FEND_CONTINUE = 2;

    private boolean fAlive = true;

    final private int SHOW_ERROR = 1;
    final private int DISMISS_ERROR = 3;

    /**
     * Turns ErrorAlertManager callbacks into Handler messages, so the error dialog is shown or
     * dismissed on the Handler's thread.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {
        @Override
        public void onCallback(int arg1, int arg2) {
            Message mes = Message.obtain();
            mes.what = DISMISS_ERROR;
            sendMsg(mes);
        }
        @Override
        public void receiveErrorCallback() {
            Message mes = Message.obtain();
            mes.what = SHOW_ERROR;
            sendMsg(mes);
        }
    };

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Handler 初期化
        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);

        // The no-argument Handler binds to the Looper of the thread that runs initHandler, here
        // the thread that called onViewCreated, so every view change below runs there.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == SHOW_ERROR) {
                    // Error number 0 means there is no error, so only a dialog already shown is
                    // closed. Otherwise any old dialog is replaced by a new one built from the
                    // fragment_error layout.
                    if(errorFragment!=null && errorFragment.getErrorNo() == 0) {
                        if (mErrDialog != null) {
                            errorFragment.dismissDialog();
                            mErrDialog = null;
                        }
                    }else if(errorFragment != null){
                        if (mErrDialog != null) {
                            errorFragment.dismissDialog();
                            mErrDialog = null;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.LoadIndicatorDialog);
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error, null, false);
                        builder.setView(errorFragment.bindViews(view));
                        mErrDialog = builder.create();
                        errorFragment.showErrorDialog(mErrDialog, getActivity());
                    }
                } else if (msg.what == DISMISS_ERROR) {
                    // Resets the shared error number before closing, so a later SHOW_ERROR without
                    // a new error only dismisses.
                    DataComponent.setErrorNo(0);
                    if (errorFragment != null) {
                        errorFragment.dismissDialog();
                    }
                } else if (msg.what == FLS_SENDING) {
                    showProcessingDialog(R.string.fwupdate_sending_title);
                }else if (msg.what == FW_WRITING) {
                    showProcessingDialog(R.string.fwupdate_writing_title);
                } else if (msg.what == FLS_FAIL || msg.what == FWVERUP_FAIL) {
                    fProccesing = false;
                    final Resources resources = getContext().getResources();
                    showFailDialog(resources.getString(R.string.fwupdate_fail_title), FEND_GOTOMAIN);
                } else if (msg.what == FWVERUP_SUCCESS) {
                    final Resources resources = getContext().getResources();
                    showEndDialog(resources.getString(R.string.fwupdate_success_title), FEND_ENDAPL);
                } else if (msg.what == PRINTER_DISCONNECT) {
                    final Resources resources = getContext().getResources();
                    showEndDialog(resources.getString(R.string.fwupdate_appfinish_title), FEND_ENDAPL);
                } else if (msg.what == PRINTER_REBOOT) {
                    final Resources resources = getContext().getResources();
                    showEndDialog(resources.getString(R.string.fwupdate_appfinish_title), FEND_ENDAPL);
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the download progress view with the upload ProgressBar and message, and hides the
     * version details and buttons.
     */
    private void showProcessingDialog(int resId) {
        final Resources resources = getContext().getResources();

        pvDownIng.setVisibility(View.GONE);
        tvDownIng.setText(resources.getText(resId));
        llVer.setVisibility(View.GONE);
        bblVer.setVisibility(View.GONE);
        pbUpload.setVisibility(View.VISIBLE);
        tvUploadMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves only the Ok button, labelled 确定, so the next click in onClick dismisses the dialog.
     */
    private void showFailDialog(String messageText, int endType) {
        tvDownIng.setText(messageText);
        pbUpload.setVisibility(View.GONE);
        tvUploadMessage.setVisibility(View.GONE);
        bblVer.setVisibility(View.VISIBLE);
        btOk.setVisibility(View.VISIBLE);
        btCancel.setVisibility(View.GONE);

        btOk.setText("确定");
        if(!fAlive && mFwVerup!=null) {
            mFwVerup.setCallback(null);
            mFwVerup.stop();
            mFwVerup = null;
        }

    }

    /**
     * Turns off connection checking, clears the Wi-Fi state, the parent's printers, connect mode
     * and IP, and empties the stored serial. The 完成 label then makes the next Ok click open
     * PrintAccessActivity.
     */
    private void showEndDialog(String message, final int postEvent) {
        final WifiNetwork nw = WifiNetwork.getInstance(getContext());

        nw.setCheckConnectionFlag(false);
        nw.clear();

        if (DataComponent.getParent() != null) {
            DataComponent.getParent().clearPrinters();
            DataComponent.getParent().setConnectMode(0);
            DataComponent.getParent().setPrinterIp(null);
        }
        //清除device serial
        DataComponent.setPrinterSerial("");
        tvDownIng.setText(message);
        pbUpload.setVisibility(View.GONE);
        tvUploadMessage.setVisibility(View.GONE);
        bblVer.setVisibility(View.VISIBLE);
        btOk.setVisibility(View.VISIBLE);
        btCancel.setVisibility(View.GONE);
        btOk.setText("完成");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from Aria, detaches the error callback and clears queued messages. Setting
        // mHandler to null turns later sendMsg calls into no-ops, so uploader statuses that arrive
        // after destruction reach no views.
        Aria.download(this).unRegister();
        if (errorFragment != null) {
            errorFragment.setCallback(null);
        }
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }
}
