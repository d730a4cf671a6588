package com.valvotra.app.common.utils.sys;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities that registered themselves, to finish them together.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Removes the activity from the list and finishes it if it is still running. */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private synchronized void finishAllActivity() {
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Leaves the app: finishes every registered activity and ends the process. */
    public void AppExit(Context context) {
        finishAllActivity();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
