/*
 * Checks what application start-up leaves in place under Robolectric. The app object must be the
 * custom application class, and its static context accessor must return that same object. Three
 * app folders on external storage, a folder under public Pictures and a cache subfolder must all
 * exist as directories.
 */
package com.valvotra.app.smartprint;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicApplicationTest {

    @Test
    public void onCreateKeepsTheContextAndMakesTheAppFolders() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PicApplication);
        assertSame(app, PicApplication.getContext());
        File root = Environment.getExternalStorageDirectory();
        for (String dir : new String[]{"Acme/photos", "Acme/crash", "Acme/updates"}) {
            // The folder path is the assertion message, so a failure names the missing directory.
            assertTrue(dir, new File(root, dir).isDirectory());
        }
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "acme").isDirectory());
        assertTrue(new File(app.getCacheDir(), "luban").isDirectory());
    }
}
