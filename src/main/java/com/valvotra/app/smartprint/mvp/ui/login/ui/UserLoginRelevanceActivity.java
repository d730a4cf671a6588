/*
 * Drives one screen that either registers a phone account or resets its password, chosen by a
 * boolean extra read once in onCreate and kept in isRegister. That flag sets the toolbar title,
 * hints, button text and whether the agreement row shows, and it picks the request type for both
 * the code request and the final submit. Every click goes through one onClick switch. Input is
 * checked locally before PasswordPresenter is called, and the presenter answers through the View2
 * callbacks, which either start a resend countdown or return the account to the caller and finish.
 */
package com.valvotra.app.smartprint.mvp.ui.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.app.common.utils.decode.MD5Utils;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.sys.SystemInfoUtils;
import com.valvotra.app.common.utils.tool.XEditUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.BannerWebActivity;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.PasswordContract;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.PasswordPresenter;
import com.valvotra.app.smartprint.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 注册/找回密码页面
 */

public class UserLoginRelevanceActivity extends AppCompatActivity implements View.OnClickListener, PasswordContract.View2 {

    private EditText accountEdit, passwordEdit, identifyingCodeEdit;
    private Button sendCodeButton, registerButton;
    /**
     * Tracks whether the password is shown as plain text. It starts false, matching the hidden
     * input type, and flips on each tap of the eye icon.
     */
    private boolean isShow = false;
    private CheckBox agreementCheckBox;
    private AppCompatTextView agreementTextView;
    private ImageView showPasswordImage;
    private LinearLayout agreementLayout;

    /**
     * True for the registration flow and false for password reset. It is set once in onCreate and
     * read by every later branch.
     */
    private boolean isRegister;
    public static final String IS_REGISTER_KEY = "is_register";

    private PasswordPresenter presenter;
    /**
     * Holds the resend countdown subscription so that onDestroy can cancel it before the views it
     * updates are gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Matches any string made only of ASCII letters and digits, including the empty string.
     * initView passes it to XEditUtils for the password field.
     */
    public static final String ALPHANUMERIC_PATTERN = "[a-zA-Z\\d]*";

    /**
     * Launches this screen for a result. Request code 1 marks registration and 2 marks reset, so
     * the caller's onActivityResult can tell which flow returned.
     */
    public static void start(Activity activity, boolean isRegisterToPage) {
        Intent passwordIntent = new Intent();
        passwordIntent.setClass(activity, UserLoginRelevanceActivity.class);
        passwordIntent.putExtra(IS_REGISTER_KEY, isRegisterToPage);
        activity.startActivityForResult(passwordIntent, isRegisterToPage ? 1 : 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_relevance);
        // A missing extra defaults to true, so launching without start() opens the registration
        // flow.
        isRegister = getIntent().getBooleanExtra(IS_REGISTER_KEY, true);
        presenter = new PasswordPresenter(this, this);
        initView();
    }

    private void initView() {
        StatusBarUtil.statusBarLightMode(this);
        initToolbar();
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        identifyingCodeEdit = (EditText) findViewById(R.id.et_identifying_code);
        sendCodeButton = (Button) findViewById(R.id.btn_send_identifying_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        agreementTextView = (AppCompatTextView) findViewById(R.id.tv_agreement);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_agreement);
        showPasswordImage = (ImageView) findViewById(R.id.iv_is_show_password);
        XEditUtils utils = new XEditUtils();
        utils.set(passwordEdit, ALPHANUMERIC_PATTERN, "请输入字母或数字");

        registerButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
        showPasswordImage.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);

        passwordEdit.setHint(isRegister ? getString(R.string.input_password_hint) : getString(R.string.input_new_password_hint));
        // The agreement row shows only during registration. In reset mode the checkbox handler
        // never runs, so the submit button keeps its default clickable state.
        agreementLayout.setVisibility(isRegister ? View.VISIBLE : View.GONE);
        registerButton.setText(isRegister ? getString(R.string.register) : getString(R.string.agree_change));

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(isRegister ? getString(R.string.register) : getString(R.string.password_forgot));
        findViewById(R.id.toolbar_bottom_line).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_agreement:
                // Unchecking the agreement dims the submit button to half opacity and stops it
                // taking clicks, and checking restores both. The button starts clickable, so this
                // takes effect only after the first tap.
                if (!agreementCheckBox.isChecked()) {
                    registerButton.setAlpha(0.5f);
                    registerButton.setClickable(false);
                } else {
                    registerButton.setClickable(true);
                    registerButton.setAlpha(1.0f);
                }
                break;
            case R.id.iv_is_show_password:
                isShow = !isShow;
                showPasswordImage.setImageResource(isShow ? R.mipmap.ic_display : R.mipmap.ic_hide);
                if (!isShow) {
                    // Changing the input type can move the caret, so each branch puts it back at
                    // the end of the current text.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(this, BannerWebActivity.class)
                        .putExtra("key_webview_url", "https://h5.example/app/service.html"));
                break;
            case R.id.btn_register://注册
                register();
                break;
            case R.id.btn_send_identifying_code: // 发送验证码
                // Only a trimmed number of exactly 11 characters sends a request. Empty or shorter
                // input gets a toast, while a longer one passes both checks but is skipped by the
                // length == 11 test with no message.
                String tel = accountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                } else if (tel.length() < 11) {
                    ToastUtils.showToast("手机号码错误");
                    return;
                }
                if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                    Map<String, String> params = new HashMap<>();
                    // The region is fixed at 86 whichever flow is active.
                    params.put("mobile_region", "86");
                    params.put("mobile", tel);
                    // 1发送注册码，2 发送重置密码验证码
                    if (isRegister) {
                        params.put("type", "1");
                    } else {
                        params.put("type", "2");
                    }
                    // Success arrives later through onCodeSent, which starts the resend countdown.
                    presenter.sendCode(params);
                }
                break;
        }
    }

    // 注册
    private void register() {
        // Checks run in the order phone, code, password, password length, and the first failure
        // shows its toast and returns. For example, an 11-digit number with a code and the
        // password abc12 stops at the six-character check.
        String tel = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String passwordCode = identifyingCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToast("请输入手机号");
            return;
        } else if (tel.length() < 11) {
            ToastUtils.showToast("手机号码错误");
            return;
        } else if (TextUtils.isEmpty(passwordCode)) {
            ToastUtils.showToast("请输入验证码");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            return;
        } else if (password.length() < 6) {
            ToastUtils.showToast("请输入不少于6位密码");
            return;
        }
        // The same exact-11 rule applies here: a longer number clears every earlier check but
        // sends nothing.
        if (!TextUtils.isEmpty(tel) && tel.length() == 11 && !TextUtils.isEmpty(password))

        {
            Map<String, String> params = new HashMap<>();
            params.put("region", "86");
            // Validation used trimmed values, but these request fields read the raw field text, so
            // surrounding spaces are sent as typed.
            params.put("mobile", accountEdit.getText().toString());
            // The password is passed through MD5Utils.createEncodeStr rather than sent as typed.
            params.put("password", MD5Utils.createEncodeStr(passwordEdit.getText().toString()));
            params.put("verificationCode", identifyingCodeEdit.getText().toString());
            // fId carries the device identifier from SystemInfoUtils.getUUID.
            params.put("fId", SystemInfoUtils.getUUID(UserLoginRelevanceActivity.this));

            // Registration goes through presenter.updatePassword and reset goes through
            // resetPassword, and each reports success on a different callback below.
            if (isRegister) {
                presenter.updatePassword(params);
            } else {
                // 重置密码
                presenter.resetPassword(params);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the countdown stops further button updates on a destroyed screen, and
        // detachView then detaches this view from the presenter.
        disposables.clear();
        presenter.detachView();
    }

    @Override
    public void onPasswordUpdated() {
        Intent data = new Intent();
        data.putExtra("user_account_number", accountEdit.getText().toString());
        data.putExtra("user_password", passwordEdit.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onResetSuccess() {
        Intent data = new Intent();
        data.putExtra("user_account_number", accountEdit.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCodeSent() {
        disposables.add(Observable.interval(0, 1L, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long o) throws Exception {
                        long tmp = (long) o;
                        return 60 - tmp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable o) throws Exception {
                        // The button is disabled as soon as the subscription starts, before the
                        // first tick arrives.
                        sendCodeButton.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long o) {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setText("(" + o + "S)");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(getString(R.string.send_identifying_code));

                    }
                }));
        // The success toast shows right after the countdown is set up, not after its first tick.
        ToastUtils.showToast("验证码发送成功");
    }

}
