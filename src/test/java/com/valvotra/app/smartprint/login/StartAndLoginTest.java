/*
 * Checks where the splash sends a user and tests the phone-and-password login against TestBackend.
 * The stored session is read back through UserPrefs, PreferenceUtils and the push SDK's own shared
 * preferences. startsAt() runs the splash afresh on each call, so a test can change the stored
 * session between calls and watch the route change. Each test creates its users under distinct
 * phone numbers on the shared server.
 */
package com.valvotra.app.smartprint.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.SplashActivity;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.LoginActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.PerfectMineInfoActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start routes the user; logging in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    /**
     * Runs the splash flow again with whatever session is stored now and returns the class name of
     * the activity it starts next.
     */
    private static String startsAt() throws Exception {
        return Flow.fromSplash().getComponent().getClassName();
    }

    @Test
    public void theStartRoutesByTheStoredSession() throws Exception {
        // With nothing stored, the route is the login screen.
        assertEquals(LoginActivity.class.getName(), startsAt());

        long uid = TestBackend.SERVER.createUser("13700000401", "abc123", null);
        UserPrefs.setUserId(Flow.app(), String.valueOf(uid));
        UserPrefs.setToken(Flow.app(), TestBackend.SERVER.issueToken(uid));
        // A stored id and token, with this flag set to true, send the user to
        // PerfectMineInfoActivity instead of home.
        PreferenceUtils.putBoolean(Flow.app(), "key_need_improve", true);
        assertEquals(PerfectMineInfoActivity.class.getName(), startsAt());

        // loggedIn stores a session for a second user, which replaces the first; the route becomes
        // home and the push alias becomes this user's id.
        long home = TestBackend.loggedIn(Flow.app(), "13700000402");
        assertEquals(PrintAccessActivity.class.getName(), startsAt());
        assertEquals(String.valueOf(home), pushAlias());
    }

    @Test
    public void aDeniedStoragePermissionShowsItsDialogAndGoesNoFurther() throws Exception {
        SplashActivity splash = Flow.splash(false);
        // The splash asks for write storage under request code 1, and the denial below replays
        // that same code.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Drains the permission screen's intent, so the null check at the end sees only activities
        // started after the denial.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The dialog is posted rather than shown at once, so the looper is run forward before the
        // test looks for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("需要获取权限", shadowOf(dialog).getTitle().toString());
        // Because the dialog cannot be cancelled, the user cannot dismiss it and carry on; no
        // activity is started after it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void logInWithPhoneAndPasswordOpensHomeWithTheSessionStored() throws Exception {
        TestBackend.SERVER.createUser("13700000403", "abc123", "Nick");
        LoginActivity login = Flow.open(LoginActivity.class, Flow.fromSplash());
        Flow.type(login, R.id.et_account, "13700000403");
        Flow.type(login, R.id.et_password, "abc123");
        Flow.click(login, R.id.btn_login);
        Intent next = Flow.next(login);
        assertEquals(PrintAccessActivity.class.getName(), next.getComponent().getClassName());
        String uid = UserPrefs.getUserId(Flow.app());
        // Both the user id and the token must be non-empty after a successful login.
        assertFalse(uid.isEmpty() || UserPrefs.getToken(Flow.app()).isEmpty());
        // The default here is true, so reading false proves the login wrote the flag for a user
        // who has a nickname.
        assertFalse(PreferenceUtils.getBoolean(Flow.app(), "key_need_improve", true));
        assertEquals("13700000403", UserPrefs.getPlatformUserNumber(Flow.app()));
        // The push alias is the stored user id.
        assertEquals(uid, pushAlias());
    }

    @Test
    public void theLoginChecksRefuseBadInputAndAWrongPasswordShowsTheServersMessage() throws Exception {
        TestBackend.SERVER.createUser("13700000404", "abc123", "Nick");
        LoginActivity login = Flow.open(LoginActivity.class, Flow.fromSplash());
        // Seven digits fail the phone check before any request is made.
        Flow.type(login, R.id.et_account, "1380000");
        Flow.click(login, R.id.btn_login);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());

        Flow.type(login, R.id.et_account, "13700000404");
        // The '#' raises a toast while typing, before any click; the click that follows gets a
        // different toast, so this password never reaches the server.
        Flow.type(login, R.id.et_password, "abc#123");
        assertEquals("请输入字母或数字", ShadowToast.getTextOfLatestToast());
        Flow.click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // The form is now valid but the password is one digit off, so only the server can reject
        // it. Its message is awaited, and afterwards no token is stored and no activity is
        // started.
        Flow.type(login, R.id.et_password, "abc124");
        Flow.click(login, R.id.btn_login);
        TestBackend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserPrefs.getToken(Flow.app()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Idles the main looper so that a pending alias write lands, then reads the alias from the
     * push SDK's preferences; returns null if none was set.
     */
    private static String pushAlias() {
        ShadowLooper.idleMainLooper();
        return Flow.app().getSharedPreferences("cn.jpush.android.prefs", 0).getString("alias", null);
    }
}
