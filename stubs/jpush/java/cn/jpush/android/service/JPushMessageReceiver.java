/*
 * Stand-in for the JPush Android SDK 3.x class cn.jpush.android.service.JPushMessageReceiver (push
 * service SDK, not served in this API by any registry). The app registers a subclass for
 * cn.jpush.android.intent.RECEIVE_MESSAGE; the stand-in JPushInterface broadcasts each alias/tag
 * result there, and this turns it into a JPushMessage and calls the matching callback.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String op = intent.getStringExtra(JPushInterface.OP_EXTRA);
        ArrayList<String> tagList = intent.getStringArrayListExtra(JPushInterface.TAGS_EXTRA);
        Set<String> tags = tagList != null ? new HashSet<>(tagList) : null;
        JPushMessage message = new JPushMessage(
                intent.getIntExtra(JPushInterface.SEQUENCE_EXTRA, 0),
                intent.getIntExtra(JPushInterface.ERROR_CODE_EXTRA, 0),
                intent.getStringExtra(JPushInterface.ALIAS_EXTRA),
                tags,
                null, false);
        if (JPushInterface.OP_ALIAS.equals(op)) {
            onAliasOperatorResult(context, message);
        } else if (JPushInterface.OP_TAGS.equals(op)) {
            onTagOperatorResult(context, message);
        }
    }

    /** Result of setTags. */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /** Result of a tag-binding check (the stand-in starts none). */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /** Result of setAlias. */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
