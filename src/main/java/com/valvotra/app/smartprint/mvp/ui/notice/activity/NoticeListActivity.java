package com.valvotra.app.smartprint.mvp.ui.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.valvotra.app.common.broadcast.BroadcastUtil;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.notice.NotifyMessageReceiver;
import com.valvotra.app.smartprint.mvp.ui.notice.fragment.NoticeListFragment;

public class NoticeListActivity extends AppCompatActivity implements NotifyMessageReceiver.NotificationCallback {
    /**
     * Shared by all instances. It is set before the super calls, and whichever instance changes it
     * last determines its value.
     */
    public static boolean resumed = false;
    private NoticeListFragment noticeListFragment;
    private NotifyMessageReceiver messageReceiver;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context,NoticeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        StatusBarUtil.statusBarLightMode(this);
        initFragment();
        registerMessageReceiver();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the receiver would outlive this
        // activity.
        unregisterMessageReceiver();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        noticeListFragment = (NoticeListFragment) fragmentManager.findFragmentById(R.id.fragment_content);
        if (noticeListFragment != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        noticeListFragment = NoticeListFragment.newInstance();
        transaction.add(R.id.fragment_content, noticeListFragment);
        // commitAllowingStateLoss avoids IllegalStateException if state was already saved.
        // executePendingTransactions attaches the fragment synchronously before the receiver is
        // registered.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private void registerMessageReceiver() {
        messageReceiver = new NotifyMessageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY is 1000.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction("com.valvotra.app.smartprint.NOTIFICATION_RECEIVE_ACTION");
        // Registered on the application-context instance, so unregistering must use the same
        // instance and the same receiver object, as onDestroy does.
        BroadcastUtil.getInstance(getApplicationContext()).registerReceiver(messageReceiver, intentFilter);
    }

    private void unregisterMessageReceiver(){
        BroadcastUtil.getInstance(getApplicationContext()).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onNotificationReceived() {

    }
}
