/*
 * Covers two rows of the settings screen (38): the notification page, whose status text follows
 * the system NotificationManager's enabled flag, and logout. Logout must clear the stored session,
 * stop push and restart at LoginActivity. Each test logs in a fixed mobile through
 * TestBackend.loggedIn, builds the settings activity directly from an intent, and builds the
 * intents its clicks start into activities itself.
 */
package com.valvotra.app.smartprint.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.jpush.PushManager;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** From the settings screen (38): message notification settings (55) and log out. */
@RunWith(RobolectricTestRunner.class)
public class NotifyAndLogoutTest {

    private Application app;

    @BeforeClass
    public static void backend() {
        // Only the side effect on the shared SERVER is wanted; the URL is unused.
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private ContentActivity openSettings(String mobile) {
        TestBackend.loggedIn(app, mobile);
        return Robolectric.buildActivity(ContentActivity.class,
                new Intent(app, ContentActivity.class).putExtra("key_fragment", 38)).setup().get();
    }

    /**
     * Opens a new notification page on every call, so its text reflects the flag at the moment
     * that page is built. Two calls on one settings screen can therefore see a change made between
     * them.
     */
    private String notifyStatus(ContentActivity settings) {
        settings.findViewById(R.id.setting_notification).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(55, next.getIntExtra("key_fragment", 0));
        ContentActivity notify = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
        return ((TextView) notify.findViewById(R.id.tv_notify_status)).getText().toString();
    }

    @Test
    public void notificationSettingsShowWhetherTheAppsNotificationsAreOn() {
        ContentActivity settings = openSettings("13866000551");
        // The first read is taken before anything disables notifications.
        assertEquals("已开启", notifyStatus(settings));
        // The shadow flag is turned off, then the page is reopened so it reads the new state.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("已关闭", notifyStatus(settings));
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheLoginScreen() {
        ContentActivity settings = openSettings("13866000561");
        settings.findViewById(R.id.setting_logout).performClick();
        // Logout asks first; pressing the positive button of the latest AlertDialog confirms it.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main looper, so the session checks below see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", UserPrefs.getUserId(app));
        assertEquals("", UserPrefs.getToken(app));
        assertTrue(PushManager.isPushStopped(app));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK means the back stack cannot return to the logged-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }
}
