/*
 * Drives the account security screens through Robolectric against the shared test backend, and
 * checks each password change by logging in again over the HTTP API rather than trusting the UI.
 * Each test creates a fresh user whose password is abc123 and stores that session in UserPrefs. It
 * then walks from settings (38) to security (54) to change password (65) by clicking rows and
 * building each started intent into a new ContentActivity. Confirming goes through the toolbar
 * menu, and because the server replies asynchronously, the tests wait with TestBackend.await for
 * the screen to finish or for a toast before asserting.
 */
package com.valvotra.app.smartprint.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.decode.MD5Utils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account security (54): change the password with the old one (65), or with an SMS code (66). */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * Static, so it keeps counting across every test in the class and each setUp gets a new suffix
     * (5401, 5402, …). No test then sees an account whose password another test already changed.
     */
    private static final AtomicInteger MOBILE = new AtomicInteger(5400);

    private Application app;
    private String mobile;

    @BeforeClass
    public static void backend() {
        // Only the side effect of touching the static SERVER is wanted; the returned URL is
        // dropped.
        TestBackend.SERVER.baseUrl();
    }

    /** A session as LoginActivity leaves it for an account whose password is abc123. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the counter at 5400, the first call yields 13855005401.
        mobile = "1385500" + MOBILE.incrementAndGet();
        // The user id returned here and the token the backend issues for it are what the screens'
        // requests authenticate with.
        long uid = TestBackend.SERVER.createUser(mobile, "abc123", "Tester");
        UserPrefs.setUserId(app, String.valueOf(uid));
        UserPrefs.setToken(app, TestBackend.SERVER.issueToken(uid));
        // The mobile is also stored as the platform user number, which the SMS screen later shows
        // in tv_number.
        UserPrefs.setPlatformUserNumber(app, mobile);
        PreferenceUtils.putBoolean(app, "key_need_improve", false);
    }

    /**
     * Logs in directly over the API, sending the password as its MD5 encoding. Success is read as
     * the raw response text containing "code":"0" anywhere.
     */
    private boolean canLogIn(String password) {
        return TestBackend.call(app, "user/login", "{\"mobile\":\"" + mobile + "\",\"password\":\""
                + MD5Utils.createEncodeStr(password) + "\"}").contains("\"code\":\"0\"");
    }

    /**
     * Robolectric records started activities but does not launch them, so this builds the recorded
     * intent itself. A missing key_fragment extra reads as 0 and fails the assert.
     */
    private ContentActivity follow(ContentActivity from, int viewId, int key) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the queue, so each hop sees only the
        // intent its own click started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(key, next.getIntExtra("key_fragment", 0));
        return Robolectric.buildActivity(ContentActivity.class, next).setup().get();
    }

    /**
     * Each hop asserts its fragment key, so a row wired to the wrong screen fails here rather than
     * at a later findViewById.
     */
    private ContentActivity openChangePassword() {
        ContentActivity settings = Robolectric.buildActivity(ContentActivity.class,
                new Intent(app, ContentActivity.class).putExtra("key_fragment", 38)).setup().get();
        ContentActivity security = follow(settings, R.id.setting_account_security, 54);
        return follow(security, R.id.setting_edit_password, 65);
    }

    /**
     * The confirm action is a toolbar menu item, so it is fired through the menu instead of by
     * clicking a view.
     */
    private static void confirm(ContentActivity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_confirm, 0);
    }

    @Test
    public void changePasswordWithTheOldOne() {
        ContentActivity screen = openChangePassword();
        ((EditText) screen.findViewById(R.id.edit_old_password)).setText("abc123");
        ((EditText) screen.findViewById(R.id.edit_new_password)).setText("xyz789");
        confirm(screen);
        // Success shows as the screen finishing; asserting straight after confirm would run before
        // the network reply arrives.
        TestBackend.await(screen::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        // Both checks go to the server: the new password must work and the old one must not.
        assertTrue(canLogIn("xyz789"));
        assertFalse(canLogIn("abc123"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndClearsBothFields() {
        // A failed change leaves the screen open, so the test waits on the server's toast instead
        // of on isFinishing.
        ContentActivity screen = openChangePassword();
        EditText old = screen.findViewById(R.id.edit_old_password);
        EditText fresh = screen.findViewById(R.id.edit_new_password);
        old.setText("abc999");
        fresh.setText("xyz789");
        confirm(screen);
        TestBackend.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the error, both fields are emptied, the screen stays open and the account keeps
        // abc123.
        assertEquals("", old.getText().toString());
        assertEquals("", fresh.getText().toString());
        assertFalse(screen.isFinishing());
        assertTrue(canLogIn("abc123"));
    }

    @Test
    public void setANewPasswordWithAnSmsCode() {
        // The SMS screen (66) is reached from the change-password screen, not from security.
        ContentActivity bySms = follow(openChangePassword(), R.id.btn_reset_with_phone, 66);
        // Must match the platform user number stored in setUp.
        assertEquals(mobile, ((TextView) bySms.findViewById(R.id.tv_number)).getText().toString());
        bySms.findViewById(R.id.send_verify_code).performClick();
        TestBackend.await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code comes from the backend's record of the last SMS sent to this mobile; null would
        // mean none was sent.
        String code = TestBackend.SERVER.lastSmsCode(mobile);
        assertNotNull(code);
        // Straight after a successful send, the button stays disabled while its countdown runs.
        assertFalse("counting down", bySms.findViewById(R.id.send_verify_code).isEnabled());

        ((EditText) bySms.findViewById(R.id.enter_verify_code)).setText(code);
        ((EditText) bySms.findViewById(R.id.new_password)).setText("sms456");
        confirm(bySms);
        // As in the first test, finishing signals success, and the new password is then checked by
        // a real login.
        TestBackend.await(bySms::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn("sms456"));
    }
}
