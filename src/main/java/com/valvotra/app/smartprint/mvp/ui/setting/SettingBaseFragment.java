/*
 * Hosts the main settings screen and its actions. initView binds the rows and arrows with
 * ButterKnife and routes their taps to onClick. onClick opens account security, notification
 * settings, or web pages for safety and help, clears the cache, starts the update check, or asks
 * whether to log out. The update flow goes through checkInstallPermission, then
 * UpdateCheckPresenter, whose callbacks showUpdate and showUpdateError both end in
 * showUpdateDialog; accepting that dialog hands the download to DownloadService. The last
 * UpdateInfo is cached in preferences under the key update; initData reads it to make tvVersion
 * visible, and showUpdateDialog falls back to it.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.ui.view.dialog.UpgradeDialog;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.sys.PackagesUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.UpdateInfo;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.BannerWebActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.update.UpdateCheckPresenter;
import com.valvotra.app.smartprint.mvp.ui.homepage.update.UpdateContract;
import com.valvotra.app.smartprint.utils.AppCacheUtil;
import com.valvotra.app.smartprint.utils.Constants;
import com.valvotra.app.smartprint.utils.LogoutManager;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingBaseFragment extends SimpleFragment implements UpdateContract.UpdateView {

    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * rerun the permission check.
     */
    private static final int REQUEST_INSTALL_PERMISSION = 10086;
    Unbinder binder;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.setting_account_security)
    TextView mTvAccountSecurity;
    @BindView(R.id.setting_notification)
    TextView mTvNotification;
    @BindView(R.id.setting_clear_cache)
    TextView mTvClearCache;
    @BindView(R.id.setting_help)
    TextView mTvHelp;
    @BindView(R.id.setting_about)
    TextView mTvAbout;
    @BindView(R.id.setting_logout)
    TextView mTvLogout;
    @BindView(R.id.setting_safety)
    TextView settingSafety;
    @BindView(R.id.setting_account_security_arrow)
    ImageView settingAccountSecurityArrow;
    @BindView(R.id.setting_msg_arrow)
    ImageView settingMsgArrow;
    @BindView(R.id.setting_clear_cache_arrow)
    ImageView settingClearCacheArrow;
    @BindView(R.id.setting_help_arrow)
    ImageView settingHelpArrow;
    @BindView(R.id.setting_safety_arrow)
    ImageView settingSafetyArrow;
    @BindView(R.id.text_version)
    TextView textVersion;
    /**
     * Evaluated once when the fragment is created. showUpdateDialog appends the app name and
     * version to form the APK file path, so version 2.3 gives <app name>_V2.3.apk in this
     * directory.
     */
    private String sdcardPathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Deli/updates/";

    public static void start(Activity activity, Integer requestCode) {
        start(activity, requestCode, null);
    }

    /**
     * No requestCode means plain startActivity. Otherwise the result goes to the fragment if one
     * is given, else to the activity.
     */
    public static void start(Activity activity, Integer requestCode, Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(activity, ContentActivity.class);
        intent.putExtra("key_fragment", 38);
        if (requestCode != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode.intValue());
            } else {
                activity.startActivityForResult(intent, requestCode.intValue());
            }
        } else {
            activity.startActivity(intent);
        }
    }

    public static SettingBaseFragment newInstance() {
        SettingBaseFragment fragment = new SettingBaseFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_base;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Fields annotated with BindView stay null until this bind, so the listener setup below
        // must come after it.
        binder = ButterKnife.bind(this, getRootView());
        initToolbar();

        mTvAccountSecurity.setOnClickListener(this);
        mTvNotification.setOnClickListener(this);
        mTvClearCache.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        settingAccountSecurityArrow.setOnClickListener(this);
        settingMsgArrow.setOnClickListener(this);
        settingClearCacheArrow.setOnClickListener(this);
        settingHelpArrow.setOnClickListener(this);
        settingSafety.setOnClickListener(this);
        settingSafetyArrow.setOnClickListener(this);
        // The installed version name is shown whether or not an update is known.
        String versionName = PackagesUtils.getInstance(mActivity.getApplicationContext()).getVersionName();
        textVersion.setText(versionName);
    }

    private void initToolbar() {
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("设置");
    }

    @Override
    public void initData() {
        // Only a cached UpdateInfo whose status is true makes tvVersion visible; null or false
        // leaves it as the layout set it.
        UpdateInfo mInfo = (UpdateInfo) PreferenceUtils.getSerializable(getContext(), "update");
        if (null != mInfo && mInfo.status) {
            tvVersion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row and its arrow share a case, so tapping either one has the same effect.
        switch (v.getId()) {
            case R.id.setting_account_security:
            case R.id.setting_account_security_arrow:
                AccountSecurityFragment.start(mActivity, null);
                break;
            case R.id.setting_notification:
            case R.id.setting_msg_arrow:
                NewMessageNotifyFragment.start(mActivity);
                break;
            case R.id.setting_safety:
            case R.id.setting_safety_arrow:
                mActivity.startActivity(new Intent(mActivity, BannerWebActivity.class)
                        .putExtra("key_webview_url", "https://h5.vendor.example/app/print/safe.html"));
                break;
            case R.id.setting_about:
            case R.id.text_version:
                checkInstallPermission();
                break;
            case R.id.setting_clear_cache:
            case R.id.setting_clear_cache_arrow:
                // The cache size is read before clearing, so the toast reports the amount that was
                // removed.
                String appCache =   AppCacheUtil.getAppCache(getContext());
                AppCacheUtil.clearCache(getContext());
                ToastUtils.showToast("已清除缓存" + appCache);
                break;
            case R.id.setting_help:
            case R.id.setting_help_arrow:
                mActivity.startActivity(new Intent(mActivity, BannerWebActivity.class)
                        .putExtra("key_webview_url","https://h5.vendor.example/app/print/help.html"));
                break;
            case R.id.setting_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 检查安装未知来源应用的权限，有权限时检查更新
     */
    public void checkInstallPermission() {
        // Below API 26 this permission check is skipped and the update check starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getContext().getPackageManager().canRequestPackageInstalls();

            // Without permission, a dialog asks the user to open the system screen. Confirming
            // goes there and the update check resumes from onActivityResult; cancelling just
            // dismisses the dialog, and no check happens.
            if (!canInstall) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openUnknownSourcesSettings();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                checkUpdate();
            }
        } else {
            checkUpdate();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // The package URI opens the unknown-sources page for this app in particular.
        Uri uri = Uri.parse("package:" + getContext().getPackageName());
        // Starting from the fragment sends the result to this fragment's onActivityResult.
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), REQUEST_INSTALL_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // The result code is not used; the permission is simply checked again, so granting it
        // leads to checkUpdate and refusing shows the dialog again.
        if (requestCode == REQUEST_INSTALL_PERMISSION) {
            checkInstallPermission();
        }
    }

    private void checkUpdate() {
        // Creates a new presenter for each check; it reports back through showUpdate or
        // showUpdateError on this fragment, which is passed in as the view.
        new UpdateCheckPresenter(getContext(), this).checkUpdate();
    }

    private void showUpdateDialog(final UpdateInfo info) {
        // A null info, as passed by showUpdateError, falls back to the cached UpdateInfo, so a
        // previously found update can still be offered when the check fails.
        final UpdateInfo updateInfo = info != null ? info : (UpdateInfo) PreferenceUtils.getSerializable(getContext(), "update");
        // Only an info with status true opens the upgrade dialog; otherwise a toast says there is
        // no new version.
        if (updateInfo != null && updateInfo.status) {
            List<String> arrayList = null;
            try {
                if (!TextUtils.isEmpty(updateInfo.description)) {
                    // Notes are split on the full-width semicolon, so "a；b" gives two lines and a
                    // description without one gives a single line.
                    arrayList = Arrays.asList(updateInfo.description.split("；"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty description leaves the list null, and a single default note is used
            // instead.
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                arrayList.add("修复了部分bug");
            }
            new UpgradeDialog(getContext(), arrayList, true, updateInfo.version, new UpgradeDialog.OnDialogActionListener() {
                @Override
                public void onButtonClick() {
                    // Sets the shared Constants download flag before handing the URL and the built
                    // file path to DownloadService.
                    Constants.isDownloading = true;
                    DownloadService.start(getContext(),
                            updateInfo.url,
                            sdcardPathDir + getString(R.string.app_name) + "_V" + updateInfo.version + ".apk");
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            ToastUtils.showToast("暂无新版本");
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确定要退出当前账号吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming records the analytics sign-off, then runs
                        // LogoutManager.exitApp, then finishes this activity, in that order.
                        MobclickAgent.onProfileSignOff();
                        LogoutManager.exitApp(mActivity);
                        mActivity.finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, so the bound view fields become null once the view is
        // gone.
        binder.unbind();
    }

    @Override
    public void showUpdate(UpdateInfo model) {
        // A null model is ignored: nothing is cached and no dialog or toast appears.
        if (model != null) {
            // Storing before showing keeps the cache in step with the dialog, and the stored value
            // later feeds initData and the fallback in showUpdateDialog.
            PreferenceUtils.putSerializable(getContext(), "update", model);
            showUpdateDialog(model);
        }
    }

    @Override
    public void showUpdateError() {
        // Passing null makes showUpdateDialog use the cached info, or show a toast saying there is
        // no new version.
        showUpdateDialog(null);
    }


}
