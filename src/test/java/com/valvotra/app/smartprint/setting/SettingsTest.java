/*
 * Checks the settings screen (38): the route from the me tab, the version text and new-version
 * badge, the two web pages it opens, clearing the cache and the about row's update check. Each
 * test logs in a fresh mobile and allows package installs. tearDown removes any app version
 * published on the shared backend, so a newer version cannot leak into the next test's badge or
 * about check. Server results arrive asynchronously, so tests wait on a dialog or toast through
 * TestBackend.await before asserting.
 */
package com.valvotra.app.smartprint.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.ui.view.dialog.UpgradeDialog;
import com.valvotra.app.smartprint.BuildConfig;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.BannerWebActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.setting.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (ContentActivity 38) reached from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Starts at 3800 rather than AccountSecurityTest's 5400, so mobiles here run 13855003801,
     * 13855003802 and on.
     */
    private static final AtomicInteger MOBILE = new AtomicInteger(3800);

    private Application app;

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, "1385500" + MOBILE.incrementAndGet());
        // Makes the shadow package manager report that this app may request package installs, for
        // every test.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        // Without this, a version published by one test would still be on the backend for the
        // next.
        TestBackend.SERVER.clearAppVersion();
    }

    private ContentActivity openSettings() {
        return Robolectric.buildActivity(ContentActivity.class,
                new Intent(app, ContentActivity.class).putExtra("key_fragment", 38)).setup().get();
    }

    /**
     * Asserts the next started activity is BannerWebActivity and hands back its intent so the
     * caller can check the URL extra.
     */
    private Intent nextWebPage() {
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    @Test
    public void meTabOpensSettingsWithVersionNewVersionBadgeAndThePages() {
        // Publishing 97.0 with a 10-byte package is what makes home show the upgrade dialog and
        // the settings screen show its badge.
        TestBackend.SERVER.setAppVersion("97.0", false, null, new byte[10]);
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().get();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // The dialog is dismissed with its cancel button before the navigation clicks that follow.
        ShadowDialog.getLatestDialog().findViewById(com.valvotra.app.common.R.id.dialog_upgrade_cancel).performClick();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user_center);
        home.findViewById(R.id.iv_user_home_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(38, intent.getIntExtra("key_fragment", 0));

        ContentActivity settings = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // text_version shows the installed version; tv_version is the badge, visible here because
        // 97.0 is published.
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) settings.findViewById(R.id.text_version)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_version).getVisibility());
        settings.findViewById(R.id.setting_safety).performClick();
        // Only the path ending is checked, so the assertion does not depend on the base URL.
        assertTrue(nextWebPage().getStringExtra("key_webview_url").endsWith("/safe.html"));
        settings.findViewById(R.id.setting_help).performClick();
        assertTrue(nextWebPage().getStringExtra("key_webview_url").endsWith("/help.html"));
    }

    @Test
    public void withoutANewerVersionThereIsNoBadge() {
        // Nothing is published here, since tearDown clears it after each test, so the badge is
        // GONE.
        assertEquals(View.GONE, openSettings().findViewById(R.id.tv_version).getVisibility());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndSaysHowMuch() throws Exception {
        // The file sits in a subfolder, so the clear must remove more than the top level of the
        // cache dir.
        File cached = new File(app.getCacheDir(), "some/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3072 bytes / 1024 = 3.00 KB, the figure the toast must report.
            out.write(new byte[3072]);
        }
        openSettings().findViewById(R.id.setting_clear_cache).performClick();
        assertEquals("已清除缓存3.00KB", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutChecksForANewVersionAndStartsItsDownload() {
        // Unlike the home test, true and a note are passed as the second and third parameters.
        TestBackend.SERVER.setAppVersion("97.1", true, "更快", new byte[10]);
        openSettings().findViewById(R.id.setting_about).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        // Even with true passed to setAppVersion, the dialog opened from about must be cancelable.
        assertTrue("always optional here", shadowOf(dialog).isCancelable());
        dialog.findViewById(com.valvotra.app.common.R.id.dialog_upgrade_button).performClick();
        // The download runs in DownloadService. Its apkPath must end in _V plus the published
        // version, here _V97.1.apk.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("apkPath").endsWith("_V97.1.apk"));
    }

    @Test
    public void aboutWithoutANewVersionSaysSo() {
        // With nothing published, the about check only shows a toast, and awaiting that exact text
        // is the test's only check.
        openSettings().findViewById(R.id.setting_about).performClick();
        TestBackend.await(() -> "暂无新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
