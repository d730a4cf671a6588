package com.valvotra.app.common.utils.sys;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Facts about the app's task.
 */
public final class SysInfoUtil {
    private SysInfoUtil() {
    }

    /**
     * True when the app's task already holds other activities besides the launching one, i.e. the app
     * was brought back from the background rather than started fresh.
     */
    public static boolean stackResumed(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        String packageName = context.getPackageName();
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info;
            try {
                info = task.getTaskInfo();
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (info == null) {
                continue;
            }
            ComponentName base = info.baseActivity;
            ComponentName top = info.topActivity;
            if (base != null && top != null && packageName.equals(base.getPackageName())
                    && info.numActivities > 1 && !base.equals(top)) {
                return true;
            }
        }
        return false;
    }
}
