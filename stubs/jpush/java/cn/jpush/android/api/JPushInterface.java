/*
 * Stand-in for the JPush Android SDK 3.x class cn.jpush.android.api.JPushInterface (push service
 * SDK, not served in this API by any registry). No push service is rebuilt: this keeps the
 * registration id, alias, tags and the stopped state in SharedPreferences, answers the
 * alias/tag operations the app uses (setAlias, setTags) by broadcasting cn.jpush.android.intent.RECEIVE_MESSAGE to the app's own
 * package (received by the app's JPushMessageReceiver subclass, as with the real SDK), and
 * announces registration and connection state with the ACTION_* broadcasts. JPushDelivery
 * delivers notifications and custom messages.
 * Action/extra names are the real SDK's values.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** Action of the broadcast that carries alias/tag results to JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    // extras of ACTION_RECEIVE_MESSAGE (read by JPushMessageReceiver)
    public static final String OP_EXTRA = "cn.jpush.android.OP";
    public static final String OP_ALIAS = "alias";
    public static final String OP_TAGS = "tags";
    public static final String SEQUENCE_EXTRA = "cn.jpush.android.SEQUENCE";
    public static final String ERROR_CODE_EXTRA = "cn.jpush.android.ERROR_CODE";
    public static final String ALIAS_EXTRA = "cn.jpush.android.ALIAS";
    public static final String TAGS_EXTRA = "cn.jpush.android.TAGS";

    static final String TAG = "JPush";
    private static final String PREFS = "cn.jpush.android.prefs";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_STOPPED = "stopped";

    static boolean debug;
    static final Map<Integer, BasicPushNotificationBuilder> BUILDERS = new HashMap<>();

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Gives the app a registration id (made once, then kept) and reports it and the connection. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        log("init, registration id " + id);
        Intent reg = appIntent(context, ACTION_REGISTRATION_ID);
        reg.putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(reg);
        if (!isPushStopped(context)) {
            sendConnection(context, true);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** From now on no notification or message is delivered until resumePush. */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        log("stopPush");
        sendConnection(context, false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        log("resumePush");
        sendConnection(context, true);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Notifications that name builderId are posted in this builder's style. */
    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        BUILDERS.put(builderId, builder);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> now = tags != null ? new HashSet<>(tags) : new HashSet<String>();
        prefs(context).edit().putStringSet(KEY_TAGS, now).apply();
        sendTagsResult(context, sequence, now);
    }

    // ----- internals -----

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static Intent appIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        return intent;
    }

    static void log(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    private static void sendConnection(Context context, boolean connected) {
        Intent intent = appIntent(context, ACTION_CONNECTION_CHANGE);
        intent.putExtra(EXTRA_CONNECTION_CHANGE, connected);
        context.sendBroadcast(intent);
    }

    private static Intent resultIntent(Context context, String op, int sequence) {
        Intent intent = appIntent(context, ACTION_RECEIVE_MESSAGE);
        intent.putExtra(OP_EXTRA, op);
        intent.putExtra(SEQUENCE_EXTRA, sequence);
        intent.putExtra(ERROR_CODE_EXTRA, 0);
        return intent;
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        log("alias result " + sequence + ": " + alias);
        Intent intent = resultIntent(context, OP_ALIAS, sequence);
        intent.putExtra(ALIAS_EXTRA, alias);
        context.sendBroadcast(intent);
    }

    private static void sendTagsResult(Context context, int sequence, Set<String> tags) {
        log("tags result " + sequence + ": " + tags);
        Intent intent = resultIntent(context, OP_TAGS, sequence);
        if (tags != null) {
            intent.putStringArrayListExtra(TAGS_EXTRA, new ArrayList<>(tags));
        }
        context.sendBroadcast(intent);
    }
}
