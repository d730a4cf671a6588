/*
 * Screen for resetting the password with a code tied to the stored phone number. initViews binds
 * the annotated views, shows the number from UserPrefs in a disabled field, and registers click
 * handlers. The send-code button calls the PhoneNumberPresenter's updatePhone. The toolbar confirm
 * item calls its sendVerifyCode with the typed code, the encoded new password and a device id.
 * When onPhoneUpdated is called, a 60-second countdown locks the send button, and onCodeSent
 * toasts success and closes the activity. onDestroyView releases the bindings and stops the
 * countdown.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.decode.MD5Utils;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.SystemInfoUtils;
import com.valvotra.app.common.utils.tool.CheckEmptyUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.setting.presenter.PhoneNumberPresenter;
import com.valvotra.app.smartprint.mvp.ui.setting.view.PhoneNumberView;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.widgets.XEditText;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UpdatePasswordUseNumberFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, PhoneNumberView {


    /**
     * These fields are filled by ButterKnife.bind in initViews. They are null before that call and
     * again after unbind in onDestroyView.
     */
    @BindView(R.id.tv_number)
    XEditText tvNumber;
    @BindView(R.id.enter_verify_code)
    XEditText enterVerifyCode;
    @BindView(R.id.send_verify_code)
    TextView sendVerifyCode;
    @BindView(R.id.new_password)
    XEditText newPassword;
    @BindView(R.id.layout_root)
    LinearLayout layoutRoot;
    @BindView(R.id.btn_show_new)
    ImageView btnShowNew;
    /**
     * Unbinder returned by ButterKnife.bind. onDestroyView calls it to null the view fields.
     */
    private Unbinder unbinder;
    private boolean newPasswordVisible = false;

    /**
     * Holds the countdown subscription so onDestroyView can stop it. clear() disposes the current
     * members but keeps the container usable for later additions.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        // Starts ContentActivity with key_fragment set to 66.
        intent.putExtra("key_fragment", 66);
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    public static UpdatePasswordUseNumberFragment newInstance() {
        return new UpdatePasswordUseNumberFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_password_use_number;
    }

    @Override
    public void initViews(Bundle state) {
        // Binding has to come first, because every annotated field used below is still null until
        // this call.
        unbinder = ButterKnife.bind(this, getRootView());
        setupToolbar();
        // The field is only a display. Both requests read the number from UserPrefs again, never
        // from what the field holds.
        tvNumber.setText(UserPrefs.getPlatformUserNumber(activity));
        tvNumber.setEnabled(false);
        layoutRoot.setOnClickListener(this);
        sendVerifyCode.setOnClickListener(this);
        btnShowNew.setOnClickListener(this);

    }

    private void setupToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("修改密码");
    }


    @Override
    public void initData() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean retValue = true;
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.menu_confirm:
                // The checks stop at the first failure: verification code empty, new password
                // empty, then checkIsLessNumber on the new password.
                if (!CheckEmptyUtils.checkIsEmpty(enterVerifyCode, activity, 3) &&
                        !CheckEmptyUtils.checkIsEmpty(newPassword, activity, 5) &&
                        !CheckEmptyUtils.checkIsLessNumber(newPassword, activity, 6, 1)
                        ) {
                    Map<String, String> params = new HashMap<>();
                    // The region is fixed at 86. The verification code is sent trimmed but
                    // unencoded, while the new password goes through MD5Utils.createEncodeStr.
                    params.put("region", "86");
                    params.put("mobile", UserPrefs.getPlatformUserNumber(activity));
                    params.put("password", MD5Utils.createEncodeStr(newPassword.getText().toString().trim()));
                    params.put("verificationCode", enterVerifyCode.getText().toString().trim());
                    params.put("fId", SystemInfoUtils.getUUID(activity));
                    ((PhoneNumberPresenter) getPresenter()).sendVerifyCode(params);
                }
                break;
            default:
                retValue = false;
                break;
        }
        return retValue;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
                hideKeyboard(v);
                break;
            case R.id.btn_show_new:
                newPasswordVisible = !newPasswordVisible;
                btnShowNew.setImageResource(newPasswordVisible ? R.drawable.display : R.drawable.hide);
                if (!newPasswordVisible) {
                    newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    newPassword.setSelection(newPassword.getText().length());
                } else {
                    newPassword.setInputType(144);
                    newPassword.setSelection(newPassword.getText().length());
                }
                break;
            case R.id.send_verify_code:
                // Only the disabled number field is checked. If preferences hold no number, the
                // check fails and no request is made.
                if (!CheckEmptyUtils.checkIsEmpty(tvNumber, activity, 0)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile_region", "86");
                    params.put("mobile", UserPrefs.getPlatformUserNumber(activity));
                    params.put("type", "2");
                    ((PhoneNumberPresenter) getPresenter()).updatePhone(params);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    public PhoneNumberPresenter newPresenter() {
        return new PhoneNumberPresenter(activity);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls sendVerifyCode, so the countdown is cleared right after. Otherwise a
        // later tick would call methods on a null view.
        unbinder.unbind();
        disposables.clear();
    }
    private void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    @Override
    public void onPhoneUpdated() {
        // interval fires immediately (0 delay) and then once per second, emitting 0, 1, 2 and so
        // on.
        disposables.add(Observable.interval(0L, 1L, TimeUnit.SECONDS)              // 获取一个每秒递增的整数。
                .take(60 + 1)                             // 只取 0 到 60 这 61 个数
                .map(new Function<Long, Long>() {         // 计算剩余时间
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Converts the tick count into seconds left: tick 0 gives 60, tick 15
                        // gives 45 and tick 60 gives 0. After that, take(61) ends the stream and
                        // onComplete runs.
                        return 60 - aLong;
                    }
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The button is disabled as soon as the subscription starts, before the
                        // first tick arrives, so it cannot start a second request mid-countdown.
                        sendVerifyCode.setEnabled(false);
                        sendVerifyCode.setTextColor(ContextCompat.getColor(activity,R.color.items_divider_deep_color));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中更新 UI
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Shows the remaining seconds, from 60S on the first tick down to 0S on
                        // the last, with Locale.CHINA fixing the number format. Every tick also
                        // reapplies the disabled background and state.
                        sendVerifyCode.setText(String.format(Locale.CHINA, "重新获取(%dS)", aLong));
                        sendVerifyCode.setBackgroundColor(getResources().getColor(R.color.deli_button_disabled_color));
                        sendVerifyCode.setEnabled(false);
                    }

                    @Override
                    public void onComplete() {
                        // After all 61 ticks, the text, colors and enabled state are restored so a
                        // new code can be requested.
                        sendVerifyCode.setText("获取验证码");
                        sendVerifyCode.setTextColor(ContextCompat.getColor(activity,R.color.deli_home_text_color));
                        sendVerifyCode.setBackgroundColor(getResources().getColor(R.color.deli_main_color));
                        sendVerifyCode.setEnabled(true);
                    }
                }));
        // The toast shows right away, because subscribeWith returns without waiting for the
        // countdown.
        ToastUtils.showToast("验证码发送成功");
    }

    @Override
    public void onCodeSent() {
        // Reports the reset as successful, then finishes the host activity.
        Toast.makeText(activity, "修改密码成功！", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
