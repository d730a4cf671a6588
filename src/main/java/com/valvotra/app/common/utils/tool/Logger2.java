package com.valvotra.app.common.utils.tool;

import android.util.Log;

/**
 * The app's debug logger: one fixed tag, the message only. The format overloads apply
 * String.format only when arguments are given.
 */
public final class Logger2 {
    private static final String TAG = "SmartPrint";

    private Logger2() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String format, Object... args) {
        d(args.length == 0 ? format : String.format(format, args));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String format, Object... args) {
        e(args.length == 0 ? format : String.format(format, args));
    }
}
