/*
 * Collects the current password before a phone number change. The toolbar's next item checks the
 * password field and hands its text to UpdatePhoneNumberFragment. A successful result that comes
 * back is passed on to this screen's caller as a phone extra, and then the host activity finishes.
 * Taps on the root layout hide the soft keyboard. The static start method always uses
 * startActivityForResult on the calling fragment.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.valvotra.app.smartprint.view.widgets.XEditText;

public class CheckPasswordFragment extends SimpleFragment implements Toolbar.OnMenuItemClickListener {


    /**
     * Request code used both by start and by onActivityResult, which only acts on results that
     * carry it.
     */
    private static final int REQUEST_CODE_CHECK_PASSWORD = 0x457;
    private XEditText passwordEdit;

    /**
     * Launching through the caller fragment means the RESULT_OK and phone extra set later in
     * onActivityResult come back to that fragment.
     */
    public static void start(Context context, BaseFragment fragment) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 57);
        intent.setClass(context, ContentActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_CHECK_PASSWORD);
    }

    public static CheckPasswordFragment newInstance() {
        CheckPasswordFragment fragment = new CheckPasswordFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        // Views are found through the host activity rather than through this fragment's root view.
        passwordEdit = mActivity.findViewById(R.id.edit_password);
        mActivity.findViewById(R.id.root_layout).setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_next);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("更换手机号");
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_next_stage:
                // Navigation happens only when the empty check passes; either way the click is
                // reported as handled by returning true.
                if (!CheckEmptyUtils.checkIsEmpty(passwordEdit, mActivity, 5)) {
                    UpdatePhoneNumberFragment.launch(mActivity, this, passwordEdit.getText().toString());
                }
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout:
                hideKeyboard(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled one, leave this screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHECK_PASSWORD:
                    // Copies only the phone extra into a fresh intent and then finishes, so the
                    // caller receives it.
                    Intent intent = new Intent();
                    intent.putExtra("phone", data.getStringExtra("phone"));
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void hideKeyboard(View view) {
        // Hiding with the tapped view's window token closes the soft keyboard for that window.
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
