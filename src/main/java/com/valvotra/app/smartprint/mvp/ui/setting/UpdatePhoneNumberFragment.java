/*
 * Lets the user enter a new phone number and a verification code inside ContentActivity, which
 * launch starts for a result with the password as an extra. initViews reads that password back and
 * wires the toolbar, the root layout and the send-code view to this fragment's listeners. Tapping
 * the send-code view checks the phone field and, if it is filled, starts a 60-second countdown
 * that disables and relabels the view each second. The countdown subscription is kept in a
 * composite that is cleared when the view is destroyed. The toolbar confirm item checks both
 * fields.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.tool.CheckEmptyUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.widgets.XEditText;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class UpdatePhoneNumberFragment extends SimpleFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Request code for startActivityForResult; UpdatePhoneNumberHintFragment declares the same
     * value and its onActivityResult reacts only to results carrying it.
     */
    private static final int REQUEST_CODE_UPDATE_PHONE = 0x457;
    private XEditText phoneEditText;
    private XEditText verifyCodeEditText;
    private TextView sendCodeView;
    /**
     * Filled from the "pwd" extra in initViews; it is null when the activity was started without
     * that extra.
     */
    private String password;

    /**
     * Starts ContentActivity for a result from the given fragment, so the result reaches that
     * fragment's onActivityResult; "key_fragment" and the password under "pwd" travel as extras,
     * and initViews reads "pwd" back.
     */
    public static void launch(Context context, BaseFragment fragment, String password) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 64);
        intent.setClass(context, ContentActivity.class);
        intent.putExtra("pwd", password);
        fragment.startActivityForResult(intent, UpdatePhoneNumberFragment.REQUEST_CODE_UPDATE_PHONE);
    }

    public static UpdatePhoneNumberFragment newInstance() {
        UpdatePhoneNumberFragment frag = new UpdatePhoneNumberFragment();
        return frag;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_phone;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();
        password = activity.getIntent().getStringExtra("pwd");
        // Views are found through the activity rather than a fragment root, so they must already
        // be in the activity's view hierarchy; tapping the root layout hides the keyboard.
        activity.findViewById(R.id.layout_root).setOnClickListener(this);
        phoneEditText = activity.findViewById(R.id.edit_phone);
        sendCodeView = activity.findViewById(R.id.send_verify_code);
        verifyCodeEditText = activity.findViewById(R.id.edit_verify_code);
        sendCodeView.setOnClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the confirm item, so other menu ids stay unconsumed; confirm is
        // consumed whether or not the field checks pass.
        boolean consume = false;
        switch (item.getItemId()) {
            case R.id.menu_confirm:
                // Because && stops at the first failing check, the verification-code field is
                // checked only after the phone field passes.
                if (!CheckEmptyUtils.checkIsEmpty(phoneEditText, activity, 0)
                        && !CheckEmptyUtils.checkIsEmpty(verifyCodeEditText, activity, 3)) {
                    // 仅做输入校验
                }
                consume = true;
                break;
        }
        return consume;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
                hideKeyboard(v);
                break;
            case R.id.send_verify_code:
                hideKeyboard(v);
                // The keyboard is hidden in both cases, but the countdown starts only when the
                // phone field is not reported empty.
                if (!CheckEmptyUtils.checkIsEmpty(phoneEditText, activity, 0)) {
                    startCountdown();
                }
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the confirm menu and routes its clicks to onMenuItemClick; the navigation icon goes
     * to BackClickListener and the title is set in code.
     */
    private void initToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("更换手机号");
    }

    /**
     * clear() in onDestroyView disposes the running countdown but leaves the composite usable, so
     * a later startCountdown can still add to it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * interval emits 0, 1, 2 and so on, the first at once and then one per second; take(61) stops
     * after the value 60, and the map turns these into 60, 59 and on down to 0. Ticks are produced
     * on the io scheduler and moved to the main thread by observeOn before they touch the view.
     */
    public void startCountdown() {
        // 60秒倒计时
        Disposable subscribe = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Runs when the subscription is set up, before the first tick, so the view is
                    // disabled and greyed out at once.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        sendCodeView.setEnabled(false);
                        sendCodeView.setTextColor(ContextCompat.getColor(activity, R.color.items_divider_deep_color));
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // The value is the remaining seconds: the tick with value 3 maps to 57 and
                        // shows "重新获取(57S)". The view is disabled again on each tick.
                        sendCodeView.setText(String.format(Locale.CHINA, "重新获取(%dS)", aLong));
                        sendCodeView.setBackgroundColor(getResources().getColor(R.color.deli_button_disabled_color));
                        sendCodeView.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after the 0S tick and restores the default label, colours and
                        // enabled state, so a code can be requested again.
                        sendCodeView.setText("获取验证码");
                        sendCodeView.setTextColor(ContextCompat.getColor(activity, R.color.deli_home_text_color));
                        sendCodeView.setBackgroundColor(getResources().getColor(R.color.deli_main_color));
                        sendCodeView.setEnabled(true);
                    }
                });
        // Registering the subscription lets onDestroyView stop the ticks, so they no longer update
        // a destroyed view.
        disposables.add(subscribe);
        // The toast appears as soon as the countdown is subscribed, without waiting for any
        // response.
        ToastUtils.showToast("验证码发送成功");
    }

    /**
     * Only the window token of v is used, so any view in the window hides the keyboard; the flag 0
     * adds no conditions.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }
}
