/*
 * Checks the guide mask PrintAccessActivity lays over the home screen when the printer search
 * finds no printer: tapping it stores MASK under key_need_mask and removes it, and a stored MASK
 * keeps it from appearing. Each test logs in a different number.
 */
package com.valvotra.app.smartprint.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-use guide over the home screen when the printer search finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class FirstUseGuideTest {

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @Test
    public void guideShowsWhenNoPrinterIsFoundAndDismissingItIsRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, "13855000541");
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().get();
        View decor = home.getWindow().getDecorView();
        // The mask is added some time after setup, so the test polls for it instead of looking
        // right away.
        TestBackend.await(() -> decor.findViewById(R.id.v_mask_add) != null);

        decor.findViewById(R.id.v_mask_add).performClick();
        assertEquals("MASK", PreferenceUtils.getStringOrEmpty(app, "key_need_mask"));
        assertNull(decor.findViewById(R.id.v_mask_add));
    }

    @Test
    public void onceDismissedTheGuideStaysAwayWhenNoPrinterIsFound() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, "13855000542");
        // Stores the dismissal before the activity is built, as if the guide had been dismissed in
        // an earlier session.
        PreferenceUtils.putString(app, "key_need_mask", "MASK");
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().get();
        // The printer name reading 未找到打印机 (no printer found) marks the point where the mask would
        // have been added, so its absence is checked only after that.
        TestBackend.await(() -> {
            TextView name = home.findViewById(R.id.printer_name);
            return name != null && "未找到打印机".contentEquals(name.getText());
        });
        assertNull(home.getWindow().getDecorView().findViewById(R.id.v_mask_add));
    }
}
