/*
 * Screen that starts a WPS push-button connection on the selected printer and shows printer error
 * dialogs while it is open. initData takes the shared NpaCommand and ErrorAlertManager instances
 * and builds mHandler. The error manager's callbacks only post SHOW_ERROR or DISMISS_ERROR
 * messages, so all dialog work happens in handleMessage. The search button runs connect, which
 * sends the clear and WPS start commands to the printer's IP, drops the stored printer, opens
 * ContentActivity and finishes this activity. onDestroy closes the dialogs, unhooks the error
 * callback and empties the handler queue.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;

/**
 * WPS 连接页面
 */
public class WpsFragment extends SimpleFragment {

    /**
     * Shared command sender, set in initData and cleared in releaseResources; connect does nothing
     * while it is null.
     */
    private NpaCommand npaCmd;
    private Handler mHandler;
    /**
     * Shared error manager; errorCallback is registered on it in initData and removed in
     * releaseResources.
     */
    private ErrorAlertManager errorFragment;
    /**
     * The error dialog currently shown, or null; kept so a new SHOW_ERROR can close the old dialog
     * before building another.
     */
    private AlertDialog dialog;
    private Button searchButton;

    /**
     * Codes of the messages posted to mHandler by the error callbacks.
     */
    private final int SHOW_ERROR = 3;
    private final int DISMISS_ERROR = 5;
    private final int SUBSCRIBE_DONE = 10;

    public WpsFragment() {
    }


    public static WpsFragment newInstance() {
        WpsFragment fragment = new WpsFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wps;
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
        searchButton.setOnClickListener(this);
        initToolbar();

    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("WPS");
    }

    @Override
    public void initData() {
        npaCmd = NpaCommand.getInstance();
        errorFragment = ErrorAlertManager.getDefaultInstance();
        // The callback is registered before initHandler runs; a callback arriving in between is
        // dropped by the null check in sendMsg.
        errorFragment.setCallback(errorCallback);
        initHandler();
    }

    /**
     * Both methods only post a message, so the dialog work runs on the thread that created
     * mHandler, whatever thread the manager calls from.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback(){

        @Override
        public void receiveErrorCallback() {
            Message msg = Message.obtain();
            msg.what = SHOW_ERROR;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int errorType, int value) {
            Message msg = Message.obtain();
            msg.what = DISMISS_ERROR;
            sendMsg(msg);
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
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_WPS_START_REQUEST, DataComponent.getParent().getPrinterIp());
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
     * Closes both dialogs, unhooks the error callback and empties the handler queue; mHandler is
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
        if (npaCmd != null) {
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
