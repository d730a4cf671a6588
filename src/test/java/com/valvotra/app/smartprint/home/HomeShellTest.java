/*
 * Follows a logged-in start from SplashActivity into PrintAccessActivity and through its bottom
 * navigation. The three tabs are fragments found by the activity's tag constants; selecting a tab
 * must show its fragment and hide the previous one, and the me tab must fill in the profile name
 * from the backend. Any home activity left by an earlier test is ended before each test.
 */
package com.valvotra.app.smartprint.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.CommunityFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.PrintHomeFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.UserInfoFragment;
import com.valvotra.app.smartprint.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void noLeftoverHome() {
        TestBackend.endLeftoverHome();
    }

    /** Splash, logged in: the home shell with the print tab; the discovery and me tabs switch; the me tab shows the profile. */
    @Test
    public void splashOpensTheHomeShellWithItsThreeTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before SplashActivity is built, so its start runs with storage access already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestBackend.loggedIn(app, "13855000501");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Running the main looper for one second lets SplashActivity's delayed start of the next
        // screen happen before the queue is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrintAccessActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash screen's own intent, so home receives whatever extras the splash
        // added.
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class, next).setup().get();
        Fragment print = home.getSupportFragmentManager().findFragmentByTag(PrintAccessActivity.PRINT_DEVICE_FLAG);
        assertTrue(print instanceof PrintHomeFragment && print.isVisible());

        BottomNavigationView nav = home.findViewById(R.id.navigation);
        // setSelectedItemId goes through the same listener as a tap on the tab, and the visibility
        // checks follow with no wait, so the fragment switch must be complete when it returns.
        nav.setSelectedItemId(R.id.navigation_discovery);
        Fragment community = home.getSupportFragmentManager().findFragmentByTag(PrintAccessActivity.COMMUNITY_FLAG);
        assertTrue(community instanceof CommunityFragment && community.isVisible() && !print.isVisible());

        nav.setSelectedItemId(R.id.navigation_user_center);
        Fragment me = home.getSupportFragmentManager().findFragmentByTag(PrintAccessActivity.USER_INFO_FLAG);
        assertTrue(me instanceof UserInfoFragment && me.isVisible());
        TextView name = me.getView().findViewById(R.id.tv_user_main_name);
        // The name arrives from the backend after the tab shows, so the test polls until it reads
        // Tester.
        TestBackend.await(() -> "Tester".contentEquals(name.getText()));

        home.onBackPressed();
        assertFalse("nothing in the tabs to go back to: the app goes to the background", home.isFinishing());
    }
}
