/*
 * Wraps static JPushInterface calls for starting, stopping and resuming push and for reading the
 * registration id, and sets up push for a signed-in user. setupPush registers the user id as the
 * push alias and installs the notification style. Alias and tag changes are built as
 * PushOperationManager.PushOperation objects and passed to its singleton with a freshly
 * incremented shared sequence number. Every method hands JPush the application context.
 */
package com.valvotra.app.smartprint.jpush;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.valvotra.app.smartprint.R;

import java.util.HashSet;
import java.util.Set;

/**
 * jpush推送工具
 *
 */

public class PushManager {

    public static void initPush(Context context, boolean debug) {
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(context.getApplicationContext());
    }

    /**
     * 设置推送别名、Builder
     */
    public static void setupPush(Context context, String userId) {
        setAlias(context, userId);
        setNotificationBuilder(context);
    }

    private static void setNotificationBuilder(Context context) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context.getApplicationContext());
        builder.statusBarDrawable = R.drawable.ic_launcher;
        // The flags depend on API level. Level 24 and up gets an insistent notification that
        // repeats its sound until handled, 16 to 23 gets the light flag, and older levels get the
        // high-priority flag. All three clear themselves when tapped.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL
                    | Notification.FLAG_INSISTENT;  //设置为自动消失和持续提醒
        } else if (Build.VERSION.SDK_INT >= 16) {
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL
                    | Notification.FLAG_SHOW_LIGHTS;  //设置为自动消失和呼吸灯闪烁
        } else {
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL
                    | Notification.FLAG_HIGH_PRIORITY;
        }


        // Sound, vibration and lights come from the system defaults at every API level.
        builder.notificationDefaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置铃声、震动与呼吸灯
        // The builder is stored with JPush under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    /**
     * Wraps the single tag in a new set, so each call sends exactly one tag, with isAlias false
     * and the same action code as setAlias.
     */
    private static void setTags(Context context, String tag) {
        Set<String> tags = new HashSet<String>();
        PushOperationManager.PushOperation operation = new PushOperationManager.PushOperation();
        operation.action = 2;
        // The shared static sequence is bumped before dispatch, so each operation from this class
        // carries a number one higher than the previous one.
        PushOperationManager.sequence++;
        operation.isAlias = false;
        tags.add(tag);
        operation.tags = tags;
        PushOperationManager.getInstance().dispatch(context.getApplicationContext(),
                PushOperationManager.sequence, operation);
    }

    private static void setAlias(Context context, String alias) {
        PushOperationManager.PushOperation operation = new PushOperationManager.PushOperation();
        operation.action = 2;
        PushOperationManager.sequence++;
        operation.isAlias = true;
        // The alias is the user id passed to setupPush.
        operation.alias = alias;
        PushOperationManager.getInstance().dispatch(context.getApplicationContext(),
                PushOperationManager.sequence, operation);
    }


    public static void stopPush(Context context) {
        JPushInterface.stopPush(context.getApplicationContext());
    }

    public static void resumePush(Context context) {
        JPushInterface.resumePush(context.getApplicationContext());
    }

    public static boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context.getApplicationContext());
    }

    public static String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context.getApplicationContext());
    }
}
