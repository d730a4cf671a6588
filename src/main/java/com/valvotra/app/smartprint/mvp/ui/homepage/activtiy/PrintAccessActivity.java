/*
 * Hosts the app's three bottom tabs (printer home, community, user centre) as fragments in one
 * container, showing one and hiding the others, and also serves as the hub for finding and
 * selecting printers. onCreate builds the fragments, shows the print tab, starts the print
 * service, resets the printer IP and asks an update presenter whether a newer build exists. The
 * presenter answers through showUpdate, which may pass through the unknown-sources settings screen
 * before showing an upgrade dialog. Discovered printers reach addPrinter, go into a static list
 * and a SQLite table, and may open a printer-choice screen. selectPrinter turns one list entry
 * into the current printer, saves its address in settings and WifiNetwork, and queues NPA
 * commands; ink, paper and alert flags live in static UiConstants arrays that are written here and
 * cleared on each printer change.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.activtiy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.ui.view.dialog.UpgradeDialog;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.deliprinter.common.AppConstants;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.NsdJmdns;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.deliprinter.ui.UiConstants;
import com.valvotra.app.http.bus.DownloadProgressEvent;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.http.utils.ApkDownloader;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.UpdateInfo;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.ReservedHolder;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.CommunityFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.PrintHomeFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.UserInfoFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.update.UpdateCheckPresenter;
import com.valvotra.app.smartprint.mvp.ui.homepage.update.UpdateContract;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterMsgEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.VeritePrintService;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PaperTable;
import com.valvotra.app.smartprint.mvp.ui.printer.common.WifiPingToPrinter;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.ErrorAlertManager;
import com.valvotra.app.smartprint.mvp.ui.setting.DownloadService;
import com.valvotra.app.smartprint.utils.Constants;
import com.valvotra.app.smartprint.utils.HandleBackUtil;
import com.valvotra.app.smartprint.utils.ToastUtils;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.Observer;
import rx.Subscriber;

/**
 * 3个功能模块：首页（打印机），社区，个人中心
 */
public class PrintAccessActivity extends AppCompatActivity
        implements UpdateContract.UpdateView {

    /**
     * Fragment tags passed to FragmentTransaction.add in switchFragment, one per bottom tab.
     */
    public static final String PRINT_DEVICE_FLAG = "flag_print_device";//打印机
    public static final String COMMUNITY_FLAG = "flag_community";//社区
    public static final String USER_INFO_FLAG = "flag_user_info";//个人中心

    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to run
     * handleUpdateInstall again when the user comes back.
     */
    private static final int UNKNOWN_SOURCES_REQUEST_CODE = 10085;
    private static final String TAG = "PrintAccessActivity";
    private static boolean started = false;

    /**
     * Readiness of the current printer, held statically and shared by all instances.
     * requestPrinterReady sets 1 when it sends its query, and PrinterInfo.isReady treats 2 as
     * ready; setPrinterState stores whatever callers report.
     */
    public static int printerState = 0;
    /**
     * Static, so the mode set through setConnectMode is seen by every instance; resetPrinter puts
     * it back to 0.
     */
    private static int connectMode = 0;
    /**
     * Discovered printers, static and package-visible so getPrinterAt and getSelectedPrinterIndex
     * work without an instance; null until the first addPrinter, with the newest discovery at
     * index 0.
     */
    static ArrayList<PrinterInfo> printerList = null;
    /**
     * Index into printerList of the current printer, -1 for none. selectPrinter sets it and
     * resetPrinter clears it; addPrinter inserts at index 0 and the remove methods delete entries
     * without changing this value.
     */
    public static int selectedPrinterIndex = -1;

    private PrintHomeFragment printHomeFragment;
    private CommunityFragment communityFragment;
    private UserInfoFragment userInfoFragment;

    /**
     * Assigned in initPrinter and used by addPrinter to store each discovery, so initPrinter must
     * run before the first addPrinter.
     */
    private PrinterSQLiteManage printerDatabase;
    /**
     * Both bus subscriptions are ended and set to null in onDestroy, so the bus no longer calls
     * into this activity.
     */
    private Subscription subscription;
    private Subscription downloadSubscription;
    private BottomNavigationView bottomNavigation;

    /**
     * Folder for downloaded APKs; each file is named app name + "_V" + version + ".apk", e.g.
     * version 2.1 gives <app name>_V2.1.apk in this folder.
     */
    private String sdcardPathDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Deli/updates/";

    /**
     * Singleton fetched in initPrinter; selectPrinter resets its error count whenever a printer is
     * chosen.
     */
    private WifiPingToPrinter pingToPrinter;
    private ErrorAlertManager printerUi;
    /**
     * Called at the end of every addPrinter with the entry that was added or updated.
     */
    private PrinterChangeListener printerChangeListener;
    /**
     * Used by showAndCommit to run committed transactions at once.
     */
    private FragmentManager mFragmentManager;

    /**
     * 底部tab切换
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true lets the BottomNavigationView mark the tapped item as selected; an
            // unknown item id returns false and leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_print:
                    switchFragment(printHomeFragment, PRINT_DEVICE_FLAG);
                    return true;
                case R.id.navigation_discovery:
                    switchFragment(communityFragment, COMMUNITY_FLAG);
                    return true;
                case R.id.navigation_user_center:
                    switchFragment(userInfoFragment, USER_INFO_FLAG);
                    return true;
            }
            return false;
        }
    };

    /**
     * 下载中两次按back键间隔超过3s时提示“再按一次退出程序”，否则退出
     */
    private long lastBackPressTime = 0;

    /**
     * Setup progress flag: 0 after resetSetupState, 1 via setSetupStateReady, 2 via
     * setSetupStateBusy; restoreSetupState copies savedSetupState into it.
     */
    private int setupState = 0;
    private int savedSetupState = 0;
    private String printerIp = "0.0.0.0";
    private int printerPort = 9100;
    private int connectStatus = 0;
    /**
     * Set once addPrinter has opened the printer-choice screen, so later discoveries in the same
     * search do not open it again; resetPrinter and setRedirected clear it.
     */
    private boolean redirected = false;
    /**
     * Bottom tab on display, 1-based (1 print, 2 discovery, 3 me); 0 until the first tab is shown.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_print_access);
        StatusBarUtil.statusBarLightModeTwo(this);
        Logger2.e("onCreate");
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        mFragmentManager = getSupportFragmentManager();
        // All three fragments are created up front; switchFragment adds each one to the container
        // the first time it is shown and only toggles its visibility after that, so their state
        // survives tab switches.
        printHomeFragment = PrintHomeFragment.newInstance();
        communityFragment = CommunityFragment.newInstance();
        userInfoFragment = UserInfoFragment.newInstance();
        showDefaultFragment();

        // initPrinter must come before any addPrinter or selectPrinter call, since it sets
        // printerDatabase, printerUi and pingToPrinter.
        initPrinter();
        // The presenter reports back through showUpdate or showUpdateError on this activity.
        checkAppUpdate();

        //订阅消息
        subscribeCommunityEvent();
    }

    /**
     * 设置状态栏透明
     */
    protected void setTransparentStatusBar() {
        // On Lollipop and later the window draws the status bar itself in a transparent colour
        // with content laid out behind it; on KitKat only the translucent flag is available, and
        // older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void checkAppUpdate() {
        UpdateCheckPresenter updateCheckPresenter = new UpdateCheckPresenter(this, this);
        updateCheckPresenter.checkUpdate();
    }

    @Override
    public void showUpdate(UpdateInfo updateInfo) {
        // 检查更新
        if (updateInfo != null) {
            // Stored before branching because handleUpdateInstall and onActivityResult read the
            // info back from preferences under "update" instead of receiving it as a parameter.
            PreferenceUtils.putSerializable(this, "update", updateInfo);
            // Nothing is shown when status is false; upgrade_type "force" picks the blocking path,
            // and any other value, or null, picks the optional one.
            if (updateInfo.status) {
                if (updateInfo.upgrade_type != null && updateInfo.upgrade_type.equals("force")) {
                    // 强制更新
                    handleUpdateInstall(true);
                } else {
                    // 非强制更新
                    handleUpdateInstall(false);
                }
            }
        }
    }

    @Override
    public void showUpdateError() {
    }

    /**
     * 处理应用安装逻辑
     * @param forceInstall 是否强制安装
     */
    public void handleUpdateInstall(boolean forceInstall) {
        // From Android O the app needs the install-unknown-apps permission. Without it a dialog
        // sends the user to settings, and onActivityResult calls this method again on return, so
        // the dialog comes back until the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getPackageManager().canRequestPackageInstalls();
            if (!installAllowed) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                // A forced update makes the dialog non-cancellable and leaves out the cancel
                // button, so the only way out is the settings screen.
                dialogBuilder.setCancelable(!forceInstall);
                dialogBuilder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openUnknownSourcesSettings();
                                dialogInterface.dismiss();
                            }
                        });
                if (!forceInstall) {
                    dialogBuilder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
                dialogBuilder.create().show();
            } else {
                // Permission present: the dialog is built from the stored info, and
                // showUpgradeDialog shows nothing for a null info.
                showUpgradeDialog((UpdateInfo) PreferenceUtils.getSerializable(this, "update"));
            }
        } else {
            showUpgradeDialog((UpdateInfo) PreferenceUtils.getSerializable(this, "update"));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // The package: URI opens the unknown-sources switch for this app only; the result comes
        // back tagged with UNKNOWN_SOURCES_REQUEST_CODE.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, UNKNOWN_SOURCES_REQUEST_CODE);
    }

    /**
     * 显示对应的版本升级更新dialog
     */
    private void showUpgradeDialog(UpdateInfo updateInfo) {
        List<String> descs = null;
        if (updateInfo != null && updateInfo.status) {
            // Kept final so the listener's download path can build the APK file name from it.
            final String version = updateInfo.version;
            if ("force".equals(updateInfo.upgrade_type)) {
                // 强制更新
                try {
                    // The description is split on the full-width semicolon into one line per
                    // change, e.g. "A；B" gives [A, B]; an empty or missing description falls back
                    // to a single default line.
                    if (!TextUtils.isEmpty(updateInfo.description)) {
                        descs = Arrays.asList(updateInfo.description.split("；"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (descs == null) {
                    descs = new ArrayList<>();
                    descs.add("修复了部分bug");
                }
                new UpgradeDialog(this, descs, false,
                                updateInfo.version, new UpgradeDialog.OnDialogActionListener() {
                            @Override
                            public void onButtonClick() {
                                // The forced path downloads in the foreground: a non-cancellable
                                // horizontal progress dialog is updated from download progress
                                // events on the bus, and the completion callback here does
                                // nothing.
                                final ProgressDialog progressDialog =
                                        new ProgressDialog(PrintAccessActivity.this);
                                progressDialog.setTitle("正在下载...");
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                ApkDownloader.download(PrintAccessActivity.this, updateInfo.url,
                                        sdcardPathDir + getString(R.string.app_name)
                                                + "_V" + version + ".apk",
                                        new ApkDownloader.DownloadCallback() {
                                            @Override
                                            public void onDownloaded() { }
                                        });
                                subscribeDownloadProgress(progressDialog);
                                // Back cannot close the progress dialog: a press more than 3 s
                                // after the last one shows a toast, and a press within 3 s
                                // finishes the activity and ends the process. Since
                                // lastBackPressTime starts at 0, the first press always toasts;
                                // presses at t=0 and t=2 s exit, while presses at t=0 and t=5 s
                                // each show the toast.
                                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode,
                                                         KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK &&
                                                event.getAction() == KeyEvent.ACTION_DOWN) {
                                            if (System.currentTimeMillis() - lastBackPressTime >
                                                    3000) {
                                                ToastUtils.showToast("再按一次退出程序");
                                                lastBackPressTime = System.currentTimeMillis();
                                                return true;
                                            } else {
                                                finish();
                                                System.exit(0);
                                                return true;
                                            }
                                        }
                                        return false;
                                    }
                                });
                            }

                            @Override
                            public void onCancel() { }
                        })
                        .show();

            } else {
                // 普通更新
                try {
                    if (!TextUtils.isEmpty(updateInfo.description)) {
                        descs = Arrays.asList(updateInfo.description.split("；"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (descs == null) {
                    descs = new ArrayList<>();
                    descs.add("修复了部分bug");
                }

                new UpgradeDialog(this, descs, true, updateInfo.version, new UpgradeDialog
                        .OnDialogActionListener() {
                    @Override
                    public void onButtonClick() {
                        // The optional path sets the shared isDownloading flag and hands the
                        // download to DownloadService; no progress dialog is shown here.
                        Constants.isDownloading = true;
                        DownloadService.start(PrintAccessActivity.this, updateInfo.url,
                                sdcardPathDir + getString(R.string.app_name)
                                        + "_V" + version + ".apk");
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }
        }
    }

    private void subscribeDownloadProgress(final ProgressDialog progressDialog) {
        // Shows the dialog and listens for every DownloadProgressEvent on the bus; onError
        // subscribes again with the same dialog, replacing downloadSubscription.
        progressDialog.show();
        downloadSubscription = RxBus.getInstance().toObservable(DownloadProgressEvent.class)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        subscribeDownloadProgress(progressDialog);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleProgress((DownloadProgressEvent) o);
                    }

                    public void handleProgress(DownloadProgressEvent downloadProgress) {
                        // Percentage rounded to the nearest integer, e.g. 512 of 2048 bytes gives
                        // round(25.0) = 25 and 1 of 3 gives round(33.33) = 33. With a total of 0,
                        // 0 bytes read gives NaN, which rounds to 0; any bytes read give infinity,
                        // which Math.round clamps to Long.MAX_VALUE and the int cast truncates to
                        // -1.
                        int progress = (int) Math.round((double) downloadProgress.getBytesRead() /
                                (double) downloadProgress.getTotal() * 100);
                        progressDialog.setProgress(progress);
                    }

                });
    }

    private void subscribeCommunityEvent() {
        // Any ReservedHolder posted on the bus moves the user to the community tab; the payload
        // itself is not read, and errors are ignored.
        subscription = RxBus.getInstance().toObservable(ReservedHolder.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleReserved((ReservedHolder) o);
                    }

                    public void handleReserved(ReservedHolder reservedHolder) {
                        // Selecting the menu item also fires navigationListener, which switches to
                        // the community fragment; the switch below then runs the same switch a
                        // second time.
                        bottomNavigation.setSelectedItemId(R.id.navigation_discovery);
                        if (communityFragment != null) {
                            switchFragment(communityFragment, COMMUNITY_FLAG);
                        }
                    }
                });
    }

    private void showDefaultFragment() {
        switchFragment(printHomeFragment, PRINT_DEVICE_FLAG);
    }

    /**
     * Builds one transaction that hides every known fragment, then adds the target with its tag on
     * first use or shows it otherwise; showAndCommit commits and runs it immediately. A null
     * fragment changes nothing, and currentTab keeps its value.
     */
    public void switchFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            hideAllFragments(fragmentTransaction);
            Log.e("Irvin", "fragment.isAdded():" + fragment.isAdded());
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.content, fragment, tag);
            } else {
                fragmentTransaction.show(fragment);
            }
            showAndCommit(fragmentTransaction, fragment);
            // Compared by identity: any fragment other than the print and community instances
            // counts as tab 3.
            currentTab = fragment == printHomeFragment ? 1 : fragment == communityFragment ? 2 : 3;
        }
    }

    /**
     * The bottom tab on display (see currentTab). WifiPingToPrinter pings the printer only while
     * this is non-zero.
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * commitAllowingStateLoss lets a switch happen after onSaveInstanceState without throwing, and
     * executePendingTransactions runs it at once so isAdded is already true for the next
     * switchFragment call.
     */
    public void showAndCommit(FragmentTransaction fragmentTransaction, Fragment fragment) {
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Null fragments are skipped, so this still works after onDestroy has dropped the references.
     */
    public void hideAllFragments(FragmentTransaction fragmentTransaction) {
        hideFragment(fragmentTransaction, printHomeFragment);
        hideFragment(fragmentTransaction, communityFragment);
        hideFragment(fragmentTransaction, userInfoFragment);
    }

    private void hideFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the print fragment first; then only the unknown-sources request
        // runs the install check again, with the force flag taken from the stored update info.
        printHomeFragment.onActivityResult(requestCode, resultCode, data);
        Logger2.d("requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == UNKNOWN_SOURCES_REQUEST_CODE) {
            UpdateInfo updateInfo = (UpdateInfo) PreferenceUtils.getSerializable(this, "update");
            if (updateInfo != null && updateInfo.upgrade_type != null && updateInfo.upgrade_type.equals("force")) {
                // 强制更新
                handleUpdateInstall(true);
            } else if (updateInfo != null) {
                // 非强制更新
                handleUpdateInstall(false);
            }
        }
    }

    /**
     * Delivers a result to a fragment and then, depth first, to every non-null fragment in its
     * child manager and their children.
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode,
                                        Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        Logger2.d("PrintAccessActivity,handleResult," + requestCode + "," + resultCode + "," +
                data);

        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    dispatchActivityResult(f, requestCode, resultCode, data);
                }
            }
        }

        if (fragments == null) {
            Logger2.d("PrintAccessActivity1111");
        }
    }

    @Override
    public void onBackPressed() {
        // HandleBackUtil lets a visible fragment use the back press; otherwise the task moves to
        // the background instead of finishing, so onDestroy does not run and the print service
        // keeps going.
        boolean handled = HandleBackUtil.handleBackPress(this);
        Logger2.e("onBackPressed," + !handled);
        if (!handled) {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the print service started in initPrinter, calls onDestroy on each fragment and
        // drops the references, then ends both bus subscriptions.
        super.onDestroy();
        setPrintServiceRunning(false);
        Logger2.e("onDestroy");
        printHomeFragment.onDestroy();
        printHomeFragment = null;
        communityFragment.onDestroy();
        communityFragment = null;
        userInfoFragment.onDestroy();
        userInfoFragment = null;
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
            downloadSubscription = null;
        }
    }

    /**
     * 意外退出重启程序时,避免指针空异常
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Recreates any missing fragment before the framework restores state; only a missing print
        // fragment also triggers showing the default tab.
        Logger2.e("onRestoreInstanceState");
        //避免指针空异常
        if (printHomeFragment == null) {
            printHomeFragment = PrintHomeFragment.newInstance();
            showDefaultFragment();
        }

        if (communityFragment == null) {
            communityFragment = CommunityFragment.newInstance();
        }
        if (userInfoFragment == null) {
            userInfoFragment = UserInfoFragment.newInstance();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    //当Activity销毁的时候，Activity的FragmentManager会存Activity当时Fragment的状态
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger2.e("onSaveInstanceState");
        if (outState != null) {
            // super is not called, so no view or fragment state is saved; the key that the support
            // FragmentActivity reads for fragment state is also set to null, leaving nothing to
            // restore, so a recreated activity builds new fragments in onCreate.
            outState.putParcelable("android:support:fragments", null);
        }
    }

    public int getConnectMode() { return connectMode; }

    /**
     * Writes the static field, so the mode is shared by every instance.
     */
    public void setConnectMode(int mode) {
        Logger2.d("设置了连接模式，" + mode);
        connectMode = mode;
    }

    public void setConnectStatus(int status) { connectStatus = status; }

    public int getPrinterIpType() {
        String ip = getPrinterIp();
        if (ip != null) {
            if (ip.equals(AppConstants.directPrinterIp())) {
                return 2;
            } else {
                return 1;
            }
        } else
            return 0;
    }


    /**
     * One discovered printer; addPrinter reads and writes its fields directly. Models 0 and 1 are
     * the only codes the helpers below recognise, mapped to the "_universal" and "_multi"
     * suffixes.
     */
    public class PrinterInfo {
        String name;
        String ipAddress;
        String serial_num;
        int model;

        public PrinterInfo() {
        }

        public PrinterInfo(String name, String ipAddress, int model, String serial_num) {
            this.name = name;
            this.ipAddress = ipAddress;
            this.model = model;
            this.serial_num = serial_num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public int getModel() {
            return model;
        }

        public String getSerialNum() {
            return serial_num;
        }

        @Override
        public String toString() {
            return "PrinterNames{" +
                    "name='" + name + '\'' +
                    ", ipAddress='" + ipAddress + '\'' +
                    ", serial_num='" + serial_num + '\'' +
                    ", model=" + model +
                    '}';
        }

        /**
         * True once the printer has reported its state after the ready request of selectPrinter
         * (printerState 2).
         */
        public boolean isReady() {
            // Reads the activity-wide static printerState, so every entry gives the same answer,
            // not only the selected printer.
            return printerState == 2;
        }

        /**
         * Craft-print support, which only the multi model (1) has.
         */
        public boolean hasAdvancedSupport() {
            return isKnownModel() && !isUniversalModel();
        }

        public boolean isUniversalModel() {
            switch (this.getModel()) {
                case 0:
                    return true;

                default:
                    return false;
            }
        }

        public boolean isKnownModel() {
            switch (this.getModel()) {
                case 0:
                case 1:
                    return true;

                default:
                    return false;
            }
        }

        /**
         * Accepts exactly models 0 and 1, the same codes as isKnownModel; the status and event
         * checks below match the same set.
         */
        public boolean isKnownModelForJobs() {
            switch (this.getModel()) {
                case 0:
                case 1:
                    return true;

                default:
                    return false;
            }
        }

        public boolean isKnownModelForStatus() {
            switch (this.getModel()) {
                case 0:
                case 1:
                    return true;

                default:
                    return false;
            }
        }

        public boolean isKnownModelForEvents() {
            switch (this.getModel()) {
                case 0:
                case 1:
                    return true;

                default:
                    return false;
            }
        }

        /**
         * Only model 0 returns true.
         */
        public boolean isUniversalPaperModel() {
            switch (this.getModel()) {
                case 0:
                    return true;
                case 1:
                    return false;
                default:
                    return false;
            }
        }

        /**
         * Passes the raw model code to the PaperTable singleton, which maps it to the paper model
         * number and standard size.
         */
        public int getPaperModelNum() {
            int model = this.getModel();
            return PaperTable.getInstance().getPaperModelNum(model);
        }

        public int getStandardPaperSize() {
            int model = this.getModel();
            return PaperTable.getInstance().getStandardPaperSize(model);
        }

        /**
         * Returns null for any model other than 0 or 1.
         */
        public String getModelSuffix() {
            String modelStr = null;

            switch (this.getModel()) {
                case 0:
                    modelStr = "_universal";
                    break;
                case 1:
                    modelStr = "_multi";
                    break;
            }

            return modelStr;
        }

        /**
         * Returns 0 for models other than 0 and 1, since no drawable is assigned for them.
         */
        public int getLargeIconRes() {
            int res = 0;

            switch (this.getModel()) {
                case 0:
                    res = R.drawable.printer_icon_large_universal;
                    break;
                case 1:
                    res = R.drawable.printer_icon_large_multi;
                    break;
            }

            return res;
        }
    }

    public void initPrinter() {
        DataComponent.setParent(this);
        printerUi = ErrorAlertManager.getInstance(this);
        setPrintServiceRunning(true);
        setPrinterIp("0.0.0.0");
        printerDatabase = PrinterSQLiteManage.getSQLiteManage();
        pingToPrinter = WifiPingToPrinter.getInstance();
    }

    /**
     * Both branches target VeritePrintService; onDestroy calls this with false to stop the service
     * started by initPrinter.
     */
    public void setPrintServiceRunning(boolean running) {
        if (running) {
            Intent intent = new Intent(this, VeritePrintService.class);
            startService(intent);
        } else {
            Intent intent = new Intent(this, VeritePrintService.class);
            stopService(intent);
        }
    }

    public void setPrinterChangeListener(PrinterChangeListener listener) {
        printerChangeListener = listener;
    }

    /**
     * Empties the shared list but leaves selectedPrinterIndex unchanged; getSelectedPrinterIndex
     * still reports -1 while the list is empty.
     */
    public void clearPrinters() {
        printerList.clear();
    }

    /**
     * Merges one discovery result into the shared list, keyed by serial number: a known serial has
     * its model, address and (if non-empty) name updated in place, and a new serial is inserted at
     * the front. The entry is then written to the database with the current time, the
     * printer-choice screen may open, and the listener receives the entry. The method is
     * synchronized on this activity, so concurrent calls update the list one at a time.
     */
    public synchronized void addPrinter(String serviceName, String address, int model, String
            serial_num) {
        Logger2.d("addPrinterName");
        Logger2.d("Name : " + serviceName);
        Logger2.d("ip : " + address);
        Logger2.d("model : " + model);
        Logger2.d("serial_num : " + serial_num);
        // 获取打印机列表上面的打印机名字
        PrinterInfo printerInfo = null;
        String printerNames = null;
        String hoursHomeName = "FUNAI ";
        // A fixed six-character prefix (five letters and a space) is removed, ignoring case, e.g.
        // that prefix followed by "X100" gives "X100"; other names pass through unchanged.
        if (serviceName.toLowerCase().startsWith(hoursHomeName.toLowerCase())) {
            printerNames = serviceName.substring(6);
        } else {
            printerNames = serviceName;
        }

        //Using settings for storing the name and IP address.
        SettingsManager settings = SettingsManager.getInstance(this);

        // Created here on the first discovery, since nothing else initialises the static list.
        if (printerList == null) {
            printerList = new ArrayList<>();
        }

        // 查询打印机列表中是否已有相同序列号的打印机
        boolean found = false;
        for (int i = 0; i < printerList.size(); i++) {
            // Every stored entry needs a non-null serial_num, or equals throws; a null serial
            // argument just never matches an existing entry.
            if (printerList.get(i).serial_num.equals(serial_num)) {
                found = true;
                Logger2.d("Printer Name alrady added,更新名字," + printerList.get(i).ipAddress
                        + "," + address);
                printerInfo = printerList.get(i);
                printerInfo.model = model;
                if (!TextUtils.isEmpty(printerNames)) {
                    printerInfo.name = printerNames;
                }
                printerInfo.ipAddress = address;
                printerList.set(i, printerInfo);
                Logger2.d("Change Printer(" + i + ") : " + printerInfo.name + ", Model : " +
                        printerInfo.model + ",IP:" + printerInfo.ipAddress);

                // Settings key 17 receives the stripped name both when an entry is updated and
                // when one is inserted.
                settings.setString(17, printerNames);
            }
        }

        if (!found) {
            printerInfo = new PrinterInfo(printerNames, address, model, serial_num);
            // Index 0 puts the newest discovery first and shifts every earlier entry up by one.
            printerList.add(0, printerInfo);
            Logger2.d("添加了打印机Add New Printer : " + printerInfo.name + ", Model : " +
                    printerInfo.model + "," + printerInfo.ipAddress + "," +
                    printerInfo.serial_num);
            Logger2.d("~~~~~~~setupdate addPrinterNameSize：" + printerList.size());
            settings.setString(17, printerNames);
        }

        //保存数据库
        if (printerDatabase.hasData(serial_num)) {
            // 数据库有记录，更新
            Logger2.e("添加打印机，数据库有信息，更新信息，" + serial_num);
            // Insert or update by serial, so the table keeps one row per printer with its latest
            // name, address, model and time.
            printerDatabase.updateAll(printerInfo.name, printerInfo.ipAddress,
                    printerInfo.serial_num, printerInfo.model, System
                            .currentTimeMillis());
        } else {
            // 数据库没有记录，插入
            Logger2.e("添加打印机，数据库没有信息，添加信息，" + serial_num + "," + address + "," +
                    printerNames);
            printerDatabase.insertData(printerInfo.name, printerInfo.ipAddress,
                    printerInfo.serial_num, printerInfo.model, System
                            .currentTimeMillis());
        }

        //打印机列表大于1时，按需自动进行跳转
        if (printerList.size() > 1 && !redirected) {
            // With two or more printers and no redirect yet in this search, the previous printer
            // is looked up: its IP from settings key 21, its serial from DataComponent, falling
            // back to key 54 and then 56; selectPrinter writes keys 21 and 54.
            String oldIp = settings.getString(21);
            String oldserial = DataComponent.getBeforePrinterSerial();
            if (oldserial == null || oldserial.equals("")) {
                SettingsManager settings2 = SettingsManager.getInstance(PicApplication
                        .getContext());
                oldserial = settings2.getString(54);
                if (oldserial == null || oldserial.equals("")) {
                    oldserial = settings2.getString(56);
                }
                SettingsManager.clear();
            }

            //--------------添加打印机后，之前的打印机----------------
            Logger2.d("添加打印机后，之前的oldIp: " + oldIp + "," + oldserial);
            boolean listmatchip = false;
            boolean listmatchserial = false;
            final NsdJmdns nsdJmdns = NsdJmdns.getInstance(this);
            // Both values unknown means no printer has been used before: discovery stops on a
            // background thread and the choice screen (ContentActivity with key_fragment 5) opens.
            if (oldIp == null && oldserial == null) {
                Logger2.d("从未添加打印机，发现两台，进行跳转选择。: " + oldIp + "," + oldserial);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 停止搜索打印机
                        nsdJmdns.stopSearch();
                    }
                });
                thread.start();
                redirected = true;
                Intent intent = new Intent(this, ContentActivity.class)
                        .putExtra("key_fragment", 5);
                startActivity(intent);
            } else {
                // 检查收到的打印表：
                for (int i = 0; i < printerList.size(); i++) {
                    PrinterInfo printerInfo1 = printerList.get(i);
                    Logger2.d("添加打印机，信息: printerNames" + printerInfo1.toString() + ",oldIp：" +
                            oldIp + ",oldserial：" + oldserial);
                    if (oldIp != null) {
                        if (printerInfo1.ipAddress.equals(oldIp)) {
                            listmatchip = true;
                        }
                    }
                    if (oldserial != null) {
                        if (printerInfo1.serial_num.equals(oldserial)) {
                            listmatchserial = true;
                        }
                    }
                }

                // Staying on the current screen needs the old IP and the old serial each to appear
                // somewhere in the list, not necessarily in the same entry. E.g. if the old
                // printer comes back with a new address, the serial matches but the IP does not,
                // so the choice screen opens; a null old IP or serial always leads to the
                // redirect.
                if (listmatchip && listmatchserial) {
                    // 检查收到的打印列表，如果找到以前的打印机，什么都不做
                } else {
                    Logger2.d("连接过打印机，但是没有在新的列表里面，就进行跳转。: " + oldIp + "," + oldserial);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 停止搜索打印机
                            nsdJmdns.stopSearch();
                        }
                    });
                    thread.start();
                    // Set before startActivity so further discoveries in this search skip the
                    // whole block.
                    redirected = true;
                    Intent intent = new Intent(this, ContentActivity.class)
                            .putExtra("key_fragment", 5);
                    startActivity(intent);
                }
            }

        }

        // printerInfo is not null here: it is either the updated entry or the new one.
        if (printerChangeListener != null) {
            printerChangeListener.onPrinterChanged(printerInfo);
        }

        SettingsManager.clear();
    }

    /**
     * Forgets the current printer before a new search: nothing is selected, the IP goes back to
     * its start value, the connect mode is "none" and a later multi-printer result may redirect
     * to the printer choice again.
     */
    public void resetPrinter() {
        selectedPrinterIndex = -1;
        setConnectMode(0);
        setPrinterIp("0.0.0.0");
        redirected = false;
    }

    /**
     * Before a search on the printer's own hotspot: the current printer is forgotten.
     */
    public void prepareDirectSearch() {
        resetPrinter();
    }

    /**
     * Before a search on the local network: the current printer is forgotten.
     */
    public void prepareLanSearch() {
        resetPrinter();
    }

    /**
     * Called by NpaCommand when an alert container arrives from the printer. Nothing in the app
     * observes it, so it is only logged.
     */
    public void notifyContainerReceived() {
        Logger2.d("notifyContainerReceived");
    }

    public void setRedirected(boolean data) {
        redirected = data;
    }

    /**
     * Removes at most the first entry with a matching name.
     */
    public void removePrinterByName(String name) {
        if (printerList == null || printerList.isEmpty()) {
            return;
        }

        for (int i = 0; i < printerList.size(); i++) {
            if (printerList.get(i).name.equals(name)) {
                printerList.remove(i);
                return;
            }
        }
    }

    /**
     * Removes at most the first entry with a matching address.
     */
    public void removePrinterByIp(String ip) {
        if (printerList == null || printerList.isEmpty()) {
            return;
        }

        for (int i = 0; i < printerList.size(); i++) {
            if (printerList.get(i).ipAddress.equals(ip)) {
                printerList.remove(i);
                return;
            }
        }
    }

    /**
     * Compares serials with equals, so an entry with a null serial_num throws.
     */
    public boolean hasPrinterWithSerial(String serial) {
        if (printerList == null || printerList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < printerList.size(); i++) {
            if (printerList.get(i).serial_num.equals(serial)) {
                return true;
            }
        }

        return false;
    }

    public interface PrinterChangeListener {
        public abstract void onPrinterChanged(PrinterInfo printer);
    }

    /**
     * Returns 0 for both a null and an empty list.
     */
    public int getPrinterCount() {
        if (printerList == null || printerList.isEmpty()) {
            return 0;
        }

        return printerList.size();
    }

    /**
     * Returns the shared static list itself, not a copy, and null before the first addPrinter.
     */
    public ArrayList<PrinterInfo> getPrinterList() {
        return this.printerList;
    }

    /**
     * Returns null for a negative index, a missing or empty list, or an index past the end; e.g.
     * with 2 printers, index 2 gives null.
     */
    public static PrinterInfo getPrinterAt(int no) {
        if (no < 0) {
            return null;
        }

        if (printerList == null) {
            return null;
        }

        if (printerList.isEmpty()) {
            return null;
        }

        if (!(no < printerList.size())){
            return null;
        }

        return printerList.get(no);
    }

    /**
     * Returns -1 whenever the list is null or empty, whatever index is stored.
     */
    public static int getSelectedPrinterIndex() {
        if (printerList == null) {
            return -1;
        }

        if (printerList.isEmpty()) {
            return -1;
        }

        return selectedPrinterIndex;
    }

    /**
     * Makes entry no the current printer and starts talking to it; out-of-range indices are
     * ignored and TYPE is only logged. The old printer gets an alert-clear command and the NPA
     * task restarts with an empty queue. Then the new address and serial go to DataComponent,
     * WifiNetwork and settings, setup commands are chosen by model and easy-setup mode, status
     * queries are queued, and a PrinterMsgEvent(0) is posted.
     */
    public void selectPrinter(int no, String TYPE) {
        Logger2.d("setSelectPrinter():  no=" + no + ",TYPE:" + TYPE);
        if (no < 0 || getPrinterCount() <= no) {
            Logger2.d("setSelectPrinter(): Invalid argument. no=" + no);
            return;
        }

        if (printerList == null) {
            return;
        }

        if (printerList.size() <= 0) {
            return;
        }

        // Stop old printer's status automatically
        NpaCommand npaCommand = NpaCommand.getInstance();
        String oldipStr = null;
        PrinterInfo pi = getPrinterAt(getSelectedPrinterIndex());
        if (pi != null) {
            oldipStr = pi.getIpAddress();
        }
        if (oldipStr != null) {
            Logger2.d("oldPrinter IP addr: " + oldipStr);
            // The queue is emptied first, so the alert clear is the only command waiting for the
            // old address.
            npaCommand.removeCommandAll();
            npaCommand.startTask();
            npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_CLEAR, oldipStr);
        }
        try {
            // The 300 ms pause blocks the calling thread and gives the queued alert clear time to
            // go out before stopTask; the restarted task then starts the new printer's commands
            // with an empty queue.
            Thread.sleep(300);
        } catch (InterruptedException ignored) {
        }
        npaCommand.stopTask();
        npaCommand.removeCommandAll();
        npaCommand.startTask();

        // Stored before the model checks below, which read the selection back through
        // getPrinterAt(getSelectedPrinterIndex()).
        selectedPrinterIndex = no;
        resetInkAndPaperStates();
        DataComponent.setPrintedPage(-1);
        //Receive printer IP addr when printer is selected
        String ipStr = printerList.get(no).getIpAddress();
        String token = printerList.get(no).getSerialNum();
        // Read now, before setBeforePrinterSerial("") near the end clears it, so the easy-setup
        // branch can compare it with this printer's serial.
        String beforeprinterSerial = DataComponent.getBeforePrinterSerial();

        Logger2.d("SetPrinter IPAddress(" + no + ") : " + ipStr);
        DataComponent.set_ssid_request(false);
        if (pingToPrinter != null) {
            pingToPrinter.resetPingErrCount();
        }
        WifiNetwork wifiNetwork = WifiNetwork.getInstance(this);
        DataComponent.setPrinterSerial(token);
        setPrinterIp(ipStr);

        SettingsManager settings = SettingsManager.getInstance(PicApplication.getContext());
        // Keys 21 and 54 are what addPrinter reads later to recognise this printer in a new
        // search.
        settings.setString(21, ipStr);
        settings.setString(23, printerList.get(no).getName());
        settings.setString(24, printerList.get(no).getIpAddress());
        settings.setString(54, printerList.get(no).getSerialNum());
        settings.setInt(25, printerList.get(no).getModel());

        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_CLEAR, ipStr);

        if ((printerList.get(no)).isKnownModel()) {
            // Key 54 was set to this serial a few lines up, so whenever flag 55 is true both are
            // cleared here, undoing that write.
            if (settings.getBoolean(55) && settings.getString
                    (54) != null && settings.getString(54).equals
                    (getPrinterAt(getSelectedPrinterIndex()).getSerialNum())) {
                settings.setBoolean(55, false);
                settings.setString(54, null);
            }
            // Easy-setup modes 6 and 2 take the branch further down that compares with the
            // previous serial; every other mode checks key 56 instead.
            if ((DataComponent.getEasysetupMode() != 6)
                    && DataComponent.getEasysetupMode() != 2) {
                if (settings.getString(56) != null) {
                    if (settings.getString(56).equals(getPrinterAt
                            (getSelectedPrinterIndex()).getSerialNum())) {
                        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_EXT_WIFICONNECT_TIMEOUT_CLEAR, ipStr);
                        if (getPrinterAt(getSelectedPrinterIndex()).isUniversalModel()) {
                            npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_INITIALSETUP_FINISH, ipStr);
                            npaCommand.setNpaAddUnSubscribe(144, 8, ipStr);
                            settings.setString(56, null);
                        }

                    }
                } else {
                    // pageCount becomes 4 before the setup-status query; endPrinterStatus treats
                    // any non-zero value as a setup in progress.
                    setPrintStatusFlag(4);
                    npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_INITIALSETUP_STATUS, ipStr);
                }


            } else {
                // Only selecting again the printer that was current before (same serial) ends its
                // setup, and endPrinterStatus acts only if pageCount is non-zero.
                if (beforeprinterSerial != null) {
                    if (beforeprinterSerial.equals(token)) {
                        // 发送结束指令
                        Logger2.d("SENDTYPE_EXT_WIFICONNECT_TIMEOUT_CLEAR");
                        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_EXT_WIFICONNECT_TIMEOUT_CLEAR, ipStr);
                        endPrinterStatus();

                        settings.setString(56, null);
                    }
                }
            }

        } else {

            // Unknown models get pageCount 0, so a later endPrinterStatus sends nothing.
            setPrintStatusFlag(0);
        }

        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_CURRENT_FWVER, ipStr);
        Logger2.d("NPACMD_SEND PRINTER FOUND NPACMD_SEND");
        Logger2.d("SelectPrinter : IP :" + getPrinterIp());
        // 获取打印机信息
        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_EXTENDED_ALERT_BYTE_SET, ipStr);
        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_REQUEST_DEVCHAR, ipStr);
        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_NPA_NOWALERTSTATUS, ipStr);


        if ((printerList.get(no)).isKnownModel()) {
            String wifiIP = wifiNetwork.getOwnIP();
            // When the phone's own IP contains the direct-network prefix it is on the printer's
            // own network, and a setup session starts; otherwise a status command (16, 1) is sent,
            // as for unknown models.
            if ((wifiIP != null) && (wifiIP.contains(AppConstants.directNetPrefix()))) {
                //开始打印机状态
                startPrinterStatus();
            } else {
                npaCommand.sendPrinterStatusCommand(16, ipStr, 1);
            }
        } else {
            npaCommand.sendPrinterStatusCommand(16, ipStr, 1);
        }

        //更新 准备打印页面
        requestPrinterReady();
        DataComponent.setMainMenuBtn(false);
        Logger2.d("selectPrinter");
        Logger2.d("SelectPrinter(ipStr) : " + ipStr);
        DataComponent.setCraftPrnPaperTypeNum(-1);
        // Clearing the previous serial means the easy-setup comparison above can match only on the
        // first selection after it was set.
        DataComponent.setBeforePrinterSerial("");
        if (printerList.get(no).getModel() == 0) {
            printerUi.setModelInfo(1, 32);

        } else if (printerList.get(no).getModel() == 1) {
            printerUi.setModelInfo(2, 32);

        } else {
            printerUi.setModelInfo(0, 0);
        }


        // Sent to the printer IP held by WifiNetwork rather than to ipStr, before WifiNetwork's
        // state is cleared.
        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_CONNECTIONTIMEOUT, wifiNetwork.getPrinterIP());
        wifiNetwork.clear();

        // Subscribers of PrinterMsgEvent on the bus learn that the selection changed.
        RxBus.getInstance().post(new PrinterMsgEvent(0));
    }

    /**
     * Runs only while pageCount is non-zero and resets it to 0 before sending the finish and
     * unsubscribe commands, so a second call does nothing; e.g. the 5 s timer from
     * startPrinterStatus sends nothing if selectPrinter already ended the session.
     */
    public void endPrinterStatus() {
        Logger2.e("设置了打印机状态，END");
        NpaCommand npaCommand = NpaCommand.getInstance();
        if ((UiConstants.pageCount != 0)) {
            UiConstants.pageCount = 0;
            npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_INITIALSETUP_FINISH,
                    getPrinterIp());
            npaCommand.setNpaAddUnSubscribe(144,
                    8, getPrinterIp());
        }
    }

    /**
     * Opens a setup session on the current IP (language, callback registration, start) with
     * pageCount 1, then schedules endPrinterStatus on the main thread for 5000 ms later; the
     * easy-setup mode is reset to 0 at once, not when the session ends.
     */
    public void startPrinterStatus() {
        Logger2.e("设置了打印机状态，START");
        NpaCommand npaCommand = NpaCommand.getInstance();
        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_SET_LANGUAGE,
                getPrinterIp());
        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_INITIALSETUP_CALLBACK,
                getPrinterIp());
        UiConstants.pageCount = 1;
        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_INITIALSETUP_START,
                getPrinterIp());
        // 5秒后结束打印机状态
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                endPrinterStatus();
            }
        }, 5000);
        DataComponent.setEasysetupMode(0);
    }

    /**
     * Writes the static field, so the new state is seen by every instance and by
     * PrinterInfo.isReady.
     */
    public void setPrinterState(int printerState) {
        this.printerState = printerState;
    }

    public void requestPrinterReady() {
        NpaCommand npaCommand = NpaCommand.getInstance();
        // 1 marks the request as sent; PrinterInfo.isReady reports ready only after
        // setPrinterState stores 2.
        printerState = 1;

        npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_DEVICE_STATUS, getPrinterIp());
    }

    /**
     * Resets only indexes 0 and 1 of each UiConstants array, while the setters below loop over the
     * full array lengths.
     */
    public void resetInkAndPaperStates() {
        //When changing the printer, clear the information about the former printer.
        UiConstants.pageScales[0] = 100;
        UiConstants.pageScales[1] = 100;
        UiConstants.enabledFlags[0] = false;
        UiConstants.enabledFlags[1] = false;
        UiConstants.selectedFlags[0] = false;
        UiConstants.selectedFlags[1] = false;
        UiConstants.hiddenFlags[0] = false;
        UiConstants.hiddenFlags[1] = false;
        UiConstants.pageCounters[0] = 0;
        UiConstants.pageCounters[1] = 0;
        UiConstants.lockedFlags[0] = false;
        UiConstants.lockedFlags[1] = false;
    }

    public void setPrintStatusFlag(int flag) {
        UiConstants.pageCount = flag;
    }

    public String getPrinterIp() {
        return printerIp;
    }

    /**
     * Keeps the activity's IP and WifiNetwork's printer IP the same, and clears WifiNetwork after
     * every change.
     */
    public void setPrinterIp(String ip) {
        printerIp = ip;
        Logger2.d("Set PrinterIP : " + ip);
        WifiNetwork wifiNetwork = WifiNetwork.getInstance(this);//wifi操作管理器
        wifiNetwork.setPrinterIP(ip);
        wifiNetwork.clear();
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public void setPrinterPort(int port) {
        printerPort = port;
    }

    /**
     * Copies as many values as UiConstants.pageCounters holds, so inkCounts must be at least that
     * long or an ArrayIndexOutOfBoundsException is thrown; extra values are ignored.
     */
    public void setInkCounts(int[] inkCounts) {
        for (int i = 0; i < UiConstants.pageCounters.length; i++) {
            UiConstants.pageCounters[i] = inkCounts[i];
        }
    }

    /**
     * The index is not checked; only slots that exist in UiConstants.pageScales are valid.
     */
    public int getInkLevel(int no) {
        return UiConstants.pageScales[no];
    }

    public int getInkCount(int no) {
        return UiConstants.pageCounters[no];
    }

    /**
     * Both arguments are read up to the length of UiConstants.pageScales, and enabledFlags is
     * written at the same indexes, so all four arrays need at least that many slots.
     */
    public void setInkLevels(int[] inkLevels, boolean[] validates) {
        for (int i = 0; i < UiConstants.pageScales.length; i++) {
            UiConstants.pageScales[i] = inkLevels[i];
            UiConstants.enabledFlags[i] = validates[i];
        }
        Logger2.d("setupdate setInkLevel");
    }

    /**
     * An error update also unlocks every slot; both arguments must be at least as long as
     * UiConstants.hiddenFlags.
     */
    public void setErrorFlags(boolean[] hiden, boolean[] select) {
        for (int i = 0; i < UiConstants.hiddenFlags.length; i++) {
            UiConstants.hiddenFlags[i] = hiden[i];
            UiConstants.selectedFlags[i] = select[i];
            UiConstants.lockedFlags[i] = false;
        }
    }

    /**
     * Unlike setErrorFlags, this sets the lock state from lock instead of clearing it; all three
     * arguments are read up to the length of hiddenFlags.
     */
    public void setWarningFlags(boolean[] lock, boolean[] hiden, boolean[] select) {
        for (int i = 0; i < UiConstants.hiddenFlags.length; i++) {
            UiConstants.lockedFlags[i] = lock[i];
            UiConstants.hiddenFlags[i] = hiden[i];
            UiConstants.selectedFlags[i] = select[i];
        }
    }

    public int getSetupState() {
        return setupState;
    }

    public void setSetupStateReady() {
        setupState = 1;
    }

    public void setSetupStateBusy() {
        setupState = 2;
    }

    public void resetSetupState() {
        setupState = 0;
    }

    public void restoreSetupState() {
        setupState = savedSetupState;
    }

    /**
     * Clears only the hidden, selected and locked flags; unlike resetInkAndPaperStates, levels,
     * counters and enabled flags are kept.
     */
    public void clearPrinterFlags() {
        for (int i = 0; i < UiConstants.hiddenFlags.length; i++) {
            UiConstants.hiddenFlags[i] = false;
            UiConstants.selectedFlags[i] = false;
            UiConstants.lockedFlags[i] = false;
        }
    }

}
