/*
 * Decides at app start whether to send the user to login, to profile completion or to the home
 * screen. A static first-launch flag splits the work: on the first resume, if write permission is
 * already held, routing runs after a 500 ms delay; later creations and new intents route at once
 * through navigateNext. Routing checks the stored user id, then a stored flag for unfinished
 * profile info, and only then enters home, which resumes push and binds it to the user. When the
 * result for request code 1 is denied, a dialog offers settings or cancel, and both choices end
 * the process.
 */
package com.valvotra.app.smartprint;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.sys.SysInfoUtil;
import com.valvotra.app.common.utils.tool.PermissionsUtil;
import com.valvotra.app.smartprint.jpush.PushManager;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.LoginActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.PerfectMineInfoActivity;

/**
 * 引导页
 */
public class SplashActivity extends Activity {
    /**
     * Static, so it outlives this activity: once the first onResume clears it, it stays false
     * until the process restarts.
     */
    private static boolean firstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.statusBarLightMode(this);

        // On restore, the launch intent is replaced by an empty Intent, so navigateNext sees a
        // non-null intent without the original extras.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }

        // Routing from onCreate happens only after the first launch; on the first launch, onResume
        // routes after the delay.
        if (!firstLaunch) {
            navigateNext();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLaunch) {
            firstLaunch = false;
            // Without write permission nothing is routed here; routing then waits for
            // onRequestPermissionsResult with code 1.
            if (PermissionsUtil.hasWritePermissions(this)) {
                // Posted to the main thread after 500 ms; hasLoginInfo needs both id and token,
                // while navigateNext checks only the id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasLoginInfo()) {
                            navigateNext();
                        } else {
                            LoginActivity.start(SplashActivity.this);
                            finish();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * True only when both user id and token are non-empty; TextUtils.isEmpty treats null as empty.
     */
    private boolean hasLoginInfo() {
        final String userId = UserPrefs.getUserId(SplashActivity.this);
        final String token = UserPrefs.getToken(SplashActivity.this);
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    private void navigateNext() {
        String userId = UserPrefs.getUserId(SplashActivity.this);
        if (TextUtils.isEmpty(userId)) {
            // Login is started only when stackResumed returns false; the splash finishes in both
            // cases.
            if (!SysInfoUtil.stackResumed(this)) {
                LoginActivity.start(this);
            }
            finish();
        } else {
            Intent intent = getIntent();
            // Defaults to true when the key was never written, so a user with an id but no stored
            // flag goes to profile completion.
            boolean needImprove = PreferenceUtils.getBoolean(this, "key_need_improve", true);

            if (needImprove) {
                startActivity(new Intent(this, PerfectMineInfoActivity.class));
                finish();
            } else if (!firstLaunch && intent == null) {
                finish();
            } else {
                enterHome();
            }
        }
    }

    /**
     * Resumes push if startup stopped it, binds it to the stored user id when one exists, then
     * opens the home screen and closes the splash.
     */
    private void enterHome() {
        if (PushManager.isPushStopped(this)) {
            PushManager.resumePush(this);
        }
        if (!TextUtils.isEmpty(UserPrefs.getUserId(SplashActivity.this)))
            PushManager.setupPush(this, UserPrefs.getUserId(SplashActivity.this));
        startActivity(new Intent(this, PrintAccessActivity.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent in navigateNext returns this new intent rather
        // than the one from creation.
        setIntent(intent);
        navigateNext();
    }

    @Override
    public void finish() {
        // The override applies to every finish call in this class, including the one in exitApp.
        super.finish();
        // 不设置进入退出动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so the method returns without
        // routing or showing a dialog.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Only the first result is checked; denial shows a dialog that cannot be
                // cancelled, and both of its buttons end the app.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    new AlertDialog.Builder(this)
                            .setTitle("需要获取权限")
                            .setMessage("我们需要获取存储空间，储存相关信息；否则，您将无法正常使用示例打印，设置路径：设置→应用→示例打印→权限→读写手机储存")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The settings screen is started in a new task because exitApp
                                    // ends this process right after.
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    exitApp();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitApp();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    // Granted: the same delayed routing as the first-launch path in onResume.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasLoginInfo()) {
                                navigateNext();
                            } else {
                                LoginActivity.start(SplashActivity.this);
                                finish();
                            }
                        }
                    }, 500);
                }
                break;
        }
    }

    /**
     * Kills this package's background processes, finishes the splash, then System.exit ends the
     * current process.
     */
    private void exitApp() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        am.killBackgroundProcesses(getPackageName());
        finish();
        System.exit(0);
    }
}
