/*
 * Sends JPush alias and tag "set" operations and tracks each one by its sequence number. dispatch
 * records the operation in pending, then calls setAlias or setTags. The three result callbacks log
 * the reply and hand it to handleResult, which removes the entry and then logs success, schedules
 * a retry on the main looper, or logs the failure. A retry increments the shared static sequence
 * and dispatches again, so each attempt gets its own entry. context holds the application context
 * from the latest dispatch or retry.
 */
package com.valvotra.app.smartprint.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sends JPush alias and tag operations and follows their results. Each operation goes out under a
 * sequence number and is kept until its result arrives; an operation that failed because of a
 * timeout (6002) or a busy server (6014) is sent again a minute later while the network is up.
 */
public class PushOperationManager {
    private static final String TAG = "PushOperationManager";

    /**
     * The operation "set": the alias or the tags replace the current ones.
     */
    public static final int ACTION_SET = 2;

    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_SERVER_BUSY = 6014;
    private static final int MSG_RETRY = 1;
    /**
     * 60 000 ms, the one-minute delay before a retry.
     */
    private static final long RETRY_DELAY_MS = 60 * 1000;

    /**
     * The last sequence number handed out; callers increase it before each dispatch.
     */
    public static int sequence = 1;

    private static PushOperationManager instance;

    /**
     * An entry lives from dispatch until a result with the same sequence arrives; a result whose
     * sequence has no entry is ignored.
     */
    private final SparseArray<PushOperation> pending = new SparseArray<>();
    private Context context;

    /**
     * Bound to the main looper, so a retry runs on the main thread whatever thread delivered the
     * failed result.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RETRY && msg.obj instanceof PushOperation && context != null) {
                // A retry takes a new number rather than reusing the failed one, whose entry
                // handleResult has already removed.
                sequence++;
                dispatch(context, sequence, (PushOperation) msg.obj);
            }
        }
    };

    public static class PushOperation {
        public int action;
        public boolean isAlias;
        public String alias;
        public Set<String> tags;

        @Override
        public String toString() {
            return "PushOperation{action=" + action + ", isAlias=" + isAlias + ", alias='" + alias
                    + "', tags=" + tags + '}';
        }
    }

    private PushOperationManager() {
    }

    public static synchronized PushOperationManager getInstance() {
        if (instance == null) {
            instance = new PushOperationManager();
        }
        return instance;
    }

    public void dispatch(Context context, int sequence, PushOperation operation) {
        if (context == null || operation == null) {
            return;
        }
        // Keeps the application context, which outlives the caller's activity and is still
        // available when a delayed retry fires.
        this.context = context.getApplicationContext();
        // Any other action is logged and dropped without entering pending.
        if (operation.action != ACTION_SET) {
            Log.w(TAG, "unsupported action " + operation.action);
            return;
        }
        // Stored before the JPush call, so the entry already exists when the result for this
        // sequence arrives.
        pending.put(sequence, operation);
        if (operation.isAlias) {
            JPushInterface.setAlias(this.context, sequence, operation.alias);
        } else {
            JPushInterface.setTags(this.context, sequence, operation.tags);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "tag result, sequence " + jPushMessage.getSequence() + ", tags "
                + jPushMessage.getTags() + ", code " + jPushMessage.getErrorCode());
        handleResult(context, jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "check tag result, sequence " + jPushMessage.getSequence() + ", tag "
                + jPushMessage.getCheckTag() + ", bound " + jPushMessage.getTagCheckStateResult()
                + ", code " + jPushMessage.getErrorCode());
        handleResult(context, jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "alias result, sequence " + jPushMessage.getSequence() + ", alias "
                + jPushMessage.getAlias() + ", code " + jPushMessage.getErrorCode());
        handleResult(context, jPushMessage);
    }

    private void handleResult(Context context, JPushMessage jPushMessage) {
        int seq = jPushMessage.getSequence();
        PushOperation operation = pending.get(seq);
        // Removed on every result. Example: with sequence at 5, operation 5 fails with 6014 while
        // online; entry 5 is dropped, and a minute later the operation goes out again as 6.
        pending.remove(seq);
        if (operation == null) {
            return;
        }
        int code = jPushMessage.getErrorCode();
        if (code == 0) {
            Log.i(TAG, "done: " + operation);
        } else if ((code == ERROR_TIMEOUT || code == ERROR_SERVER_BUSY) && isConnected(context)) {
            Log.w(TAG, "failed with " + code + ", retrying in a minute: " + operation);
            this.context = context.getApplicationContext();
            retryHandler.sendMessageDelayed(retryHandler.obtainMessage(MSG_RETRY, operation), RETRY_DELAY_MS);
        } else {
            Log.e(TAG, "failed with " + code + ": " + operation);
        }
    }

    /**
     * A missing connectivity service and the absence of an active network both count as offline.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
