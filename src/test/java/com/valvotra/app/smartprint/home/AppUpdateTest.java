/*
 * Drives the home screen's update flow against the shared test backend: each test publishes an app
 * version with notes and APK bytes, opens PrintAccessActivity and follows what appears. An
 * optional update hands the download to DownloadService, which the test runs by hand, while a
 * forced one downloads behind a progress dialog that cannot be dismissed. Both must end by
 * starting the package installer through the app's FileProvider, with the same bytes written to
 * the updates folder. Each test logs in a new user, and the published version is cleared after
 * each one.
 */
package com.valvotra.app.smartprint.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.valvotra.app.common.ui.view.dialog.UpgradeDialog;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.setting.DownloadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The update check the home screen makes at start, and the download and install that follow. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * APK payload the backend serves; backend() fills it so byte i holds the low 8 bits of i * 31,
     * e.g. i = 9 gives 279, stored as 23, so a truncated or reordered download fails the byte
     * comparison.
     */
    private static final byte[] APK = new byte[200_000];
    private static final java.util.concurrent.atomic.AtomicInteger MOBILE = new java.util.concurrent.atomic.AtomicInteger(2000);

    private Application app;

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the paths of the first app it served in a static cache; each test has new storage roots.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        // MOBILE is static and starts at 2000, so the first test logs in as 13855002001, the next
        // as 13855002002, keeping each test's user apart.
        TestBackend.loggedIn(app, "1385500" + MOBILE.incrementAndGet());
    }

    @After
    public void tearDown() {
        // Without this the published version would stay on the backend and the next test's home
        // screen would offer an update too.
        TestBackend.SERVER.clearAppVersion();
    }

    private UpgradeDialog openHomeAndAwaitUpgradeDialog(boolean installAllowed) {
        // The install permission is set before the activity is built, so the home screen's update
        // check runs with it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(installAllowed);
        Robolectric.buildActivity(PrintAccessActivity.class).setup();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        return (UpgradeDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Started activities are drained one by one until an ACTION_VIEW start appears, and other
     * starts taken off the queue are dropped. The checks require the APK MIME type and a content
     * URI from the app's FileProvider.
     */
    private Intent awaitInstaller() {
        Intent[] started = new Intent[1];
        TestBackend.await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertEquals("com.valvotra.app.smartprint.FileProvider", started[0].getData().getAuthority());
        return started[0];
    }

    /**
     * For version 98.1 this gives the app name followed by _V98.1.apk, inside the updates folder
     * on external storage.
     */
    private static File apkFile(String version) {
        return new File(android.os.Environment.getExternalStorageDirectory(),
                "Deli/updates/" + RuntimeEnvironment.getApplication().getString(com.valvotra.app.smartprint.R.string.app_name)
                        + "_V" + version + ".apk");
    }

    @Test
    public void optionalUpdateDownloadsInTheServiceWithANotificationThenOpensTheInstaller() throws Exception {
        // false marks the update as optional; the forced test passes true.
        TestBackend.SERVER.setAppVersion("98.1", false, "新功能；修复", APK);
        UpgradeDialog dialog = openHomeAndAwaitUpgradeDialog(true);
        dialog.findViewById(com.valvotra.app.common.R.id.dialog_upgrade_button).performClick();

        Intent service;
        // The click may start other services first; they are skipped until the DownloadService
        // intent comes up.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!DownloadService.class.getName().equals(service.getComponent().getClassName()));
        // The framework does not run the intent service in tests, so it is created and its handler
        // called here, on this thread.
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(nm.getNotificationChannel("deli_01") != null);

        awaitInstaller();
        assertArrayEquals(APK, Files.readAllBytes(apkFile("98.1").toPath()));
        assertEquals("finished download clears the progress notification", 0, shadowOf(nm).size());
    }

    @Test
    public void forcedUpdateBlocksWithAProgressDialogThenOpensTheInstaller() throws Exception {
        TestBackend.SERVER.setAppVersion("98.2", true, null, APK);
        UpgradeDialog dialog = openHomeAndAwaitUpgradeDialog(true);
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(com.valvotra.app.common.R.id.dialog_upgrade_button).performClick();

        // Read straight after the click with no wait, so the click handler must show the progress
        // dialog synchronously.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
        awaitInstaller();
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertArrayEquals(APK, Files.readAllBytes(apkFile("98.2").toPath()));
    }

    @Test
    public void withoutInstallPermissionItAsksForUnknownSourcesThenOffersTheUpdate() {
        TestBackend.SERVER.setAppVersion("98.3", false, null, APK);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().get();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Permission is granted before the result comes back, and the upgrade dialog is checked
        // with no wait, so it must appear while the result is handled.
        shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }
}
