/*
 * Handles JPush broadcasts by branching on the intent action. Registration ids and connection
 * changes are only logged, and custom messages are forwarded as a local broadcast while the notice
 * list screen is resumed. An arriving notification triggers both an RxBus PushPlaceholder event
 * and a local notification broadcast, and an opened notification launches the notice list. Every
 * branch runs inside one try block, so a failure is logged instead of escaping onReceive.
 */
package com.valvotra.app.smartprint.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.valvotra.app.common.broadcast.BroadcastUtil;
import com.valvotra.app.common.utils.tool.Logger;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.mvp.ui.notice.activity.NoticeListActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jpush消息广播接收
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The extras are read once, and both the log line below and every branch use them.
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                Logger.d(TAG, "[JpushReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                sendMessageBroadcast(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.d(TAG, "[JpushReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Logger.d(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notificationId);
                //通过 RxBus 发送推送事件
                RxBus.getInstance().post(new PushPlaceholder());
                // Besides the RxBus event above, this sends a data-free local broadcast that only
                // says a notification arrived; the notification id is only logged.
                sendNotificationBroadcast(context);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.d(TAG, "[JpushReceiver] 用户点击打开了通知");
                //打开消息列表页
                Intent i = new Intent(context, NoticeListActivity.class);
                // The whole push bundle is copied onto the launch intent so the notice list can
                // read the notification data.
                i.putExtras(bundle);
                // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
                // reuses an existing notice list by clearing the activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.d(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Any exception from the branches above ends here and is only logged with the action,
            // so that broadcast is dropped rather than crashing the process.
            Logger.e(TAG, "[JpushReceiver] onReceive failed - " + intent.getAction() + ": " + e);
        }
    }

    /**
     * 拼接所有的 intent extra 数据，用于日志输出
     */
    private static String buildExtrasString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read as the type it is stored as: the notification id as an int, the
        // connection flag as a boolean, the extra payload as JSON, and everything else as a
        // string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra payload adds no lines; only an info message is logged.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // One line is added for each JSON key. For example, {"type":"1","id":"7"}
                        // yields value: [type - 1] and value: [id - 7], in the iterator's order.
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Text that is not valid JSON adds no lines, but the loop goes on with the
                    // remaining keys.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //消息列表页显示时，通过本地广播转发自定义消息
    private void sendMessageBroadcast(Context context, Bundle bundle) {
        // Nothing is sent unless NoticeListActivity.resumed is true when the message arrives.
        if (NoticeListActivity.resumed) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent("com.valvotra.app.smartprint.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // The extras are attached only if they parse to JSON with at least one key. Both "{}"
            // and unparsable text leave the intent with just the message.
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            BroadcastUtil.getLocalBroadcastManager(context).sendBroadcast(msgIntent);
        }
    }
    private void sendNotificationBroadcast(Context context) {
        Intent msgIntent = new Intent("com.valvotra.app.smartprint.NOTIFICATION_RECEIVE_ACTION");
        BroadcastUtil.getLocalBroadcastManager(context).sendBroadcast(msgIntent);
    }
}
