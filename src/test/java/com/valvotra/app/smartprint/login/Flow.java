package com.valvotra.app.smartprint.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.app.smartprint.SplashActivity;
import com.valvotra.app.smartprint.TestBackend;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Steps the login tests share: a fresh start from SplashActivity, following screens, clicking. */
final class Flow {
    private Flow() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process (SplashActivity's first-launch flag set again), created and resumed. */
    static SplashActivity splash(boolean grantStorage) throws Exception {
        Field first = SplashActivity.class.getDeclaredField("firstLaunch");
        first.setAccessible(true);
        first.setBoolean(null, true);
        if (grantStorage) {
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The screen SplashActivity opens after its pause, with storage granted. */
    static Intent fromSplash() throws Exception {
        SplashActivity splash = splash(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits (running the main looper) until the activity starts another one, and returns its intent. */
    static Intent next(Activity from) {
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next activity started for a result, taken off the list of plain starts as well. */
    static ShadowActivity.IntentForResult forResult(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Intent head = shadowOf(from).peekNextStartedActivity();
        if (head != null && head.filterEquals(started.intent)) {
            shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    static void menu(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(com.valvotra.app.smartprint.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the field with this id, or into the text field inside it. */
    static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        while (!(field instanceof TextView)) {
            ViewGroup group = (ViewGroup) field;
            field = null;
            for (int i = 0; field == null && i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof EditText) {
                    field = group.getChildAt(i);
                }
            }
        }
        ((TextView) field).setText(text);
    }

    /** Clicks the view showing exactly this text under root; false when there is none. */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            ShadowLooper.idleMainLooper();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
