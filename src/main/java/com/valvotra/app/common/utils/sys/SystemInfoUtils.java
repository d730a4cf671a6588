/*
 * Keeps one random id per installation in private shared preferences; the first getUUID call
 * creates and stores it, and later calls return the stored value.
 */
package com.valvotra.app.common.utils.sys;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device facts sent to the backend.
 */
public final class SystemInfoUtils {
    private static final String PREFS_NAME = "system_info";
    private static final String KEY_UUID = "device_uuid";

    private SystemInfoUtils() {
    }

    /** An id of this installation: made once, then kept. */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null || uuid.isEmpty()) {
            // A 32-character hex string: the random UUID's 36 characters minus its four hyphens.
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
