package com.valvotra.app.smartprint;

import android.content.Context;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.stub.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The backend stand-in for tests: started once per Robolectric sandbox on a free loopback port,
 * with the app's base-URL setting pointed at it before the HTTP layer first reads it. Touch
 * {@link #SERVER} (e.g. in @BeforeClass) before any request is made.
 */
public final class TestBackend {
    public static final BackendServer SERVER = BackendServer.start(0);

    static {
        System.setProperty("smartprint.baseUrl", SERVER.baseUrl());
    }

    private TestBackend() {
    }

    /** Runs the main looper until the condition holds (requests run on io threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** An account with a complete profile whose session is stored, as after a login. Returns the uid. */
    public static long loggedIn(Context context, String mobile) {
        long uid = SERVER.createUser(mobile, "abc123", "Tester");
        UserPrefs.setUserId(context, String.valueOf(uid));
        UserPrefs.setToken(context, SERVER.issueToken(uid));
        PreferenceUtils.putBoolean(context, "key_need_improve", false);
        return uid;
    }

    /**
     * Ends, as the system would, a home screen an earlier test left open (Robolectric never ends
     * it): CommunityFragment.newInstance() hands out its one instance while the home screen holding
     * it is alive, so a new home screen would show the discovery tab of the old one. Call before
     * opening a home screen whose discovery tab the test uses.
     */
    public static void endLeftoverHome() {
        android.app.Activity old = com.valvotra.app.smartprint.mvp.ui.homepage.fragment.CommunityFragment.newInstance().getActivity();
        if (old != null) {
            old.finish();
        }
    }

    /** POSTs a JSON body to an API path with the session stored in context; returns the reply text. */
    public static String call(Context context, String path, String json) {
        return call(UserPrefs.getToken(context), path, json);
    }

    /** POSTs a JSON body to an API path with this token (e.g. SERVER.issueToken(uid)); returns the reply text. */
    public static String call(String token, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
