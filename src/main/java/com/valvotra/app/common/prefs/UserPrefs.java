/*
 * Keeps the signed-in user's id, token, platform user number and name in the "user_prefs" file,
 * separate from the general app preferences. Every setter goes through put and every getter
 * through get. As a result, null is stored as "", a missing key reads as "", and callers only ever
 * see non-null strings.
 */
package com.valvotra.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login state of the signed-in user, kept in SharedPreferences. Absent values read as "".
 */
public final class UserPrefs {
    private static final String PREFS_NAME = "user_prefs";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PLATFORM_USER_NUMBER = "platform_user_number";
    private static final String KEY_USER_NAME = "user_name";

    private UserPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    private static void put(Context context, String key, String value) {
        // apply() writes to disk in the background. A get right after still sees the new value,
        // because SharedPreferences updates its in-memory copy first.
        prefs(context).edit().putString(key, value == null ? "" : value).apply();
    }

    public static String getUserId(Context context) {
        return get(context, KEY_USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        put(context, KEY_USER_ID, userId);
    }

    public static String getToken(Context context) {
        return get(context, KEY_TOKEN);
    }

    public static void setToken(Context context, String token) {
        put(context, KEY_TOKEN, token);
    }

    public static String getPlatformUserNumber(Context context) {
        return get(context, KEY_PLATFORM_USER_NUMBER);
    }

    public static void setPlatformUserNumber(Context context, String number) {
        put(context, KEY_PLATFORM_USER_NUMBER, number);
    }

    public static void setUserName(Context context, String name) {
        put(context, KEY_USER_NAME, name);
    }
}
