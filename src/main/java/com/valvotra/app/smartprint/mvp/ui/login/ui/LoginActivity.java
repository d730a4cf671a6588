/*
 * Drives the phone-and-password sign-in screen. A click either opens UserLoginRelevanceActivity
 * for registration or password recovery, toggles password visibility, or validates the two fields
 * and hands a parameter map to LoginPresenter, which calls back onLoginSuccess or onLoginError. A
 * successful login stores the user id, token and two flags in preferences. It then routes either
 * to PerfectMineInfoActivity or, after push setup, to PrintAccessActivity, and finishes this
 * screen in both cases. Results returned from the relevance screen prefill the fields.
 */
package com.valvotra.app.smartprint.mvp.ui.login.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.decode.MD5Utils;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.tool.XEditUtils;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.jpush.PushManager;
import com.valvotra.app.smartprint.model.user.User;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.LoginContract;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.LoginPresenter;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginContract.View2 {

    private LinearLayout registerLayout;
    private AppCompatTextView forgetPasswordText;
    private Button loginButton;
    private ImageView showPasswordImage;
    /**
     * Tracks whether the password field currently shows plain text; it starts hidden and flips on
     * each tap of the eye icon.
     */
    private boolean isShow = false;
    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Matches any sequence of ASCII letters and digits, including the empty one; initViews passes
     * the same pattern as a literal rather than through this constant.
     */
    public static final String ALPHANUMERIC_PATTERN = "[a-zA-Z\\d]*";
    private LoginPresenter presenter;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity already sits in the task, every activity
     * above it is closed when this one starts.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        presenter = new LoginPresenter(this, this);
    }


    private void initViews() {

        StatusBarUtil.statusBarLightMode(this);

        AppCompatTextView title = ((AppCompatTextView) findViewById(R.id.toolbar_title));
        title.setText(getString(R.string.login));

        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        forgetPasswordText = (AppCompatTextView) findViewById(R.id.tv_forget_password);
        registerLayout = (LinearLayout) findViewById(R.id.ll_register);
        loginButton = (Button) findViewById(R.id.btn_login);
        showPasswordImage = (ImageView) findViewById(R.id.iv_is_show_password);
        // Hands XEditUtils the password field, the alphanumeric pattern and a prompt string for
        // input that does not match.
        new XEditUtils().set(passwordEdit, "[a-zA-Z\\d]*", "请输入字母或数字");
        registerLayout.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        showPasswordImage = (ImageView) findViewById(R.id.iv_is_show_password);
        showPasswordImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_register:
                // The boolean selects the mode of UserLoginRelevanceActivity: true from the
                // register row, false from the forgot-password text below.
                UserLoginRelevanceActivity.start(this, true);
                break;

            case R.id.tv_forget_password:
                UserLoginRelevanceActivity.start(this, false);
                break;
            case R.id.btn_login:
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast: empty account,
                // then a length other than 11, then an empty password. For example, a 10-character
                // account shows the length toast even when the password is blank.
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (account.length() != 11) {
                    ToastUtils.showToast("手机号码错误");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast("请输入密码");
                    return;
                }

                if (!TextUtils.isEmpty(account) && account.length() == 11 && !TextUtils.isEmpty(password)) {


                    Map<String, String> params = new HashMap<>();
                    String mobile = accountEdit.getText().toString().trim();

                    params.put("region", "86");
                    params.put("mobile", mobile);
                    // The password is sent as MD5Utils.createEncodeStr of the field text as typed,
                    // not the trimmed copy used in the empty check.
                    params.put("password", MD5Utils.createEncodeStr(passwordEdit.getText().toString()));
                    presenter.login(params);
                }

                break;
            case R.id.iv_is_show_password:
                isShow = !isShow;
                showPasswordImage.setImageResource(isShow ? R.mipmap.ic_display : R.mipmap.ic_hide);
                // Hidden uses TYPE_TEXT_VARIATION_PASSWORD and shown uses
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; after either change the cursor is put back
                // after the last character.
                if (!isShow) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserLoginRelevanceActivity hands back the registered or reset account for this screen.
        if (resultCode == RESULT_OK && data != null) {
            accountEdit.setText(data.getStringExtra("user_account_number"));
            // The password is filled only when the result carries it; otherwise the field keeps
            // what was typed.
            if (data.hasExtra("user_password")) {
                passwordEdit.setText(data.getStringExtra("user_password"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back here ends the app instead of returning to an earlier screen: background processes
        // of this package are killed, the activity finishes, and System.exit(0) terminates the
        // process.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        am.killBackgroundProcesses(this.getPackageName());
        finish();
        System.exit(0);
    }

    @Override
    public void onLoginSuccess(User user) {
        // The id, token, needImprove flag and publish flag are saved before either branch runs, so
        // both destinations start with them already in preferences.
        UserPrefs.setUserId(this, String.valueOf(user.uid));
        UserPrefs.setToken(this, user.token);
        PreferenceUtils.putBoolean(this, "key_need_improve", user.needImprove);
        PreferenceUtils.putBoolean(this, "key_bit_publish", user.publish);
        if (user != null && user.uid != null) {
            MobclickAgent.onProfileSignIn(String.valueOf(user.uid));
        }
        // needImprove sends the user to PerfectMineInfoActivity first; push registration and the
        // saved platform user number happen only on the other branch.
        if (user.needImprove) {
            Intent intent = new Intent(LoginActivity.this, PerfectMineInfoActivity.class);
            startActivity(intent);
            finish();
        } else {

            // Push is resumed only if it was stopped, then registered with the user id as a
            // string.
            if (PushManager.isPushStopped(this)) {
                PushManager.resumePush(this);
            }
            PushManager.setupPush(this, String.valueOf(user.uid));

            UserPrefs.setPlatformUserNumber(this, accountEdit.getText().toString().trim());
            startActivity(new Intent(LoginActivity.this, PrintAccessActivity.class));
            finish();
        }
    }

    @Override
    public void onLoginError(ExceptionHandler.GivenMessageException ex) {
        ToastUtils.showToast(ex.getMessage());
    }
}
