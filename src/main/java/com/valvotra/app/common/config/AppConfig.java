package com.valvotra.app.common.config;

import android.content.Context;

/**
 * Configuration for non-production builds: keeps the application context it was started with.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private Context context;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
