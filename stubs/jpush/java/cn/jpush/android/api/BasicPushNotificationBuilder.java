/*
 * Stand-in for the JPush Android SDK 3.x class cn.jpush.android.api.BasicPushNotificationBuilder
 * (push service SDK, not served in this API by any registry): the style of the notifications
 * posted for pushes that name this builder's id (see JPushInterface.setPushNotificationBuilder).
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class BasicPushNotificationBuilder {
    static final String CHANNEL_ID = "jpush_default";

    /** Small icon resource; the app icon when 0. */
    public int statusBarDrawable;
    /** Notification.flags, e.g. FLAG_AUTO_CANCEL. */
    public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
    /** Notification.defaults, e.g. DEFAULT_SOUND. */
    public int notificationDefaults = Notification.DEFAULT_ALL;

    private final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    Notification build(String title, String content, PendingIntent contentIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = statusBarDrawable != 0 ? statusBarDrawable : context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        Notification n = builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setDefaults(notificationDefaults)
                .build();
        n.flags |= notificationFlags;
        return n;
    }
}
