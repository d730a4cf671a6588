/*
 * Shows the new-message notification settings screen. start opens ContentActivity with a
 * key_fragment extra. initView sets up the toolbar, routes the voice and shock switch changes to
 * OnChanged, and fills the status text from the system notification setting.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.ui.view.widget.SwitchButton;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;

public class NewMessageNotifyFragment extends SimpleFragment implements SwitchButton.OnChangedListener {

    private SwitchButton voiceSwitch;
    private SwitchButton shockSwitch;
    private TextView statusText;

    /**
     * Uses plain startActivity, so no result comes back from this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 55);
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    public static NewMessageNotifyFragment newInstance() {
        NewMessageNotifyFragment fragment = new NewMessageNotifyFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_message_notify;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        statusText = mActivity.findViewById(R.id.tv_notify_status);
        voiceSwitch = mActivity.findViewById(R.id.switch_voice);
        shockSwitch = mActivity.findViewById(R.id.switch_shock);
        voiceSwitch.setOnChangedListener(this);
        shockSwitch.setOnChangedListener(this);

        // The status text is filled once here, when the view is set up.
        updateStatus();
    }

    private void updateStatus() {
        // Reads whether the system lets this app post notifications at all, separately from the
        // two switches; true shows the opened string, false the closed one.
        boolean notificationEnabled = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
        if (notificationEnabled) {
            statusText.setText(getResources().getString(R.string.opened));
        } else {
            statusText.setText(getResources().getString(R.string.closed));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.new_messages_notify);
    }

    @Override
    public void OnChanged(View v, boolean CheckState) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
