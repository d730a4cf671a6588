/*
 * Runs a manual print-head alignment flow on a networked printer in two stages. The first tap of
 * the action button asks the printer for device status and its current alignment setting. Once the
 * status reply passes an ink check, the printer is told to print an alignment page. Printer
 * callbacks and subscription pushes are turned into Message codes and posted to mHandler, which
 * makes every dialog and view change. When the page completes or a 30-second wait expires, a
 * numeric input clamped to -5..5 appears, and saving sends the value times 8 to the printer.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.tool.Logger2;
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

public class ManualAlignmentFragment extends SimpleFragment {

    private String TAG = "ManualAlignmentFragment";

    /**
     * Message codes handled by mHandler; the values here and in the 0x18 to 0x1a group below only
     * need to stay distinct from one another.
     */
    private final int SHOW_ERROR = 1;
    private final int DISMISS_ERROR = 3;
    private final int MSG_CHECK_RESULT = 6;
    private final int MSG_STOP_WAIT = 8;
    private final int MSG_COMPLETED = 9;
    private final int MSG_RETRY = 10;
    private final int MSG_RESUMED = 11;
    private final int MSG_CANCELED = 12;
    private final int MSG_WAIT_START = 13;
    private final int MSG_TIMEOUT = 14;


    /**
     * Holds the one pending 30-second timeout; null means no timer is armed, every stop path
     * removes its callbacks and nulls it, and MSG_WAIT_START arms a new one only while it is null.
     */
    private Handler delayHandler;
    /**
     * Created in initData and nulled in releaseResources; sendMsg drops messages once it is null.
     */
    private Handler mHandler;
    private TextView numberText;
    private Button minButton;
    private Button maxButton;
    private Button actionButton;
    private ProgressCustomDialogs progressDialog;//正在设置时的dialog
    private View scrollView;
    private Group manualGroup;

    private ErrorAlertManager errorFragment;                                 //报错格式
    private AlertDialog errorDialog;                                         //报错提示
    private NpaCommand npaCmd;
    /**
     * Every change is mirrored into DataComponent.set_mentenance_print; while set, error dialog
     * buttons cancel the page and a new print tap shows the busy dialog instead.
     */
    boolean printing = false;//打印手动校准页标志
    /** True from the tap that asks for the device status until its reply (callback 20) is handled. */
    private volatile boolean statusRequested = false;

    private SettingsManager settingData;//设置打印机的各种选项
    /**
     * Used as the split limit for the alignment reply, so at most 10 pieces are produced and
     * anything beyond the ninth comma stays in the last piece.
     */
    private final int DEFAULT_ROWS = 10;
    /**
     * Fallback raw value when the printer's alignment text does not parse, giving an
     * alignmentValue of 0.
     */
    private final int DEFAULT_OFFSET = 0;
    private String[] settingValues = null;//设置打印机的各种值
    /**
     * Kept so repeated taps while printing do not stack a second busy dialog on a showing one.
     */
    private AlertDialog busyDialog;
    /**
     * Raw printer units per UI step: UI value 3 is sent as 24, and raw 24 read back becomes 3;
     * integer division truncates toward zero, so raw -13 becomes -1.
     */
    private final int BIDI_UNIT = 8;

    private final int MIN_ALIGNMENT = -5;
    private final int MAX_ALIGNMENT = 5;

    private final int MSG_SUCCESS_DELAY = 0x18;
    private final int MSG_SUCCESS = 0x19;
    private final int MSG_FAILURE = 0x1a;

    /**
     * Info for the printer chosen in PrintAccessActivity; only its model type is used, to choose
     * the busy message text.
     */
    private PrintAccessActivity.PrinterInfo printAccessState;
    /**
     * Last alignment read from the printer in UI steps; showAlignmentInput displays it clamped to
     * the allowed range.
     */
    private int alignmentValue = 0;
    /**
     * Value from the most recent save attempt, kept in UI steps before scaling by BIDI_UNIT.
     */
    private int newAlignmentValue = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_manual_alignment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();
        numberText = mActivity.findViewById(R.id.tv_printer_manual_num);
        minButton = mActivity.findViewById(R.id.bt_printer_manual_min);
        maxButton = mActivity.findViewById(R.id.bt_printer_manual_max);
        actionButton = mActivity.findViewById(R.id.bt_printer_manual);
        manualGroup = mActivity.findViewById(R.id.g_manual_one);
        scrollView = mActivity.findViewById(R.id.sv_manual);
        TextView manualText = mActivity.findViewById(R.id.tv_printer_manual_des1);
        // The span offsets 10 and 35 are character indices into this string, so changing the text
        // means moving them too.
        String s ="若您需要校准打印头，请在确认放入76mm*76mm的纸张（如便签纸）后，点击下方【打印校准页】按钮";
        SpannableStringBuilder content = new SpannableStringBuilder(s);
        content.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_clean_head),10,35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        manualText.setText(content);

        // All three buttons route to this fragment's onClick, which dispatches on the view id.
        minButton.setOnClickListener(this);
        maxButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void initData() {
        Log.e(TAG,"连接模式:0,"+ DataComponent.getParent().getConnectMode());

        // The command object is a shared singleton; registering the callback here is undone in
        // releaseResources so no replies reach a destroyed fragment.
        npaCmd = NpaCommand.getInstance();
        npaCmd.setCallback(npaCallback);

        // Shared error manager; its callback is cleared in releaseResources for the same reason.
        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);

        settingData = SettingsManager.getInstance(PicApplication.getContext());
        DataComponent.getParent();
        DataComponent.getParent();
        printAccessState = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());

        // Every branch below runs on this handler's thread, so callbacks only post codes and never
        // touch views directly.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {

                // Resume after a printer error: the old timer and error dialog are dropped and a
                // fresh 30-second wait starts, so the countdown restarts from the resume.
                if (msg.what == MSG_RESUMED){
                    if(delayHandler != null){
                        delayHandler.removeCallbacksAndMessages(null);
                        delayHandler = null;
                    }

                    if (errorDialog != null){
                        if (null != errorFragment) {
                            errorFragment.dismissDialog();
                        }
                        errorDialog = null;
                        progressDialog = null;
                    }

                    //等待打印机提示完成再次提示.
                    delayHandler = new Handler();
                    // After 30000 ms the runnable posts MSG_TIMEOUT through sendMsg, so it is
                    // dropped if the fragment is already released.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = MSG_TIMEOUT;
                            sendMsg(msg);
                        }
                    }, 30000);

                }else if (msg.what == MSG_TIMEOUT){
                    // 通知判断结果。
                    if(progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // On timeout the page is treated as finished: the flag is cleared, the printer
                    // is told to cancel the alignment job, and subscription 9 is dropped before
                    // the input view appears.
                    printing = false;
                    DataComponent.set_mentenance_print(printing);
                    if (npaCmd != null){
                        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_MANUAL_ALIGNMENT_CANCEL,DataComponent.getParent().getPrinterIp());
                        npaCmd.setNpaAddUnSubscribe(244,9,DataComponent.getParent().getPrinterIp());
                    }
                    //显示输入校准信息的ScrollView
                    showAlignmentInput();
                }else if (msg.what == MSG_WAIT_START){
                    // Arming only when no timer exists means repeated start signals do not push
                    // the deadline back; signals at 0 s and 10 s still time out at 30 s.
                    if (null == delayHandler){
                        delayHandler = new Handler();
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = MSG_TIMEOUT;
                                sendMsg(msg);
                            }
                        }, 30000);
                    }
                }else if (msg.what == MSG_RETRY){
                    // 通知判断结果。
                    if(progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (npaCmd != null){
                        // Retry path for a negative result while the input is hidden: the printer
                        // is asked for its current alert status and the subscription is dropped.
                        npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_NPA_NOWALERTSTATUS,DataComponent.getParent().getPrinterIp());
                        npaCmd.setNpaAddUnSubscribe(244,9,DataComponent.getParent().getPrinterIp());
                    }

                }else if (msg.what == MSG_COMPLETED){
                    //清除等待超时逻辑
                    if(delayHandler != null){
                        // Completion from the subscription stops the timeout so MSG_TIMEOUT cannot
                        // fire later and send a cancel for a finished page.
                        delayHandler.removeCallbacksAndMessages(null);
                        delayHandler = null;
                    }
                    // 通知判断结果。
                    if(progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (npaCmd != null){
                        npaCmd.setNpaAddUnSubscribe(244,9,DataComponent.getParent().getPrinterIp());
                    }

                    printing = false;
                    DataComponent.set_mentenance_print(printing);

                    //显示输入校准信息的ScrollView
                    showAlignmentInput();

                }else if (msg.what == MSG_CANCELED){
                    //清除等待超时逻辑
                    if(delayHandler != null){
                        // Cancel clears the timer, progress, error dialog and flag but leaves the
                        // input hidden, so the user returns to the print stage.
                        delayHandler.removeCallbacksAndMessages(null);
                        delayHandler = null;
                    }

                    if(progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (errorDialog != null){
                        if (null != errorFragment) {
                            errorFragment.dismissDialog();
                        }
                        errorDialog = null;
                    }

                    printing = false;
                    DataComponent.set_mentenance_print(printing);
                }else if(msg.what == MSG_STOP_WAIT){
                    // Only stops the pending timeout; sent by the error dialog buttons.
                    if(delayHandler != null){
                        delayHandler.removeCallbacksAndMessages(null);
                        delayHandler = null;
                    }
                }else if (msg.what == MSG_CHECK_RESULT){
                    // Counts were stored from the status reply by setInkCounts; each flag is true
                    // for a count of 2 to 4 inclusive. Counts 3 and 4 give error 3 and a dialog,
                    // while 3 and 5 give 0 and the page starts.
                    int cnt0 = DataComponent.getParent().getInkCount(0);
                    int cnt1 = DataComponent.getParent().getInkCount(1);
                    int errorNo = 0;
                    boolean isInk0Low = (cnt1 >= 0x02) && (cnt1 <= 0x04);
                    boolean isInk1Low = (cnt0 >= 0x02) && (cnt0 <= 0x04);

                    if (isInk0Low && isInk1Low) {
                        errorNo = 3;
                    }

                    // A nonzero error ends the print stage here: progress closes, the flag clears,
                    // and the ink error dialog is shown instead of starting the page.
                    if (errorNo != 0){
                        // 通知判断结果。
                        if(progressDialog != null){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        printing = false;
                        DataComponent.set_mentenance_print(printing);

                        if (null != errorFragment) {
                            errorFragment.setInkError(R.string.manual_alignment_title, errorNo);
                            LayoutInflater factory = LayoutInflater.from(getContext());
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.LoadIndicatorDialog);
                            View convertView = factory.inflate(R.layout.fragment_error,null,false);
                            convertView = errorFragment.bindViews(convertView);
                            builder.setView(convertView);
                            errorDialog = builder.create();

                            errorFragment.showErrorDialog(errorDialog, mActivity);
                        }
                    }else {
                        if (npaCmd != null){
                            // The callback-set command is sent before the start command, so the
                            // printer is configured to report progress before the page begins.
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_MANUAL_ALIGNMENT_CALLBACK_SET,DataComponent.getParent().getPrinterIp());
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_MANUAL_ALIGNMENT_START,DataComponent.getParent().getPrinterIp());
                        }
                    }
                }else if (msg.what == SHOW_ERROR){
                    // 通知判断结果。
                    if(progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // printing stays set, so the dialog's buttons cancel the page (see onCallback).
                    // Error number 0 only closes an open dialog. Any other number cancels the wait
                    // timer and replaces the existing dialog, so at most one error dialog is held.
                    if (null != errorFragment && errorFragment.getErrorNo() == 0) {
                        if (errorDialog != null) {
                            errorFragment.dismissDialog();
                            errorDialog = null;
                        }
                    }else{
                        //清除等待超时逻辑
                        if(delayHandler != null){
                            delayHandler.removeCallbacksAndMessages(null);
                            delayHandler = null;
                        }

                        if (errorDialog != null){
                            if (null != errorFragment) {
                                errorFragment.dismissDialog();
                            }
                            errorDialog = null;
                        }

                        if (null != errorFragment) {
                            // General errors are shown in the default dialog theme, unlike the ink
                            // dialog above, which uses LoadIndicatorDialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error,null,false);
                            convertView = errorFragment.bindViews(convertView);

                            builder.setView(convertView);
                            errorDialog = builder.create();

                            errorFragment.showErrorDialog(errorDialog, mActivity);
                        }
                    }
                }else if(msg.what == DISMISS_ERROR){
                    // Reached when no page is printing: the global error number is reset to 0 and
                    // the dialog closes without sending any command.
                    DataComponent.setErrorNo(0);
                    if(errorFragment != null){
                        errorFragment.dismissDialog();
                    }
                }else if(msg.what==MSG_SUCCESS){
                    // Save accepted: progress closes, the subscription is dropped, a toast shows,
                    // and the activity finishes 2000 ms later so the toast is seen first.
                    if (progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    if (npaCmd != null){
                        npaCmd.setNpaAddUnSubscribe(244,9, DataComponent.getParent().getPrinterIp());
                    }


                    // 通知判断结果。

                    Toast.makeText(getContext(), "校准成功", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    },2000);
                }else if(msg.what==MSG_FAILURE){
                    // Save rejected: only the progress dialog closes, so the input stays on screen
                    // with its value for another attempt.
                    if (progressDialog != null){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // 通知判断结果。
                    Toast.makeText(getContext(),"设置失败",Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Switches to the save stage: the intro group hides, the input shows, and relabelling the
     * button makes onClick take its save branch next. An alignmentValue of 7 displays as 5, and -8
     * displays as -5.
     */
    private void showAlignmentInput() {
        manualGroup.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        actionButton.setText("保存");
        // Logs the raw value stored under key 73 by the alignment reply.
        Logger2.d("showNum,strManualAlignmentBidi:"+settingData.getString(73));
        if (alignmentValue < MIN_ALIGNMENT){
            numberText.setText(String.valueOf(MIN_ALIGNMENT));
        }else if (alignmentValue > MAX_ALIGNMENT){
            numberText.setText(String.valueOf(MAX_ALIGNMENT));
        }else {
            numberText.setText(String.valueOf(alignmentValue));
        }

    }

    /**
     * Any parse exception, including null, empty or padded text such as " 3", returns the given
     * default; "4" returns 4 and "abc" with default -1 returns -1.
     */
    private int parseIntOrDefault(String string,int defaultValue) {
        try {
            defaultValue = Integer.valueOf(string);
        }catch (Exception e){}
        return defaultValue;
    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("手动校准打印头");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_printer_manual_min:
                Logger2.e("减数字");
                // Unparseable text counts as -1 and becomes -2; 3 becomes 2, and -5 stays at -5
                // because the floor is reached.
                int minNum = parseIntOrDefault(numberText.getText().toString(),-1);
                if (minNum > MIN_ALIGNMENT){
                    minNum = minNum -1;
                }else {
                    minNum = MIN_ALIGNMENT;
                }
                numberText.setText(String.valueOf(minNum));
                break;
            case R.id.bt_printer_manual_max:
                Logger2.e("加数字");
                // Unparseable text counts as -1 and becomes 0; 4 becomes 5, and 5 stays at 5 at
                // the ceiling.
                int maxNum = parseIntOrDefault(numberText.getText().toString(),-1);
                if (maxNum < MAX_ALIGNMENT){
                    maxNum = maxNum + 1;
                }else {
                    maxNum = MAX_ALIGNMENT;
                }
                numberText.setText(String.valueOf(maxNum));
                break;
            case R.id.bt_printer_manual:
                // The button label selects the stage: while it reads 打印校准页 a tap prints the page;
                // any other label, such as the 保存 set by showAlignmentInput, saves.
                String action = actionButton.getText().toString().trim();
                Logger2.e("打印校准页,"+action);
                if (action.equals("打印校准页")) {
                    // A tap during printing only shows the busy dialog, and only when none is
                    // already showing.
                    if (printing){
                        if(null == busyDialog || !busyDialog.isShowing()){
                            String content = "无法执行发送到打印机的作业或设置更改。请等待，直到当前的工作或设置更改完成";
                            // The busy message wording depends on whether the selected printer is
                            // a universal model.
                            if (printAccessState != null && !printAccessState.isUniversalModel()) {
                                content = "无法执行发送到打印机的作业或设置更改。请等待，直到当前的工作或设置更改完成";
                            }else{
                                content = "无法执行发送到打印机的作业或设置更改。请确保LCD显示在主菜单中";
                            }
                            busyDialog = new AlertDialog.Builder(getContext())
                                    .setTitle("打印机正在工作中..")
                                    .setCancelable(false)
                                    .setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }else {
                        if (npaCmd != null){
                            // The flag is set before the requests go out so further taps hit the
                            // busy path; statusRequested lets only the next status reply start the
                            // ink check.
                            printing = true;
                            DataComponent.set_mentenance_print(printing);
                            statusRequested = true;
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_DEVICE_STATUS,DataComponent.getParent().getPrinterIp());
                            // The reply to this request (callback 67) sets alignmentValue, which
                            // the input later shows.
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_MANUAL_ALIGNMENT_SETTING,DataComponent.getParent().getPrinterIp());

                            progressDialog = new ProgressCustomDialogs(getContext(),R.drawable.ic_loading,"正在打印校准页");
                            progressDialog.show();
                        }
                    }
                } else {
                    String alignmentString = numberText.getText().toString();
                    // Saves are ignored while any progress dialog is held, so a second tap cannot
                    // send again before the reply.
                    if(progressDialog == null){
                        // Out-of-range text is snapped to the nearest bound and the method returns
                        // without sending, so "9" becomes "5" and needs another tap.
                        int inputValue = parseIntOrDefault(alignmentString,-1);
                        if (inputValue < MIN_ALIGNMENT){
                            alignmentString = String.valueOf(MIN_ALIGNMENT);
                            numberText.setText(alignmentString);
                            return;
                        }else if (inputValue > MAX_ALIGNMENT){
                            alignmentString = String.valueOf(MAX_ALIGNMENT);
                            numberText.setText(alignmentString);
                            return;
                        }
                        newAlignmentValue = inputValue;

                        Logger2.d("setManualAlignmentBidi:" + newAlignmentValue);
                        if (npaCmd != null){
                            // Scaled to printer units: UI value -2 is sent as -16.
                            npaCmd.sendNpaSetManualAlignmentSetting(DataComponent.getParent().getPrinterIp(), newAlignmentValue * BIDI_UNIT);
                        }

                        if(progressDialog == null){
                            progressDialog = new ProgressCustomDialogs(getContext(),R.drawable.ic_loading,"设置中...");
                            progressDialog.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 错误信息回调处理。
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback(){

        // Routes error notices to SHOW_ERROR so the dialog is built on the handler's thread.
        @Override
        public void receiveErrorCallback() {
            // 显示错误。
            Message msg = Message.obtain();
            msg.what = SHOW_ERROR;
            sendMsg(msg);
        }

        // Button presses on the error dialog; their effect depends on whether a page is printing
        // and on the error number.
        @Override
        public void onCallback(int btnId, int vErrorNo) {
            Message msg = Message.obtain();
            if (printing) {
                // Error 11 ends printing locally; both buttons only stop the timer and send no
                // cancel to the printer.
                if(vErrorNo == 11){
                    printing = false;
                    DataComponent.set_mentenance_print(printing);
                    switch (btnId) {
                        case 0:
                            msg.what = MSG_STOP_WAIT;
                            sendMsg(msg);
                            break;
                        case 1:
                            msg.what = MSG_STOP_WAIT;
                            sendMsg(msg);
                            break;
                    }
                }else{
                    switch(btnId){
                        case 0:
                            // Button 0 sends a cancel only for a nonzero error, while button 1
                            // always cancels; both then stop the timer.
                            if(vErrorNo != 0){
                                npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_MANUAL_ALIGNMENT_CANCEL,DataComponent.getParent().getPrinterIp());
                            }

                            msg.what = MSG_STOP_WAIT;
                            sendMsg(msg);
                            break;
                        case 1:
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_MANUAL_ALIGNMENT_CANCEL,DataComponent.getParent().getPrinterIp());

                            msg.what = MSG_STOP_WAIT;
                            sendMsg(msg);
                            break;
                    }
                }
            }else {
                // With no page printing, any button just resets and closes the dialog.
                msg.what = DISMISS_ERROR;
                sendMsg(msg);
            }
        }
    };

    /**
     *	通讯回调处理。
     */
    NpaCommand.callback npaCallback = new NpaCommand.callback(){

        // Handles printer replies by id: 20 carries ink counts, 67 the stored alignment text, and
        // 68 a result whose meaning depends on the visible stage.
        @Override
        public void onCallback(int id, String[] itemName, int[] lenItems, boolean[] isSilentMode) {
            if (id == 20) {
                // Status replies that this fragment did not ask for are ignored, and the flag is
                // cleared so a later duplicate is ignored too.
                if (!statusRequested) {
                    return;
                }
                statusRequested = false;
                DataComponent.getParent().setInkCounts(lenItems);

                Message msg = Message.obtain();
                msg.what = MSG_CHECK_RESULT;
                sendMsg(msg);
            } else if (id == 68) {
                // With the input visible, result 68 is a save outcome (success or failure);
                // hidden, it belongs to the print stage (wait start or retry).
                if (!isSilentMode[0]) {
                    // A negative result ends the printing state in both stages before the message
                    // is posted.
                    printing = false;
                    DataComponent.set_mentenance_print(printing);
                    Message msg = Message.obtain();
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        msg.what = MSG_FAILURE;
                    } else {
                        msg.what = MSG_RETRY;
                    }
                    sendMsg(msg);
                } else {
                    Message msg = Message.obtain();
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        msg.what = MSG_SUCCESS;
                    } else {
                        msg.what = MSG_WAIT_START;
                    }
                    sendMsg(msg);
                }
            } else if (id == 67) {
                // Only the first comma piece is used: "24,..." stores "24" under key 73 and gives
                // alignmentValue 3, while unparseable text gives 0.
                settingValues = itemName[0].split(",", DEFAULT_ROWS);
                settingData.setString(73, settingValues[0]);
                alignmentValue = parseIntOrDefault(settingValues[0],DEFAULT_OFFSET)/BIDI_UNIT;
                Logger2.d("CALLBACKTYPE_MANUAL_ALIGNMENT," +
                        "orgManualAlignmentBidi:"+settingValues[0] +
                        "," +
                        ""+settingValues[0]);
            } else if (id == 68) {
                Message msg = Message.obtain();
                if (isSilentMode[0]) {
                    msg.what = MSG_SUCCESS;
                } else {
                    msg.what = MSG_FAILURE;
                }
                sendMsg(msg);
            }
        }

        // Only subscription id 9 is handled; pushes for other ids are ignored.
        @Override
        public void subScribeCallback(String urlCode, String jsonText) {
            // 获取订阅REST信息。
            int urlId = SubScribeID.urlToId(urlCode);
            switch (urlId) {
                case 9:
                    onSubscribeReceived(jsonText);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Matches by substring, checked in the order COMPLETED, RESUMED, CANCELED, so a body
     * containing both COMPLETED and CANCELED counts as completed; a body with none of them is
     * ignored.
     */
    public void onSubscribeReceived(String body) {

        Logger2.d("SubScribe Receive : " + body);
        if(body.indexOf("COMPLETED") != -1){
            Message msg = Message.obtain();
            msg.what = MSG_COMPLETED;
            sendMsg(msg);
        }else if(body.indexOf("RESUMED") != -1){
            Message msg = Message.obtain();
            msg.what = MSG_RESUMED;
            sendMsg(msg);
        }else if(body.indexOf("CANCELED") != -1){
            Message msg = Message.obtain();
            msg.what = MSG_CANCELED;
            sendMsg(msg);
        }
    }

    /**
     * Drops the message when mHandler is null, which is the case after releaseResources.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null)
            mHandler.sendMessage(msg);
        return false;
    }

    /**
     * Dialogs are dismissed before resources are released, because dismissDialogs still uses
     * errorFragment, which releaseResources nulls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        releaseResources();
    }

    /**
     * Closes every dialog the fragment may hold, through the manager first and then through its
     * own references.
     */
    private void dismissDialogs() {
        if (null != errorFragment) {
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
     * Unregisters from the shared singletons and clears queued handler messages so no late reply
     * or timer reaches this fragment's views.
     */
    private void releaseResources() {
        if (npaCmd != null) {
            npaCmd.removeCallback(npaCallback);
            npaCmd = null;
        }

        if (null != errorFragment) {
            errorFragment.setCallback(null);
            errorFragment = null;
        }

        settingData = null;

        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
