/*
 * Part of the stand-in for the JPush Android SDK 3.x (push service SDK, not served in this API by
 * any registry); the real SDK has no such class. With no push server, this is the hook that
 * delivers a push the way the SDK's service would: it posts the notification (in the style of the
 * BasicPushNotificationBuilder registered for its builder id) and broadcasts the ACTION_*
 * intents the app's receiver listens for. Nothing is delivered while push is stopped.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class JPushDelivery {
    private static int nextNotificationId = 1;
    private static final Map<Integer, Bundle> DELIVERED = new HashMap<>();

    private JPushDelivery() {
    }

    /**
     * Posts a notification and broadcasts ACTION_NOTIFICATION_RECEIVED.
     *
     * @param builderId  the id the style was registered under (setPushNotificationBuilder); an
     *                   unknown id uses the default style
     * @param extrasJson the push's extra fields as a JSON object, or null
     * @return the notification id, or 0 when push is stopped and nothing was delivered
     */
    public static int deliverNotification(Context context, int builderId, String title, String content,
                                          String extrasJson) {
        Context app = context.getApplicationContext();
        if (JPushInterface.isPushStopped(app)) {
            JPushInterface.log("push stopped, notification dropped: " + title);
            return 0;
        }
        int id = nextNotificationId++;
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(JPushInterface.EXTRA_ALERT, content);
        if (extrasJson != null) {
            extras.putString(JPushInterface.EXTRA_EXTRA, extrasJson);
        }
        DELIVERED.put(id, extras);

        BasicPushNotificationBuilder builder = JPushInterface.BUILDERS.get(builderId);
        if (builder == null) {
            builder = new BasicPushNotificationBuilder(app);
        }
        Intent open = JPushInterface.appIntent(app, JPushInterface.ACTION_NOTIFICATION_OPENED);
        open.putExtras(extras);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getBroadcast(app, id, open, flags);
        Notification notification = builder.build(title, content, contentIntent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, notification);

        Intent received = JPushInterface.appIntent(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        received.putExtras(extras);
        app.sendBroadcast(received);
        return id;
    }

    /**
     * The user taps a delivered notification: broadcasts ACTION_NOTIFICATION_OPENED with the
     * notification's extras and removes it. Unknown ids do nothing.
     */
    public static void openNotification(Context context, int notificationId) {
        Context app = context.getApplicationContext();
        Bundle extras = DELIVERED.remove(notificationId);
        if (extras == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
        Intent opened = JPushInterface.appIntent(app, JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtras(extras);
        app.sendBroadcast(opened);
    }

    /** Broadcasts a custom (in-app) message as ACTION_MESSAGE_RECEIVED; no notification. */
    public static boolean deliverMessage(Context context, String message, String extrasJson) {
        Context app = context.getApplicationContext();
        if (JPushInterface.isPushStopped(app)) {
            JPushInterface.log("push stopped, message dropped: " + message);
            return false;
        }
        Intent intent = JPushInterface.appIntent(app, JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        if (extrasJson != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extrasJson);
        }
        app.sendBroadcast(intent);
        return true;
    }
}
