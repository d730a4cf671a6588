/*
 * Routes in-app broadcast registration through one lazily created BroadcastUtil that holds an
 * application context. Each call to getInstance refreshes that context, and manager() asks
 * LocalBroadcastManager for its instance on every use instead of caching it, so register and
 * unregister reach the manager of whatever context was stored last.
 */
package com.valvotra.app.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts through the one LocalBroadcastManager of the application.
 */
public final class BroadcastUtil {
    private static BroadcastUtil instance;

    private Context context;

    private BroadcastUtil() {
    }

    /**
     * Synchronized so that two threads calling at once still share one instance. The context is
     * reduced to the application context before it goes into the static.
     */
    public static synchronized BroadcastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastUtil();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The application's LocalBroadcastManager (the one getInstance(..) registers with). */
    public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return getInstance(context).manager();
    }

    private LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }
}
