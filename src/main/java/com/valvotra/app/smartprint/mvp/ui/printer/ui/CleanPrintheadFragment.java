/*
 * Runs a manual printhead-cleaning flow for the selected printer and shows its progress, errors
 * and result. A tap on the clean button asks the printer for its device status. The status reply
 * stores ink counts and posts MSG_STATUS_CHECK. That check either shows an ink error or sends the
 * callback-set and start commands. Callbacks from NpaCommand and ErrorAlertManager never touch
 * views directly: they post messages through sendMsg to mHandler, which runs on the thread that
 * called initData. State shared across these paths: isCleaning (mirrored into DataComponent's
 * maintenance flag), the delayHandler timer, and the progress, error and busy dialogs. initData
 * must run before any callback arrives, or sendMsg drops its messages.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.SubScribeID;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.view.ProgressCustomDialogs;

import com.valvotra.app.common.utils.tool.Logger;

/**
 * @description 清洗打印头
 */
public class CleanPrintheadFragment extends SimpleFragment {

    private String TAG = "CleanPrintheadFragment";

    private TextView titleView;
    private Button cleanButton;
    private ProgressCustomDialogs progressDialog;
    /**
     * Holds the 30-second timeout timer; null means no timer is pending, which MSG_BUSY_WAIT
     * relies on so it does not start a second one.
     */
    private Handler delayHandler;
    private ErrorAlertManager errorFragment;
    /**
     * Non-null while an error dialog built here is on screen; the handler uses it as the "is
     * showing" marker before asking errorFragment to dismiss.
     */
    private AlertDialog errorDialog;
    private SettingsManager settingData;
    private PrintAccessActivity.PrinterInfo printAccess;
    /**
     * Kept so repeated taps while cleaning reuse a showing dialog instead of stacking new ones.
     */
    private AlertDialog busyDialog;


    /**
     * Message codes for mHandler; each callback or timer posts one of these so the matching branch
     * below runs on the handler's thread.
     */
    private final int SHOW_ERROR = 1;
    private final int MSG_UNUSED_START = 2;
    private final int DISMISS_ERROR = 3;
    private final int MSG_UNUSED_4 = 4;
    private final int MSG_UNUSED_5 = 5;
    private final int MSG_STATUS_CHECK = 6;
    private final int MSG_UNUSED_7 = 7;
    private final int MSG_STOP_TIMER = 8;
    private final int MSG_CLEAN_COMPLETED = 9;
    private final int MSG_NOT_RUNNING = 10;
    private final int MSG_RESUMED = 11;
    private final int MSG_CANCELED = 12;
    private final int MSG_BUSY_WAIT = 13;
    private final int MSG_TIMEOUT = 14;

    private NpaCommand npaCmd;

    private Handler mHandler;

    /**
     * Set on the tap that starts cleaning and cleared by every ending path (cancel, timeout,
     * completion, status 31 reporting not running, ink error, shown error); onClick reads it to
     * decide between starting and showing the busy dialog.
     */
    boolean isCleaning = false;
    /** True from the tap that asks for the device status until its reply (callback 20) is handled. */
    private volatile boolean statusRequested = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_clean_head;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();
        titleView = (TextView) mActivity.findViewById(R.id.tv_printer_clean_title);
        cleanButton = (Button) mActivity.findViewById(R.id.bt_printer_clean_head);
        TextView textView = (TextView) mActivity.findViewById(R.id.tv_printer_clean_des3);
        SpannableStringBuilder builder = new SpannableStringBuilder("若您需要清洁打印头，请在确认放入76mm*76mm的纸张（如便签纸）后，点击下方【清洁打印头】按钮");
        // Styles characters 10 to 34 of the text, from 请 through 后 in "请在确认放入76mm*76mm的纸张（如便签纸）后",
        // stopping before the comma at index 35; 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Editing
        // the sentence means recounting these UTF-16 offsets.
        builder.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_clean_head), 10, 35, 33);
        textView.setText(builder);
        cleanButton.setOnClickListener(this);
    }


    @Override
    @SuppressLint("HandlerLeak")
    public void initData() {
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(npaCallback);
        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);
        settingData = SettingsManager.getInstance(PicApplication.getContext());
        // printAccess is only filled when a parent printer exists; otherwise it stays null, and
        // onClick's busy dialog then uses the LCD-main-menu message.
        if (DataComponent.getParent() != null) {
            DataComponent.getParent();
            DataComponent.getParent();
            this.printAccess = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
        }

        // Created without an explicit Looper, so it binds to the calling thread's looper; every UI
        // change in this class goes through it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                // The printer reported CANCELED: stop the timeout, close the progress and error
                // dialogs, and clear the cleaning flag so the button can start again.
                if (inputMessage.what == MSG_CANCELED) {
                    if (delayHandler != null) {
                        delayHandler.removeCallbacksAndMessages(null); // 移除所有延时消息
                        delayHandler = null;
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (errorDialog != null) {
                        if(errorFragment != null) {
                            errorFragment.dismissDialog();
                        }
                        errorDialog = null;
                    }
                    isCleaning = false;
                    DataComponent.set_mentenance_print(isCleaning);
                } else if (inputMessage.what == MSG_RESUMED) {

                    if (delayHandler != null) {
                        delayHandler.removeCallbacksAndMessages(null); // 移除所有延时消息
                        delayHandler = null;
                    }


                    if (errorDialog != null) {
                        if(errorFragment != null) {
                            errorFragment.dismissDialog();
                        }
                        errorDialog = null;
                        progressDialog = null;
                    }

                    delayHandler = new Handler();
                    delayHandler.postDelayed(new Runnable() {
                        public void run() {
                            Message timeoutMsg = Message.obtain();
                            timeoutMsg.what = MSG_TIMEOUT;
                            sendMsg(timeoutMsg);
                        }
                    }, 30 * 1000);
                } else if (inputMessage.what == MSG_TIMEOUT) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    isCleaning = false;
                    DataComponent.set_mentenance_print(isCleaning);
                    if(npaCmd != null && DataComponent.getParent() != null) {
                        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_CLEAN_PRINTHEAD_CANCEL,
                                DataComponent.getParent().getPrinterIp());

                        npaCmd.setNpaAddUnSubscribe(194,
                                4,
                                DataComponent.getParent().getPrinterIp());
                    }

                    Toast.makeText(getContext(), "清洁成功", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    }, 2000);
                } else if (inputMessage.what == MSG_BUSY_WAIT) {
                    // Unlike RESUMED, a busy reply only starts a timer when none is pending, so
                    // repeated busy replies do not push the deadline out.
                    if (delayHandler == null) {
                        delayHandler = new Handler();
                        delayHandler.postDelayed(new Runnable() {
                            public void run() {
                                Message timeoutMsg = Message.obtain();
                                timeoutMsg.what = MSG_TIMEOUT;
                                sendMsg(timeoutMsg);
                            }
                        }, 30 * 1000);
                    }
                } else if (inputMessage.what == MSG_NOT_RUNNING) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if(npaCmd != null && DataComponent.getParent() != null) {
                        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_NPA_NOWALERTSTATUS,
                                DataComponent.getParent().getPrinterIp());

                        npaCmd.setNpaAddUnSubscribe(194,
                                4,
                                DataComponent.getParent().getPrinterIp());
                    }

                } else if (inputMessage.what == MSG_CLEAN_COMPLETED) {

                    // Completion cancels the timeout first so MSG_TIMEOUT cannot fire later and
                    // send a cancel for a job that already finished.
                    if (delayHandler != null) {
                        delayHandler.removeCallbacksAndMessages(null); // 移除所有延时消息

                        delayHandler = null;
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if(npaCmd != null && DataComponent.getParent() != null) {
                        npaCmd.setNpaAddUnSubscribe(194,
                                4,
                                DataComponent.getParent().getPrinterIp());
                    }
                    isCleaning = false;
                    DataComponent.set_mentenance_print(isCleaning);
                    Toast.makeText(getContext(), "清洁成功", Toast.LENGTH_LONG).show();
                    // The finish is posted on a separate Handler, so cancelling delayHandler does
                    // not stop it; the 2000 ms delay lets the toast appear before the activity
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    }, 2000);
                } else if (inputMessage.what == MSG_STOP_TIMER) {

                    // Only cancels the timeout; dialogs and isCleaning are left to the sender of
                    // this message.
                    if (delayHandler != null) {
                        delayHandler.removeCallbacksAndMessages(null); // 移除所有延时消息
                        delayHandler = null;
                    }
                } else if (inputMessage.what == MSG_STATUS_CHECK) {
                    // Index 0 of the stored ink counts is read as black and index 1 as
                    // printLevelKtd. Both default to 0 when no parent exists, and 0 is never
                    // counted as low.
                    int printLevelKtd = 0;
                    int printLevelBlack = 0;
                    if (DataComponent.getParent() != null) {
                        printLevelBlack = DataComponent.getParent().getInkCount(0);
                        printLevelKtd = DataComponent.getParent().getInkCount(1);
                    }
                    // A level is low when it lies in 2..4 inclusive. The error code becomes 0x3
                    // only when both are low: black 3 and ktd 4 give 0x3, but black 3 and ktd 5
                    // give 0 and cleaning starts.
                    boolean isLowKtd = printLevelKtd >= 2 && printLevelKtd <= 4;
                    boolean isLowBlack = printLevelBlack >= 2 && printLevelBlack <= 4;

                    int new_error = 0x0;
                    if (isLowKtd && isLowBlack) {
                        new_error = 0x3;
                    }
                    // On the error path no command is sent to the printer; the cleaning flag is
                    // cleared and an ink error dialog replaces the progress dialog.
                    if (new_error == 0x3) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        isCleaning = false;
                        DataComponent.set_mentenance_print(isCleaning);

                        if(errorFragment != null) {
                            errorFragment.setInkError(R.string.clean_printhead_title, new_error);
                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.LoadIndicatorDialog);
                            View viewError = inflater.inflate(R.layout.fragment_error, null, false);
                            View view = errorFragment.bindViews(viewError);
                            builder.setView(view);
                            errorDialog = builder.create();
                            errorFragment.showErrorDialog(errorDialog, mActivity);
                        }
                    } else {
                        // CALLBACK_SET is sent before START; the completion and resume events
                        // handled below arrive through handleSubscribeEvent.
                        if (npaCmd != null && DataComponent.getParent() != null) {
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_CLEAN_PRINTHEAD_CALLBACK_SET,
                                    DataComponent.getParent().getPrinterIp());
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_CLEAN_PRINTHEAD_START,
                                    DataComponent.getParent().getPrinterIp());
                        }
                    }
                } else if (inputMessage.what == SHOW_ERROR) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    isCleaning = false;
                    DataComponent.set_mentenance_print(isCleaning);
                    // Short-circuit order matters: a null errorFragment takes this branch, so the
                    // else-if below only calls getErrorNo on a non-null instance.
                    if(errorFragment == null || errorFragment.getErrorNo() != 0) {
                        if (delayHandler != null) {
                            delayHandler.removeCallbacksAndMessages(null); // 移除所有延时消息
                            delayHandler = null;
                        }
                        // Any error dialog already up is closed first, so at most one error dialog
                        // built here is on screen.
                        if (errorDialog != null) {
                            if(errorFragment != null) {
                                errorFragment.dismissDialog();
                            }
                            errorDialog = null;
                        }
                        if(errorFragment != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            View viewError = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error, null, false);
                            View view = errorFragment.bindViews(viewError);
                            builder.setView(view);
                            errorDialog = builder.create();
                            errorFragment.showErrorDialog(errorDialog, mActivity);
                        }
                    } else if (errorFragment.getErrorNo() == 0) {
                        if (errorDialog != null) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }


                    }
                } else if (inputMessage.what == DISMISS_ERROR) {
                    // Resets the shared error number before closing, so a later SHOW_ERROR sees 0
                    // unless a new error is set.
                    DataComponent.setErrorNo(0);
                    if(errorFragment != null) {
                        errorFragment.dismissDialog();
                    }
                }
            }
        };

    }

    /**
     * Returns the parsed value, or i when parsing throws for any reason: "12" gives 12, while
     * "abc" or null give i.
     */
    private int parseIntOrDefault(String value, int i) {
        int result = i;
        try {
            result = Integer.valueOf(value);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Wires the toolbar's back arrow to BackClickListener and sets the title text; the local
     * titleView here is the toolbar's, not the field.
     */
    private void initToolbar() {

        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("手动清洁打印头");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_printer_clean_head:
                // While cleaning, a second tap only shows the busy dialog. A non-null,
                // non-universal printAccess gets the wait message; a universal model or a null
                // printAccess gets the LCD-main-menu message.
                if (isCleaning) {
                    if(busyDialog == null || !busyDialog.isShowing()) {

                        String msg = "无法执行发送到打印机的作业或设置更改。请等待，直到当前的工作或设置更改完成";
                        if (printAccess != null && !printAccess.isUniversalModel()) {
                            msg = "无法执行发送到打印机的作业或设置更改。请等待，直到当前的工作或设置更改完成";
                        } else {
                            msg = "无法执行发送到打印机的作业或设置更改。请确保LCD显示在主菜单中";
                        }

                        busyDialog = new AlertDialog.Builder(getContext())
                                .setTitle("打印机正在工作中..")
                                .setCancelable(false)
                                .setMessage(msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    // Without an NpaCommand instance or a parent printer the tap does nothing.
                    if (npaCmd != null && DataComponent.getParent() != null) {
                        // isCleaning is set before the status request goes out, so a quick second
                        // tap already sees the busy state.
                        isCleaning = true;
                        DataComponent.set_mentenance_print(isCleaning);
                        if(DataComponent.getParent() != null) {
                            // Set before sending so the reply cannot arrive and be discarded by
                            // the guard in onCallback.
                            statusRequested = true;
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_DEVICE_STATUS,
                                    DataComponent.getParent().getPrinterIp());
                        }

                        // Stays up until a later message dismisses it: cancel, timeout,
                        // completion, not-running, the ink error or a shown error.
                        progressDialog = new ProgressCustomDialogs(getContext(), R.drawable.ic_loading, "正在清洁打印头");
                        progressDialog.show();
                    }
                }

                break;
        }
    }

    NpaCommand.callback npaCallback = new NpaCommand.callback() {

        @Override
        public void subScribeCallback(String url, String packageName) {
            // The subscription URL is mapped to a numeric id by SubScribeID before dispatch.
            int id = SubScribeID.urlToId(url);
            // Only subscription id 4 (cleaning) is acted on; other ids are ignored.
            switch(id) {
                case 4: {
                    handleSubscribeEvent(packageName);
                    break;
                }
            }
        }

        @Override
        public void onCallback(final int x, String[] strings, int[] param, boolean[] bools) {
            if (x == 20) {
                if (!statusRequested) {
                    return;
                }
                // Cleared at once so a duplicate code-20 reply is dropped. The ink counts are
                // stored in the parent before posting, because MSG_STATUS_CHECK reads them back
                // through getInkCount.
                statusRequested = false;
                if (DataComponent.getParent() != null) {
                    DataComponent.getParent().setInkCounts(param);
                }

                Message msg = Message.obtain();
                msg.what = MSG_STATUS_CHECK;
                sendMsg(msg);
            } else if (x == 31) {
                // bools must hold at least one element. false clears the cleaning flag here and
                // posts MSG_NOT_RUNNING; true posts MSG_BUSY_WAIT, which starts the timeout.
                if (!bools[0]) {
                    isCleaning = false;
                    DataComponent.set_mentenance_print(isCleaning);
                    Message msg = Message.obtain();
                    msg.what = MSG_NOT_RUNNING;
                    sendMsg(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_BUSY_WAIT;
                    sendMsg(msg);
                }
            }

        }
    };

    /**
     * Matches the payload by substring in the order COMPLETED, RESUMED, CANCELED, so a payload
     * containing both COMPLETED and CANCELED counts as completed. Payloads with none of the three
     * are ignored, and packageName must be non-null.
     */
    public void handleSubscribeEvent(String packageName) {

        Logger.d("SubScribe Receive : " + packageName);

        if (packageName.indexOf("COMPLETED") != -1) {
            Message msg = Message.obtain();
            msg.what = MSG_CLEAN_COMPLETED;
            sendMsg(msg);
        } else if (packageName.indexOf("RESUMED") != -1) {
            Message msg = Message.obtain();
            msg.what = MSG_RESUMED;
            sendMsg(msg);
        } else if (packageName.indexOf("CANCELED") != -1) {
            Message msg = Message.obtain();
            msg.what = MSG_CANCELED;
            sendMsg(msg);
        }

    }

    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {

        @Override
        public void receiveErrorCallback() {
            Message msg = Message.obtain();
            msg.what = SHOW_ERROR;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int p, int page) {
            // Obtained up front but only sent for p 0 or 1; other p values post nothing.
            Message msg = Message.obtain();

            // Outside a cleaning run the callback only dismisses the error. With page 11 the flag
            // is cleared and the timer stopped. With other pages the flag stays set while the
            // cancel command and timer stop are handled.
            if (isCleaning) {
                if (page == 11)
                {
                    isCleaning = false;
                    DataComponent.set_mentenance_print(isCleaning);
                    switch(p)
                    {
                        case 0:
                            msg.what = MSG_STOP_TIMER;
                            sendMsg(msg);
                            break;
                        case 1:

                            msg.what = MSG_STOP_TIMER;
                            sendMsg(msg);
                            break;
                    }
                }
                else
                {
                    switch(p)
                    {
                        case 0:

                            // With p 0, command 191 is sent only when page is nonzero; with p 1 it
                            // is sent for every page except 11.
                            if (page != 0) {

                                if(DataComponent.getParent() != null) {
                                    npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_CLEAN_PRINTHEAD_CANCEL,
                                            DataComponent.getParent().getPrinterIp());
                                }
                            }
                            msg.what = MSG_STOP_TIMER;
                            sendMsg(msg);
                            break;
                        case 1:

                            if(DataComponent.getParent() != null) {

                                npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_CLEAN_PRINTHEAD_CANCEL,
                                        DataComponent.getParent().getPrinterIp());
                            }
                            msg.what = MSG_STOP_TIMER;
                            sendMsg(msg);
                            break;
                    }
                }
            } else {
                msg.what = DISMISS_ERROR;
                sendMsg(msg);
            }
        }

    };
    /**
     * Always returns false. When mHandler is null (before initData or after releaseResources) the
     * message is dropped, so a timer firing after destroy does nothing.
     */
    private boolean sendMsg(Message msg) {
        if(mHandler != null) {
            mHandler.sendMessage(msg);
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed before releaseResources, because releaseResources nulls
        // errorFragment, which dismissDialogs still needs.
        dismissDialogs();
        releaseResources();
    }

    private void dismissDialogs() {
        // Asks errorFragment to close what it shows, then dismisses the local errorDialog directly
        // as well.
        if (errorFragment != null) {
            errorFragment.dismissDialog();
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (busyDialog != null) {
            busyDialog.dismiss();
            busyDialog = null;
        }
    }

    /**
     * Unregisters this fragment's callbacks from the shared NpaCommand and ErrorAlertManager
     * instances so they stop calling into a destroyed fragment. Pending handler messages are then
     * cleared; mHandler must be non-null here, which holds once initData has run.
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
        settingData = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }


}
