/*
 * Sets up process-wide services when the app process starts and exposes the application instance
 * as a static context. onCreate stores the instance first, then initialises the HTTP and screen
 * helpers, crash reporting, push, the download library and analytics, and finally creates the
 * app's storage folders. Push is stopped if running and then initialised with a debug flag that is
 * false only in production. Each directory getter builds its path, creates the folder with any
 * missing parents, and returns the path, so callers can use them without relying on onCreate
 * having run.
 */
package com.valvotra.app.smartprint;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.arialyy.aria.core.Aria;
import com.valvotra.app.common.config.AppConfig;
import com.valvotra.app.common.utils.sys.ScreenUtil;
import com.valvotra.app.http.HttpContextHolder;
import com.valvotra.app.smartprint.jpush.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class PicApplication extends Application {

    /**
     * Set in onCreate, so getContext returns null until the Application has been created.
     */
    private static PicApplication sInstance;

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other startup steps so getContext is already valid while they run.
        sInstance = this;
        HttpContextHolder.init(this);
        ScreenUtil.init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        /**
         * 刚启动未登陆之前关闭jpush
         */
        if (!PushManager.isPushStopped(this)) {
            // Push is stopped only when it is not already stopped; SplashActivity.enterHome
            // resumes it once a stored user id is found.
            PushManager.stopPush(this);
        }
        // In production, initPush gets false; other environments also initialise AppConfig and
        // pass true.
        if (BuildConfig.BUILD_ENVIRONMENT.equals("production")) {
            PushManager.initPush(this, false);
        } else {
            AppConfig.getInstance().init(getApplicationContext());
            PushManager.initPush(this, true);
        }
        Aria.init(this);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setSecret(this, "YOUR_UMENG_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Analytics logging is enabled only outside production.
        if (!BuildConfig.BUILD_ENVIRONMENT.equals("production")) {
            UMConfigure.setLogEnabled(true);
        }
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setProcessEvent(false);

        // A public Pictures subfolder is created here; unlike the getters below, this path is not
        // returned to any caller.
        String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "acme";
        File file = new File(directory);

        if (!file.exists()) {
            file.mkdirs();
        }

        // Called only to create each folder up front; the returned paths are discarded.
        getLubanCacheDir();
        getDeliRootDir();
        getPhotosDir();
        getCrashDir();
        getUpdatesDir();
    }

    /**
     * Lives under the app-private cache directory rather than shared storage, which is why it is
     * an instance method: getCacheDir needs the Context.
     */
    public String getLubanCacheDir() {
        String directory = getCacheDir() + File.separator + "luban";
        File file = new File(directory);

        // mkdirs returns false when the folder already exists; the path is returned either way.
        if (file.mkdirs()) {

        }
        return directory;
    }

    /**
     * Root folder on external storage; photos, crash and updates are its subfolders, and mkdirs in
     * their getters also creates this root if it is missing.
     */
    public static String getDeliRootDir() {
        String directory = Environment.getExternalStorageDirectory() + File.separator + "Acme";
        File file = new File(directory);

        if (file.mkdirs()) {

        }
        return directory;
    }

    public static String getPhotosDir() {
        String directory = Environment.getExternalStorageDirectory() + File.separator + "Acme" + File.separator + "photos";
        File file = new File(directory);

        if (file.mkdirs()) {

        }
        return directory;
    }

    public static String getCrashDir() {
        String directory = Environment.getExternalStorageDirectory() + File.separator + "Acme" + File.separator + "crash";
        File file = new File(directory);

        if (file.mkdirs()) {

        }
        return directory;
    }

    public static String getUpdatesDir() {
        String directory = Environment.getExternalStorageDirectory() + File.separator + "Acme" + File.separator + "updates";
        File file = new File(directory);

        if (file.mkdirs()) {

        }
        return directory;
    }
}
