package com.valvotra.app.http;

import android.content.Context;

/**
 * Keeps the application context for the HTTP layer: the token header, toasts and the logout on
 * token expiry. PicApplication calls init once at start.
 */
public class HttpContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The application context given to init, or null before init.
     */
    public static Context getContext() {
        return context;
    }
}
