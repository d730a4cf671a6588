/*
 * Checks the print step on its own. A generated photo file is passed straight to the preview
 * screen and the print button sends it. The printer must receive one complete job before the app
 * moves to the screen with key_fragment 73. The printer is started once for the class and stopped
 * afterwards, and PrinterUi.newProcess() runs after each test.
 */
package com.valvotra.app.smartprint.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.stub.printer.PrintedJob;
import com.valvotra.stub.printer.PrinterStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The print step: a photo through the print preview to the printer stand-in (printer 127.0.8.1, phone 127.0.8.5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrintStepTest {
    private static PrinterStandIn printer;

    @BeforeClass
    public static void printer() throws Exception {
        printer = PrinterUi.startPrinter("127.0.8.1");
    }

    @After
    public void end() {
        PrinterUi.newProcess();
    }

    @AfterClass
    public static void stop() {
        PrinterUi.stopPrinter(printer);
    }

    /** Preview (18) of an edited photo → print → the printer receives the whole job → the after-print screen (73). */
    @Test
    public void printsAPhotoAndOpensTheAfterPrintScreen() throws Exception {
        Application app = PrinterUi.readyToPrint(printer, "13800008101", "127.0.8.5");

        // Starts the preview directly with a file path, as the editor hands it over, so no editing
        // screen runs; the extra keys must match the names the preview reads.
        Intent preview = new Intent(app, ContentActivity.class).putExtra("key_fragment", 18)
                .putExtra("key_print_preview_activity_id", 2).putExtra("key_peint_preview", photo(app).getPath());
        Activity screen = PrinterUi.open(preview);
        assertEquals("打印", PrinterUi.text(screen, R.id.bt_print));
        screen.findViewById(R.id.bt_print).performClick();

        PrinterUi.await(() -> printer.getPrintedJobs().size() == 1);
        PrintedJob job = printer.getPrintedJobs().get(0);
        // The job must be complete and hold at least one JPEG strip.
        assertTrue(job.toString(), job.isComplete());
        assertTrue(job.getJpegs().size() > 0);
        // The next screen opens only after the job is sent, so it is awaited separately; peeking
        // leaves the intent queued.
        PrinterUi.await(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && next.getIntExtra("key_fragment", 0) == 73;
        });
    }

    /** A 600 x 600 photo (red left, blue right) in the app's cache, as the editor hands it to the preview. */
    private static File photo(Context context) throws Exception {
        // The two halves are drawn in different solid colours, so the photo is not uniform. It is
        // saved as PNG, which is lossless and ignores the quality argument of 100.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 300, 600, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(300, 0, 600, 600, paint);
        // A file with this name in the cache directory is overwritten.
        File file = new File(context.getCacheDir(), "edited.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
