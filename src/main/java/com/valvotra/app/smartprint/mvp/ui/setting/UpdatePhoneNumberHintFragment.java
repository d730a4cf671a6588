/*
 * Shows the user's current phone number, read from UserPrefs, inside ContentActivity and offers a
 * change item in the toolbar that calls CheckPasswordFragment.start. When an OK result with
 * REQUEST_CODE_UPDATE_PHONE comes back, the number in its "phone" extra is passed on as this
 * activity's own OK result and the activity finishes, so whoever called launch receives it.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;

public class UpdatePhoneNumberHintFragment extends SimpleFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Same value as the request code in UpdatePhoneNumberFragment; onActivityResult handles only
     * results that carry it.
     */
    private static final int REQUEST_CODE_UPDATE_PHONE = 0x457;
    private TextView phoneNumberView;

    public static UpdatePhoneNumberHintFragment newInstance() {
        UpdatePhoneNumberHintFragment frag = new UpdatePhoneNumberHintFragment();
        return frag;
    }

    /**
     * Opens this screen in ContentActivity for a result, which is delivered to the given
     * fragment's onActivityResult.
     */
    public static void launch(Context context, BaseFragment fragment) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 56);
        intent.setClass(context, ContentActivity.class);
        fragment.startActivityForResult(intent, UpdatePhoneNumberHintFragment.REQUEST_CODE_UPDATE_PHONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_phone_number_hint;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();
        phoneNumberView = activity.findViewById(R.id.tv_number);
        // The stored number is read once here and is not refreshed while the screen stays open.
        phoneNumberView.setText(UserPrefs.getPlatformUserNumber(activity));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean consume = false;
        switch (item.getItemId()) {
            case R.id.menu_change:
                CheckPasswordFragment.start(activity, this);
                consume = true;
                break;
        }
        return consume;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, which leaves this screen open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_UPDATE_PHONE:
                // Only the "phone" extra is copied into a fresh intent, so other extras in data
                // are not passed on; finishing hands the intent to this activity's caller.
                Intent intent = new Intent();
                intent.putExtra("phone",data.getStringExtra("phone"));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_change);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("更换手机号");
    }

}
