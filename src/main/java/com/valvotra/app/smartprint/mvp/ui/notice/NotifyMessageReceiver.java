/*
 * Listens for two app-defined broadcast actions. A message action has its text and optional extras
 * only logged, and a notification action is forwarded to the NotificationCallback given at
 * construction. The class has no no-argument constructor, so the system cannot create it from a
 * manifest entry; it works only when registered in code.
 */
package com.valvotra.app.smartprint.mvp.ui.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifyMessageReceiver extends BroadcastReceiver {

    public static final String KEY_TITLE = "title";
    public static final String KEY_EXTRAS = "extras";

    private static final String TAG = "NotifyMessageReceiver";
    public static final String ACTION_MESSAGE_RECEIVED = "com.valvotra.app.smartprint.MESSAGE_RECEIVED_ACTION";
   public static final String ACTION_NOTIFICATION_RECEIVE = "com.valvotra.app.smartprint.NOTIFICATION_RECEIVE_ACTION";
   /**
    * Called only for the notification action. A null value would throw inside onReceive, where the
    * catch swallows it.
    */
   NotificationCallback callback;

    public NotifyMessageReceiver(NotificationCallback callback) {
        this.callback = callback;
    }

    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception in either branch, including one from the callback, is printed and dropped
        // rather than leaving onReceive.
        try {
            if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String messge = intent.getStringExtra(EXTRA_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                // Extras are logged only when they contain non-whitespace text.
                if (!isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                Log.i(TAG, "" + "Msg:" + showMsg.toString());

            } else if (ACTION_NOTIFICATION_RECEIVE.equals(intent.getAction())) {
                // 通知消息接收
                 callback.onNotificationReceived();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true for null, empty or whitespace-only input. For example, "  " trims to length 0
     * and counts as empty, while " a " does not.
     */
    public boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }


    public interface NotificationCallback {
        void onNotificationReceived();
    }

}
