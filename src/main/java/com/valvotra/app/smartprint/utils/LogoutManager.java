package com.valvotra.app.smartprint.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.smartprint.jpush.PushManager;
import com.valvotra.app.smartprint.mvp.ui.login.ui.LoginActivity;

/**
 * Logs the user out: clears the stored login (user id and token), stops push for this device and
 * opens the login screen in a fresh task. SplashActivity resumes push at the next login.
 */
public class LogoutManager {

    private LogoutManager() {
    }

    public static void exitApp(Activity activity) {
        Context context = activity.getApplicationContext();
        UserPrefs.setUserId(context, "");
        UserPrefs.setToken(context, "");
        PushManager.stopPush(context);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
