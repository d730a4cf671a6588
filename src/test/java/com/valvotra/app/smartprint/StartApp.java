/*
 * Runs the app's start-up path once under Robolectric and prints a trace of it. It grants storage
 * permissions and, if asked, stores a logged-in session. It then resolves the launcher activity
 * through the package manager and brings it to visible. It follows at most one screen that
 * activity starts and draws the shown window into a PNG file.
 */
package com.valvotra.app.smartprint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host does: the backend stand-in, PicApplication (Robolectric creates it
 * from the manifest), then the manifest's launcher activity with the storage permission granted,
 * following the screen it opens; prints the activity shown and saves a screenshot of it to
 * target/screen.png. With -Dstart.user=PHONE it starts for a logged-in user with a complete profile.
 * README: bash build.sh -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void startTheLauncherActivity() throws Exception {
        // Reading SERVER first runs TestBackend's static setup, which sets the base-URL property
        // before the app makes any request.
        System.out.println("backend stand-in: " + TestBackend.SERVER.baseUrl());
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without the start.user property the app starts with no stored session.
        String user = System.getProperty("start.user");
        if (user != null) {
            TestBackend.loggedIn(RuntimeEnvironment.getApplication(), user);
            System.out.println("logged in as " + user);
        }
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager picks the activity the manifest marks as launcher,
        // so this test needs no change when that activity changes.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // A build without a launcher entry ends the run quietly instead of failing.
        if (launcher == null) {
            System.out.println("no launcher activity in the build yet");
            return;
        }
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(type, main).setup().visible().get();
        // Runs the main looper forward by two seconds, so that a start of the next activity posted
        // with a delay up to that long is recorded.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = org.robolectric.Shadows.shadowOf(first).getNextStartedActivity();
        Activity shown = first;
        // Only one hop is followed, and only an intent naming an explicit component; otherwise the
        // first activity counts as shown.
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            // Lets messages posted during the second activity's setup run before the window is
            // drawn.
            ShadowLooper.idleMainLooper();
        }
        System.out.println("activity shown: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        // createBitmap rejects a zero size, so Math.max(1, ...) keeps an unlaid-out window from
        // failing the run with a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/screen.png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
