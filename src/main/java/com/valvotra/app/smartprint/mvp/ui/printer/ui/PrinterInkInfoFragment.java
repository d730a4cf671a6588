/*
 * Shows the current printer's name and ink level, and raises or clears an error dialog. In
 * initData it hooks into the shared error manager and NPA command object, asks the printer at the
 * stored IP for device data and status, and fills the views from cached values. Ink replies arrive
 * through npaCallback and are posted to the main thread. Error events become messages 243 and 245,
 * which mHandler turns into showing or dismissing the dialog. onDestroy unhooks both callbacks and
 * drops any queued messages.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;

import com.valvotra.app.common.utils.tool.Logger2;

/**
 * 打印机墨水信息
 */

public class PrinterInkInfoFragment extends SimpleFragment {
    private String TAG = "PrinterManageFragment";

    @BindView(R.id.tv_printer_name)
    TextView tvPrinterName;

    @BindView(R.id.pb_progress_ink)
    ProgressBar pbProgressInk;

    @BindView(R.id.tv_printer_ink)
    TextView tvPrinterInk;

    // NPA
    private NpaCommand npaCmd;
    /**
     * Shared instance from getDefaultInstance. errorDialog holds the dialog built here, and a
     * non-null value marks that one is open.
     */
    private ErrorAlertManager errorFragment;
    private AlertDialog errorDialog;
    /**
     * Created at the end of initData and nulled in onDestroy. While it is null, sendMsg drops
     * every message.
     */
    private Handler mHandler;
    Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_ink_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        Log.e(TAG, "连接模式:0," + DataComponent.getParent().getConnectMode());
        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);

        // NPA 创建
        npaCmd = NpaCommand.getInstance();
        // The listener is set before the commands below are sent, so their replies have somewhere
        // to go.
        npaCmd.setCallback(npaCallback);
        // Without a stored IP nothing is requested, and the views show only the cached values set
        // below.
        if (DataComponent.getParent().getPrinterIp() != null) {
            Logger2.d("IP:" + DataComponent.getParent().getPrinterIp());
            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_REQUEST_DEVCHAR, DataComponent.getParent().getPrinterIp());
            npaCmd.sendPrinterStatusCommand(16, DataComponent.getParent().getPrinterIp(), 1);
        }

        // With connect mode 0 the name and ink views are left untouched. Otherwise the cached
        // level at index 1 drives both views: a value of 40 sets the bar to 40 and is passed to
        // the tv_ink format string.
        if (DataComponent.getParent().getConnectMode() != 0) {
            String prnName = SettingsManager.getInstance(PicApplication.getContext()).getString(23);
            Log.e(TAG, "prnName:" + prnName);
            tvPrinterName.setText(prnName);
            int ink = DataComponent.getParent().getInkLevel(1);
            Log.e(TAG, "墨水量：" + ink);
            pbProgressInk.setProgress(ink);
            tvPrinterInk.setText(String.format(getString(R.string.tv_ink), ink));
        }
        // A Handler built without a Looper binds to the thread running initData, so messages are
        // handled on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 243 comes from receiveErrorCallback. An error number of 0 only closes an
                // open dialog. Any other number first closes the open dialog, then inflates and
                // shows a new one, so at most one dialog is held at a time.
                if (msg.what == 243) {
                    if (errorFragment != null && errorFragment.getErrorNo() == 0) {
                        if (errorDialog != null) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                    } else {
                        if (errorFragment != null) {
                            if (errorDialog != null) {
                                errorFragment.dismissDialog();
                                errorDialog = null;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            View errView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error, null, false);
                            builder.setView(errorFragment.bindViews(errView));
                            errorDialog = builder.create();
                            errorFragment.showErrorDialog(errorDialog, mActivity);
                        }
                    }
                } else if (msg.what == 245) {
                    // Message 245 comes from errorCallback.onCallback. It resets the global error
                    // number and closes the dialog.
                    DataComponent.setErrorNo(0);
                    if (errorFragment != null) errorFragment.dismissDialog();
                }
            }
        };
    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView tv_title = toolbar.findViewById(R.id.toolbar_title);
        tv_title.setText("墨水信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 打印机状态通知回调函数
     */
    public NpaCommand.callback npaCallback = new NpaCommand.callback() {
        @Override
        public void onCallback(int command, String[] msg, int[] msgNo, boolean[] isSelect) {

            Logger2.e("NPA路由回调:" + command);
            // Only command 3 is handled; every other command is ignored.
            switch (command) {
                case 3: // 墨水量查询
                    Logger2.d("NPA Recieve Callback : INK LEVEL : " + msgNo[0] + "," + msgNo[1]);
                    Logger2.d("NPA Recieve Callback : INK TYPE  : " + isSelect[0] + "," + isSelect[1]);
                    // Storing the levels in the shared parent lets later reads through
                    // getInkLevel, including the one in initData, see them. Index 1 is read here,
                    // as in initData.
                    DataComponent.getParent().setInkLevels(msgNo, isSelect);
                    final int ink = DataComponent.getParent().getInkLevel(1);
                    // Views may only change on the main thread, so the update is posted to the
                    // main Looper with the level captured in the final local.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The reply may come after the view or the fragment is gone.
                            if (pbProgressInk == null || !isAdded()) return;
                            pbProgressInk.setProgress(ink);
                            tvPrinterInk.setText(String.format(getString(R.string.tv_ink), ink));
                        }
                    });

                    break;
            }
        }

        @Override
        public void subScribeCallback(String requestCmd, String responseJson) {

        }
    };

    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {
        @Override
        public void receiveErrorCallback() {
            //通知上层刷新错误信息
            Message msg = Message.obtain();
            // Turned into a message, so the dialog work runs in mHandler rather than on the
            // caller's thread.
            msg.what = 243;
            sendMsg(msg);
        }

        @Override
        public void onCallback(int errorNo, int errorCount) {
            //清除状态
            Message msg = Message.obtain();
            msg.what = 245;
            sendMsg(msg);
        }
    };

    /**
     * Unhooks from the shared instances and drops every pending message and callback, so no
     * handler work runs for a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
    }

    /**
     * Returns false in every case, and the callers ignore the result.
     */
    private boolean sendMsg(Message message) {
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so that onDestroyView can clear the bound view fields.
        unbinder =  ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the three view fields, which is why the posted ink update checks
        // pbProgressInk before touching the views.
        unbinder.unbind();
    }
}
