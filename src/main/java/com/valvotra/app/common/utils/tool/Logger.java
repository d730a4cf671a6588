package com.valvotra.app.common.utils.tool;

import android.util.Log;

/**
 * Logger with a caller-given tag (the push receiver); the one-argument form logs under the app's
 * tag through Logger2.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Logger2.d(msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
