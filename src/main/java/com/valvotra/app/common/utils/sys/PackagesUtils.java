/*
 * A lazily created, process-wide singleton. Each getInstance call stores the caller's application
 * context, so the instance never holds an Activity. getVersionName then asks the PackageManager
 * about the app's own package on every call.
 */
package com.valvotra.app.common.utils.sys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app package.
 */
public class PackagesUtils {
    private static PackagesUtils instance;

    private Context context;

    private PackagesUtils() {
    }

    /**
     * Synchronized, so that concurrent first calls still create only one instance.
     */
    public static synchronized PackagesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PackagesUtils();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** versionName of the app, "" when unknown. */
    public String getVersionName() {
        PackageInfo info = packageInfo();
        // Returns "" both when the package lookup fails and when no versionName is set.
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
