/*
 * Screen for a WPS PIN connection: on opening it asks the selected printer for its PIN and shows
 * it, and its button starts the PIN-based WPS session. initData sends the PIN request, registers
 * npaCallback and the error callback, builds mHandler and shows a progress dialog. Printer replies
 * and error events arrive through callbacks that only post messages. handleMessage then fills the
 * PIN text and closes the progress dialog, or shows and hides the error dialog. connect follows
 * the push-button sequence with the PIN start request, and releaseResources unhooks both
 * callbacks, closes every dialog and empties the handler queue.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.app.common.utils.tool.Logger2;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.network.SubScribeID;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;

/**
 * WPS PIN 连接页面
 */
public class WpsPinFragment extends SimpleFragment {


    /**
     * Shared command sender; set in initData, cleared in releaseResources, and connect does
     * nothing while it is null.
     */
    private NpaCommand npaCmd;
    private Handler mHandler;
    private ErrorAlertManager errorFragment;
    /**
     * The error dialog currently shown, or null; a new SHOW_ERROR closes it before building
     * another.
     */
    private AlertDialog dialog;
    private Button searchButton;
    private TextView pinText;
    /**
     * PIN from the printer reply; npaCallback writes it and handleMessage reads it, since the
     * posted message carries no payload.
     */
    private String pinCode;
    /**
     * Progress dialog shown from initData until the PIN arrives, the user cancels or
     * releaseResources runs.
     */
    private ProgressDialog setDialog;

    /**
     * Codes of the messages posted to mHandler by the callbacks below.
     */
    private final int SHOW_ERROR = 3;
    private final int SHOW_PIN = 4;
    private final int DISMISS_ERROR = 5;
    private final int SUBSCRIBE_DONE = 10;

    public WpsPinFragment() {
    }


    public static WpsPinFragment newInstance() {
        WpsPinFragment fragment = new WpsPinFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wps_pin;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_search:
                connect();
                break;
            default:
                break;
        }
    }
    @Override
    public void initView(Bundle savedInstanceState) {
        searchButton = mActivity.findViewById(R.id.bt_search);
        pinText = mActivity.findViewById(R.id.tv_wps_pin);
        searchButton.setOnClickListener(this);
        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("WPS PIN");
    }

    @Override
    public void initData() {
        npaCmd = NpaCommand.getInstance();
        // Nothing is sent when no printer is selected, yet the progress dialog below is still
        // shown.
        if (npaCmd != null && DataComponent.getParent() != null) {
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_WPS_PIN, DataComponent.getParent().getPrinterIp());
            npaCmd.setCallback(npaCallback);
        }

        errorFragment = ErrorAlertManager.getDefaultInstance();
        // Registered before initHandler runs; a callback arriving in between is dropped by the
        // null check in sendMsg.
        errorFragment.setCallback(errorCallback);
        initHandler();

        setDialog = new ProgressDialog(getContext());
        Resources res = getContext().getResources();

        // Set some common settings
        setDialog.setIndeterminate(true);
        setDialog.setTitle("");
        setDialog.setMessage("获取网络信息...");

        // Back cannot close the dialog; the cancel button, an arriving PIN or releaseResources
        // does.
        setDialog.setCancelable(false);
        setDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                res.getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the dialog closes; npaCallback stays registered, so a later reply
                        // still fills in the PIN.
                        dialog.dismiss();
                    }
                });

        setDialog.show();
    }

    /**
     * Both methods only post a message, so the dialog work runs on the thread that created
     * mHandler.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {

        @Override
        public void receiveErrorCallback() {
            Message msg = Message.obtain();
            msg.what = SHOW_ERROR;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int errorType, int value) {
            // errorType and value are ignored; every such callback leads to the dialog being
            // dismissed.
            Message msg = Message.obtain();
            msg.what = DISMISS_ERROR;
            sendMsg(msg);
        }
    };

    /**
     * Replies are filtered by command ID and events by the ID that SubScribeID.urlToId maps from
     * the event URL; unmatched IDs are ignored.
     */
    NpaCommand.callback npaCallback = new NpaCommand.callback() {
        @Override
        public void onCallback(int commandId, String[] strings, int[] ints, boolean[] booleans) {
            Message msg = Message.obtain();
            switch (commandId) {
                case 70:
                    // A reply with command ID 70 has its first string taken as the PIN.
                    pinCode = strings[0];
                    Logger2.d("WPS PIN received");
                    msg.what = SHOW_PIN;
                    sendMsg(msg);
                    break;
                default:
                    break;
            }
        }
        @Override
        public void subScribeCallback(String eventAction, String eventNotice) {
            // The event URL is turned into an ID; only ID 8 posts a message.
            int subscribeID = SubScribeID.urlToId(eventAction);
            Message msg = Message.obtain();
            switch (subscribeID) {
                case 8:
                    msg.what = SUBSCRIBE_DONE;
                    sendMsg(msg);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread running initHandler, so
        // handleMessage runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SHOW_ERROR) {
                    // With error number 0 an open dialog is only closed; any other value replaces
                    // it with a fresh dialog.
                    if (errorFragment != null && errorFragment.getErrorNo() == 0) {
                        if (dialog != null) {
                            errorFragment.dismissDialog();
                            dialog = null;
                        }
                    } else {
                        // normal case
                        if (errorFragment != null) {
                            if (dialog != null) {
                                errorFragment.dismissDialog();
                                dialog = null;
                            }
                            // The manager binds its views into the inflated error layout; the
                            // dialog built around it is handed back to the manager to show on
                            // mActivity.
                            dialog = new AlertDialog.Builder(getContext(),
                                    R.style.LoadIndicatorDialog)
                                    .setView(errorFragment
                                            .bindViews(LayoutInflater.from(getContext()).inflate(R.layout.fragment_error, null, false)))
                                    .create();
                            errorFragment.showErrorDialog(dialog, mActivity);
                        }
                    }
                } else if (msg.what == DISMISS_ERROR) {
                    // Clears the shared error number in DataComponent before closing the dialog.
                    DataComponent.setErrorNo(0);
                    if (errorFragment != null) {
                        errorFragment.dismissDialog();
                    }
                } else if (msg.what == SHOW_PIN) {
                    // The TextView is set here rather than in npaCallback, so view access stays on
                    // the thread that created mHandler.
                    pinText.setText(pinCode);
                    if (setDialog != null) {
                        setDialog.dismiss();
                    }
                }
            }
        };
    }


    /**
     * Posts msg only while the handler exists, so messages after releaseResources are discarded;
     * returns false in every case.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * The two commands use the printer IP, so both are sent before setPrinterIp(null) wipes it.
     */
    private void connect() {
        if (npaCmd != null && DataComponent.getParent() != null) {
            // Drops any commands already held by npaCmd before sending the new pair.
            npaCmd.removeCommandAll();
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_CLEAR, DataComponent.getParent().getPrinterIp());
            DataComponent.getParent().endPrinterStatus();
            // PIN variant of the start request; the rest of the sequence matches the push-button
            // screen.
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_WPS_PIN_START_REQUEST, DataComponent.getParent().getPrinterIp());
            DataComponent.getParent().setPrinterIp(null);
            DataComponent.getParent().clearPrinters();
            // Opens ContentActivity with key_fragment set to 72 and finishes the current activity,
            // so this screen leaves the back stack.
            startActivity(new Intent(getContext(), ContentActivity.class)
                    .putExtra("key_fragment", 72));
            mActivity.finish();
        }

    }

    /**
     * Closes all three dialogs and unhooks both callbacks before clearing the fields; mHandler is
     * used without a null check, so initData must have run.
     */
    private void releaseResources() {
        if (errorFragment != null) {
            errorFragment.dismissDialog();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (setDialog != null) {
            setDialog.dismiss();
            setDialog = null;
        }
        if (npaCmd != null) {
            // Removing npaCallback from the shared NpaCommand stops later replies from writing
            // pinCode or posting to this fragment.
            npaCmd.removeCallback(npaCallback);
            npaCmd = null;
        }
        if (errorFragment != null) {
            errorFragment.setCallback(null);
            errorFragment = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
