/*
 * Shows the account security screen inside ContentActivity. The static start methods launch that
 * activity with a key_fragment extra. initView binds the password row and sets up the toolbar, and
 * a tap on that row opens UpdatePasswordFragment. The ButterKnife binder created in initView is
 * released in onDestroyView, so the two calls must stay paired.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;

public class AccountSecurityFragment extends SimpleFragment {

    Unbinder binder;
    @BindView(R.id.setting_edit_password)
    TextView mTvEditPassword;

    /**
     * Convenience overload that always launches from the activity itself; a null requestCode means
     * no result is expected.
     */
    public static void start(Activity activity, Integer requestCode) {
        start(activity, requestCode, null);
    }

    /**
     * Chooses how to launch: with no requestCode it uses plain startActivity. With one, it calls
     * startActivityForResult on the fragment when one is given, so the result goes to that
     * fragment, and otherwise on the activity.
     */
    public static void start(Activity activity, Integer requestCode, Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(activity, ContentActivity.class);
        intent.putExtra("key_fragment", 54);
        if (requestCode != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode.intValue());
            } else {
                activity.startActivityForResult(intent, requestCode.intValue());
            }
        } else {
            activity.startActivity(intent);
        }
    }

    public static AccountSecurityFragment newInstance() {
        AccountSecurityFragment fragment = new AccountSecurityFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_security;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // mTvEditPassword is only filled by this bind call, so binding must come before the
        // listener setup below.
        binder = ButterKnife.bind(this, getRootView());
        initToolbar();

        // The fragment itself is the listener, so taps arrive in onClick and are dispatched there
        // by view id.
        mTvEditPassword.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("账号安全");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_edit_password:
                UpdatePasswordFragment.launch(mActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }
}
