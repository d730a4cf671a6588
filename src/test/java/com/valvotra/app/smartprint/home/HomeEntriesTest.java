/*
 * Opens the logged-in home screen and taps the four print-type rows of its list in turn, checking
 * that each starts the expected screen, then fires the drafts item in the print fragment's toolbar
 * and checks that DraftsActivity starts. Storage and camera permissions are granted up front so a
 * permission request cannot replace the screen start.
 */
package com.valvotra.app.smartprint.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.Looper;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DiyCameraActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DraftsActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.CreativePuzzleActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's entries: the four print types and the drafts menu item each open their screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestBackend.loggedIn(app, "13866000501");
        // visible() attaches the window so the RecyclerView lays out and its view holders can be
        // found.
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible().get();
        RecyclerView entries = home.findViewById(R.id.print_container_list);
        // Expected screens in list order; the entries sit at adapter positions 2 to 5, so index i
        // maps to position i + 2.
        String[] screens = {MatisseActivity.class.getName(), CreativePuzzleActivity.class.getName(),
                DiyCameraActivity.class.getName(), ContentActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // Scrolling and then running the main looper for 500 ms lets the row be laid out and
            // bound; findViewHolderForAdapterPosition returns null for a row that is not.
            entries.scrollToPosition(i + 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            entries.findViewHolderForAdapterPosition(i + 2).itemView.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            // Only the fourth entry, ContentActivity, is checked for its extra; the default 0
            // makes a missing extra fail.
            if (i == 3) assertEquals("the template menu", 1, next.getIntExtra("key_fragment", 0));
        }

        Fragment print = home.getSupportFragmentManager().findFragmentByTag(PrintAccessActivity.PRINT_DEVICE_FLAG);
        Toolbar toolbar = print.getView().findViewById(R.id.toolbar);
        assertTrue("drafts in the toolbar", toolbar.getMenu().findItem(R.id.menu_file).isVisible());
        // performIdentifierAction runs the item's handler directly, without a click on the toolbar
        // view.
        toolbar.getMenu().performIdentifierAction(R.id.menu_file, 0);
        assertEquals(DraftsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
