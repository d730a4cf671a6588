/*
 * Lets the user rename the selected printer, then sends the new name to it and records the change
 * locally once the printer confirms. initView fills the field from the launching intent, limits
 * what can be typed and registers this fragment's callbacks with the NpaCommand and
 * ErrorAlertManager singletons. Saving validates the text, sends a set-friendly-name command to
 * the printer IP held by DataComponent and shows a progress dialog. Replies from both callbacks
 * become Message codes passed through sendMsg to mHandler, which initData creates; on success it
 * saves the name to settings, the selected printer entry and the SQLite history, then finishes
 * with a result. onDestroy unregisters both callbacks and drops the handler.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterNameFragment extends SimpleFragment {
    private static final String TAG = "PrinterNameFragment";

    /**
     * Extra key under which the new name is returned in the result intent built on success.
     */
    public static String printerNameExtra = "printer_name";

    private Handler mHandler;

    private NpaCommand npaCmd;
    /**
     * Holds the first reply string of command 0x18, split on commas into at most six parts.
     */
    private String[] replyParts = null;

    /**
     * Message codes that the callbacks pass to mHandler through sendMsg; the error-dialog codes
     * 0xF3 and 0xF5 are written inline instead.
     */
    private final int msgQueried = 0x04;
    private final int msgSaveOk = 0x05;
    private final int msgSaveFailed = 0x06;

    private AppCompatEditText nameEdit;
    private ImageView deleteIcon;
    private ProgressDialog setDialog;
    private AlertDialog errorDialog;
    private ErrorAlertManager errorFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        // The current name arrives in the launching intent's "key_printer_name" extra; when it is
        // null or empty the field is left blank.
        String printerName = mActivity.getIntent().getStringExtra("key_printer_name");
        nameEdit = (AppCompatEditText) mActivity.findViewById(R.id.et_printer_name);
        deleteIcon = (ImageView) mActivity.findViewById(R.id.iv_printer_name_delete);
        npaCmd = NpaCommand.getInstance();
        // The command object is a shared singleton, so this callback stays registered until
        // cleanup removes it in onDestroy.
        npaCmd.setCallback(callback);
        errorFragment = ErrorAlertManager.getDefaultInstance();
        errorFragment.setCallback(errorCallback);

        if (!TextUtils.isEmpty(printerName)) {
            nameEdit.setText(printerName);
            // The cursor goes to the trimmed length, which is never past the end; for "Office "
            // that is 6, just before the trailing space.
            nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        }
        // Each inserted chunk is tested whole: if any character is not a letter, digit or
        // whitespace, the chunk is replaced by "" and nothing is inserted. Pasting "ab-c"
        // therefore adds nothing. A deletion has an empty source, which also returns "", and that
        // still performs the deletion.
        InputFilter filter = new InputFilter() {//过滤输入特殊字符
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[a-zA-Z0-9\\s]+");
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // The character filter runs first, then LengthFilter caps the field at 10 characters and
        // cuts any longer insertion short.
        nameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});//设置长度限制

        deleteIcon.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The delete icon is shown only while the field holds at least one character,
            // including whitespace.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);

                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The toolbar must be the support action bar so the save menu from onCreateOptionsMenu
        // appears on it; the cast requires an AppCompatActivity host.
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("打印机名称");
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        // The no-argument Handler uses the looper of the thread that calls initData, and every
        // dialog, toast and view update below runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On a confirmed save, the progress dialog is closed, and the trimmed name is
                // stored in settings key 23, the selected printer entry and the history row. The
                // name is then returned and the screen closes.
                if (msg.what == msgSaveOk) {
                    if (setDialog != null) {
                        setDialog.dismiss();
                        setDialog = null;
                    }
                    SettingsManager settingMaganer = SettingsManager.getInstance(PicApplication.getContext());
                    // Reads the field again rather than reusing the string that was sent, so any
                    // edit made while waiting is what gets stored.
                    settingMaganer.setString(23, nameEdit.getText().toString().trim());
                    // The in-memory printer entry is renamed only when the selected index resolves
                    // to a printer.
                    PrintAccessActivity.PrinterInfo pr = PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
                    if (pr != null) {
                        pr.setName(nameEdit.getText().toString().trim());
                    }
                    // The history row is found by the value of settings key 54, and its "name"
                    // column is updated.
                    PrinterSQLiteManage.getSQLiteManage().updateHisName(
                            settingMaganer.getString(54),
                            "name",
                            nameEdit.getText().toString().trim()
                    );
                    Toast.makeText(getContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    // The result code is PrinterInfoFragment.requestPrinterName, so the caller can
                    // tell this result apart from others.
                    mActivity.setResult(PrinterInfoFragment.requestPrinterName,
                            new Intent().putExtra(printerNameExtra,
                                    nameEdit.getText().toString().trim()));
                    mActivity.finish();


                } else if (msg.what == msgSaveFailed) {
                    // On failure the dialog is closed and an error toast is shown, but the screen
                    // stays open so the user can save again.
                    if (setDialog != null) {
                        setDialog.dismiss();
                        setDialog = null;
                    }
                    Toast.makeText(getContext(), mActivity.getResources().getString(R.string.settings_error), Toast.LENGTH_SHORT).show();

                } else if (msg.what == 0xF3) {
                    // With error number 0, any open error dialog is only closed. Otherwise the old
                    // dialog is closed first, so at most one is shown, and a new one is built from
                    // the fragment_error layout as bound by errorFragment.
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
                            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getContext(), R.style.LoadIndicatorDialog);
                            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_error, null, false);
                            View view = errorFragment.bindViews(errorView);
                            errorBuilder.setView(view);
                            errorDialog = errorBuilder.create();

                            errorFragment.showErrorDialog(errorDialog, mActivity);
                        }
                    }
                } else if (msg.what == 0xF5) {
                    // 错误码消失
                    DataComponent.setErrorNo(0);
                    // The DataComponent error number is reset to 0 before the dialog is dismissed,
                    // so a later 0xF3 with no new error only closes dialogs.
                    if (errorFragment != null) {
                        errorFragment.dismissDialog();
                    }
                }
            }
        };
    }

    // 获取echo返回的信息
    NpaCommand.callback callback = new NpaCommand.callback() {
        @Override
        public void onCallback(int command, String[] data, int[] status, boolean[] replyed) {
            // The limit of 6 leaves any further commas inside the last part; for example
            // "a,b,c,d,e,f,g" gives six parts, the last being "f,g".
            if (command == 0x18) {
                replyParts = data[0].split(",", 6);
                Message msg = Message.obtain();
                msg.what = msgQueried;
                sendMsg(msg);

            } else if (command == 0x36) {

                Message msg = Message.obtain();
                // Only the first reply flag decides between the success and failure messages.
                if (replyed[0]) {
                    msg.what = msgSaveOk;
                } else {
                    msg.what = msgSaveFailed;
                }

                sendMsg(msg);
            }
        }

        @Override
        public void subScribeCallback(String channelId, String Key) {
        }
    };

    /**
     * Error notices are turned into handler messages so that dialog work happens on the handler's
     * thread.
     */
    ErrorAlertManager.ErrorCallback errorCallback = new ErrorAlertManager.ErrorCallback() {

        @Override
        public void onCallback(int errorno, int errorLevel) {
            Message msg2 = Message.obtain();
            msg2.what = 0xF5;
            sendMsg(msg2);
        }

        @Override
        public void receiveErrorCallback() {
            // 接收到错误信息
            Message msg = Message.obtain();
            msg.what = 0xF3;
            sendMsg(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_printer_name_delete: {
                // The icon is hidden directly, as well as by afterTextChanged reacting to the
                // cleared text.
                if (nameEdit.getText().toString().length() > 0) {
                    nameEdit.setText("");
                    deleteIcon.setVisibility(View.GONE);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save: {
                // The checks run in order: empty, fewer than 3 characters, a digit first, then '-'
                // at either end. The first to fail puts an error on the field, and nothing is
                // sent; "ab" fails on length and "9ab" on the leading digit.
                String string = nameEdit.getText().toString().trim();
                // Indexing this array is reached only after the empty and length checks pass, so
                // myChar[0] and the last element always exist.
                char[] myChar = string.toCharArray();
                if (TextUtils.isEmpty(string)) {
                    nameEdit.setError("请输入打印机名称");
                } else if (string.length() < 3) {
                    nameEdit.setError("请输入3至63个字符");
                } else if (myChar[0] >= '0' && myChar[0] <= '9') {
                    nameEdit.setError("不能使用数字开头的字符");
                } else if (myChar[0] == '-' || myChar[myChar.length - 1] == '-') {
                    nameEdit.setError("不能在最后一个字符或第一个字符中使用\"-\"");
                } else {
                    // 设置输入法消失
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                    // The name is wrapped in double quotes before sending, so Office is sent as
                    // "Office" with the quotes.
                    String pn = "\"" + string + "\"";
                    NpaCommand npaCmd = NpaCommand.getInstance();

                    Logger2.e("设置IP：" + DataComponent.getParent().getPrinterIp());
                    // The confirmation comes back through the callback as command 0x36 and is then
                    // handled as msgSaveOk or msgSaveFailed.
                    npaCmd.sendNpaCommandTypeString(NpaSendCommand.SENDTYPE_SET_FRIENDLYNAME, pn, DataComponent.getParent().getPrinterIp());

                    // The progress dialog is opened after sending and cleared by the handler on
                    // either outcome. The back key cannot cancel it, and its cancel button only
                    // closes the dialog.
                    setDialog = new ProgressDialog(getContext());
                    Resources res = getContext().getResources();
                    setDialog.setIndeterminate(true);
                    setDialog.setTitle("");
                    setDialog.setMessage("设置中...");
                    setDialog.setCancelable(false);
                    setDialog.setButton(DialogInterface.BUTTON_NEGATIVE, res.getText(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    setDialog.show();
                }
                break;
            }

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Messages are dropped while mHandler is null, before initData or after cleanup; the return
     * value is always false.
     */
    private boolean sendMsg(Message msg) {
        if (mHandler != null) mHandler.sendMessage(msg);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanup();
    }

    /**
     * The callbacks are removed before pending messages are cleared, so no new messages should
     * queue for a handler that is about to be nulled.
     */
    private void cleanup() {
        if (npaCmd != null) {
            npaCmd.removeCallback(callback);
            npaCmd = null;
        }
        if (errorFragment != null) {
            errorFragment.setCallback(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
