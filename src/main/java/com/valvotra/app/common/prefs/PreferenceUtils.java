/*
 * Reads and writes the "app_prefs" file. Primitives and strings go straight to SharedPreferences,
 * while Serializable values and lists pass through encode, which turns Java serialization bytes
 * into one Base64 line, and decode, which reverses that. Every write uses apply(), so the disk
 * write is queued rather than done on the caller's thread.
 */
package com.valvotra.app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * General app preferences. Serializable values and lists are stored as Base64 of their Java serialization.
 */
public final class PreferenceUtils {
    private static final String PREFS_NAME = "app_prefs";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringOrEmpty(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * A null value removes the key, so a later getSerializable returns null, exactly as for a key
     * that was never written.
     */
    public static void putSerializable(Context context, String key, Serializable value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        prefs(context).edit().putString(key, encode(value)).apply();
    }

    public static Object getSerializable(Context context, String key) {
        return decode(prefs(context).getString(key, null));
    }

    public static <T> void putList(Context context, String key, List<T> list) {
        // The list is copied into an ArrayList because the List interface itself is not
        // Serializable; that copy is what gets encoded.
        putSerializable(context, key, list == null ? null : new ArrayList<T>(list));
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Context context, String key) {
        Object value = getSerializable(context, key);
        // A stored value that is not a List, or that fails to decode, comes back as null. Element
        // types are not checked, so a wrong T shows up only when the elements are used.
        return value instanceof List ? (List<T>) value : null;
    }

    private static String encode(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line, and decode must use the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalArgumentException("value is not serializable", e);
        }
    }

    private static Object decode(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
