/*
 * Prints an ID photo sheet from start to finish through the app's screens in Robolectric with
 * native graphics, then checks the printed page pixel by pixel. A single printer is started for
 * the whole class and stopped after it, and PrinterUi.newProcess() runs after each test. The test
 * passes through the ID photo list, picker, crop, sheet and preview, handing each result back by
 * hand. page() then rebuilds the page from the job's JPEG strips, and pictures() and whiteness()
 * locate the photos so that their shape and the white background can be checked.
 */
package com.valvotra.app.smartprint.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.editor.EditorUi;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.stub.printer.PrintedJob;
import com.valvotra.stub.printer.PrinterStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The ID photo sheet printed on the printer stand-in (printer 127.0.19.1, phone 127.0.19.5). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdPhotoPrintTest {
    private static PrinterStandIn printer;

    @BeforeClass
    public static void printer() throws Exception {
        // One printer serves every test in the class; stop() shuts it down.
        printer = PrinterUi.startPrinter("127.0.19.1");
    }

    @After
    public void end() {
        PrinterUi.newProcess();
    }

    @AfterClass
    public static void stop() {
        PrinterUi.stopPrinter(printer);
    }

    /** 证件照 → 一寸 25×35mm → a 500×700 picture → crop → the sheet (23) → 打印 → preview (18) → print. */
    @Test
    public void anIdPhotoSheetPrintsEachCopyAt25To35OnAWhiteSquarePage() throws Exception {
        Application app = PrinterUi.readyToPrint(printer, "13800019001", "127.0.19.5");
        // The 500×700 picture has the 25:35 ratio of the one-inch size (both are 5:7), and it is
        // placed in the media store where the picker can find it.
        EditorUi.mediaStore(app, EditorUi.picture(app, "face.png", 500, 700));

        Activity list = PrinterUi.open(new Intent(app, ContentActivity.class).putExtra("key_fragment", 22));
        // Gives the list time to fill before row 1 is tapped.
        PrinterUi.idle(500);
        ((RecyclerView) list.findViewById(R.id.rlv_id_photo)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The picker itself is never run: EditorUi.pick builds its result and the result is handed
        // straight back, after which the list starts cropping.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, EditorUi.pick(pick, 1));
        Intent cropIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity crop = EditorUi.crop(cropIntent);
        // The crop activity's own result goes back to the list, which then starts the sheet with
        // key_fragment 23.
        shadowOf(list).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Activity sheet = PrinterUi.open(PrinterUi.awaitStarted(23));
        RecyclerView copies = sheet.findViewById(R.id.rlv_crop_preview);
        // Printing needs both copies on the sheet, so the test waits until two children are laid
        // out.
        PrinterUi.await(() -> {
            PrinterUi.idle(100); // the list makes its adapter once laid out
            return copies.getChildCount() == 2;
        });
        shadowOf(sheet).clickMenuItem(R.id.menu_print);
        Activity preview = PrinterUi.open(PrinterUi.awaitStarted(18));
        preview.findViewById(R.id.bt_print).performClick();
        // Printing is asynchronous, so the test waits for exactly one job.
        PrinterUi.await(() -> printer.getPrintedJobs().size() == 1);

        Bitmap page = page(printer.getPrintedJobs().get(0));
        // The page must be square to within 1%.
        assertEquals(1f, page.getWidth() / (float) page.getHeight(), 0.01f);
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        List<Rect> pictures = pictures(pixels, page.getWidth());
        // Exactly two photos, one per copy; the list of rectangles becomes the failure message.
        assertEquals(pictures.toString(), 2, pictures.size());
        for (Rect picture : pictures) {
            // Each photo keeps the 25:35 ratio (about 0.714) within 0.01. Each rectangle is then
            // grown by 3 px on every side, so the soft edge of the photo counts as inside it.
            assertEquals(picture.toString(), 25f / 35f, picture.width() / (float) picture.height(), 0.01f);
            picture.inset(-3, -3);
        }
        // Samples every 7th pixel and derives x and y from the flat index; for example, index 1087
        // on a 1080-wide page gives x 7, y 1.
        for (int at = 0; at < pixels.length; at += 7) {
            int x = at % page.getWidth();
            int y = at / page.getWidth();
            // Outside both photos the page must be near white, with every channel at least 235.
            assertTrue("white at " + x + "," + y, pictures.get(0).contains(x, y) || pictures.get(1).contains(x, y)
                    || whiteness(pixels[at]) >= 235);
        }
    }

    /** The printed page: the job's JPEG strips one under the other. */
    private static Bitmap page(PrintedJob job) {
        // An incomplete job would decode to a short page, so completeness is asserted first.
        assertTrue(job.toString(), job.isComplete());
        // The width is the widest strip and the height is the sum of the strip heights; for
        // example, strips of 100 and 60 rows give 160.
        int width = 0;
        int height = 0;
        Bitmap[] strips = new Bitmap[job.getJpegs().size()];
        for (int i = 0; i < strips.length; i++) {
            strips[i] = BitmapFactory.decodeByteArray(job.getJpegs().get(i), 0, job.getJpegs().get(i).length);
            width = Math.max(width, strips[i].getWidth());
            height += strips[i].getHeight();
        }
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        int top = 0;
        // Each strip is drawn at the running top, so the strips stack in job order.
        for (Bitmap strip : strips) {
            canvas.drawBitmap(strip, 0, top, null);
            top += strip.getHeight();
        }
        return page;
    }

    /** The smallest of a colour's red, green and blue: 255 for white, low for any strong colour. */
    private static int whiteness(int c) {
        return Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    /** The pictures on the page: each run of columns holding strong colour, from its top to its bottom. */
    private static List<Rect> pictures(int[] pixels, int width) {
        List<Rect> found = new ArrayList<>();
        Rect run = null;
        for (int x = 0; x < width; x++) {
            int top = -1;
            int bottom = -1;
            // pixels.length / width is the page height.
            for (int y = 0; y < pixels.length / width; y++) {
                // Below 160 counts as picture and 235 or more counts as background. A pixel
                // between the two is neither, and outside a grown photo rectangle it fails the
                // background check.
                if (whiteness(pixels[y * width + x]) < 160) {
                    top = top < 0 ? y : top;
                    bottom = y + 1;
                }
            }
            // A column with no colour ends the current run. The first coloured column after it
            // starts a new Rect, and each following column widens that Rect and stretches its top
            // and bottom. Photos side by side with a blank gap therefore give two Rects, while
            // photos sharing columns merge into one.
            if (top < 0) {
                run = null;
            } else if (run == null) {
                run = new Rect(x, top, x + 1, bottom);
                found.add(run);
            } else {
                run.union(x, top, x + 1, bottom);
            }
        }
        return found;
    }
}
