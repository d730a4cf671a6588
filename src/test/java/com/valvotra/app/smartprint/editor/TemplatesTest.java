/*
 * Robolectric tests of the template features. They cover the creative puzzle (fill four cells,
 * then swap, replace, rotate and print), the template menu, the picture splice into 2 to 9 tiles
 * in portrait and landscape, and the DIY path from camera to smear. Each test logs in with its own
 * account in grant() and, where a picker is involved, registers generated pictures in the
 * in-memory media store. Screens are walked by reading the intent each one queued and opening it
 * through EditorUi. Asynchronous steps wait in TestBackend.await, often with frames() inside the
 * condition so posted work keeps moving between polls.
 */
package com.valvotra.app.smartprint.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.photoedit.view.PhotoPuzzleView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.model.template.SpliceData;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.SpliceImageActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.CreativePuzzleActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.template.activity.PuzzleActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Creative puzzle, template menu, picture splice, DIY smear print (the ID photo sheet: printer.IdPhotoPrintTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplatesTest {
    /**
     * Static so the count carries across the fresh instance JUnit makes for each test.
     */
    private static int accounts;
    private Application app;

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The counter fills the last four digits, so the first test's number ends in 0001 and no
        // two tests share an account.
        TestBackend.loggedIn(app, String.format("1380010%04d", ++accounts));
    }

    /** Creative puzzle: a 4-cell template, 4 photos → the puzzle screen; swap two cells, replace one, rotate one, print. */
    @Test
    @Config(shadows = DeliveredIntentShadow.class) // the template object is reset after the start
    public void creativePuzzleFillsArrangesAndPrints() throws Exception {
        // Widths 101 to 104 with a common height of 100 make each picture recognisable by the
        // width of the bitmap a cell shows.
        File[] photos = {EditorUi.picture(app, "p1.png", 101, 100), EditorUi.picture(app, "p2.png", 102, 100),
                EditorUi.picture(app, "p3.png", 103, 100), EditorUi.picture(app, "p4.png", 104, 100)};
        // The store lists newest first, so the picker shows p4, p3, p2, p1 in that order.
        EditorUi.mediaStore(app, photos);
        CreativePuzzleActivity puzzles = Robolectric.buildActivity(CreativePuzzleActivity.class).setup().visible().get();
        RecyclerView rows = puzzles.findViewById(R.id.rlv_puzzle);
        EditorUi.frames();
        // The tile list inside the first template row; clicking its first tile starts the picker.
        RecyclerView tiles = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlv_puzzle_pic);
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_puzzle_pic).performClick();
        Intent pick = shadowOf(puzzles).getNextStartedActivityForResult().intent;
        // Four pictures fill the four cells, and the puzzle list then starts the puzzle screen.
        shadowOf(puzzles).receiveResult(pick, Activity.RESULT_OK, EditorUi.pick(pick, 4));
        Intent next = shadowOf(puzzles).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
        PuzzleActivity puzzle = (PuzzleActivity) EditorUi.open(next).get();
        EditorUi.frames();
        // Collects every cell under the editor view, in view-tree order.
        List<PhotoPuzzleView> cells = EditorUi.all(puzzle.findViewById(R.id.photoEditorView), PhotoPuzzleView.class);
        assertEquals(4, cells.size());
        // Widths before the swap, used to check that cells 0 and 1 trade pictures.
        int first = photoWidth(cells.get(0));
        int second = photoWidth(cells.get(1));

        // A tap on a cell's image opens the popup menu for that cell.
        EditorUi.tap(cells.get(0).getTransformativeImageView());
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_puzzle_interchange).performClick();
        // After choosing interchange, clicking the TextView starting with 2 inside cell 1 picks
        // that cell as the other half of the swap.
        EditorUi.find(cells.get(1), TextView.class, "2").performClick();
        // frames() runs inside the condition so the swap can finish between polls.
        TestBackend.await(() -> { EditorUi.frames(); return photoWidth(cells.get(0)) == second && photoWidth(cells.get(1)) == first; });

        EditorUi.tap(cells.get(2).getTransformativeImageView());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_puzzle_replace).performClick();
        Intent replace = shadowOf(puzzle).getNextStartedActivityForResult().intent;
        shadowOf(puzzle).receiveResult(replace, Activity.RESULT_OK, EditorUi.pick(replace, 1)); // the newest, p4
        // 104 is p4's width, so cell 2 now shows the replacement.
        TestBackend.await(() -> { EditorUi.frames(); return photoWidth(cells.get(2)) == 104; });

        EditorUi.tap(cells.get(3).getTransformativeImageView());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_puzzle_rotate).performClick();
        // One rotate must turn the cell a quarter turn, within half a degree.
        assertEquals(90f, cells.get(3).getTransformativeImageView().getCurrentAngle(), 0.5f);

        shadowOf(puzzle).clickMenuItem(R.id.menu_print);
        // The preview starts asynchronously, so the test waits for the intent before taking it.
        TestBackend.await(() -> shadowOf(puzzle).peekNextStartedActivity() != null);
        Intent preview = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(18, preview.getIntExtra("key_fragment", 0));
        assertEquals(4, preview.getIntExtra("key_print_preview_activity_id", 0));
    }

    /**
     * Returns -1 while a cell has no image view or no bitmap yet, so the awaits keep polling
     * instead of throwing.
     */
    private static int photoWidth(PhotoPuzzleView cell) {
        return cell.getTransformativeImageView() == null || cell.getTransformativeImageView().getViewBitmap() == null
                ? -1 : cell.getTransformativeImageView().getViewBitmap().getWidth();
    }

    /** Home "template print" → the template menu: ID photo opens its list; picture splice picks a picture and opens the splice screen. */
    @Test
    public void templateMenuOpensIdPhotoAndSplice() throws Exception {
        // The only picture in the store, so the single pick below must return big.png.
        EditorUi.mediaStore(app, EditorUi.picture(app, "big.png", 300, 400));
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible().get();
        RecyclerView entries = home.findViewById(R.id.print_container_list);
        // Entry 5 may be off screen; scrolling and then running frames lays it out so its view
        // holder exists.
        entries.scrollToPosition(5);
        EditorUi.frames();
        entries.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent menuIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, menuIntent.getIntExtra("key_fragment", 0));
        ContentActivity menu = (ContentActivity) EditorUi.open(menuIntent).get();
        RecyclerView templates = menu.findViewById(R.id.rlv_template);
        EditorUi.frames();
        assertEquals(5, templates.getAdapter().getItemCount());

        // The first template starts its screen directly, with no picker in between.
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(22, shadowOf(menu).getNextStartedActivity().getIntExtra("key_fragment", 0));

        // The second template starts the picker for one picture, then the splice screen with that
        // picture's path.
        templates.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, EditorUi.pick(pick, 1));
        Intent splice = shadowOf(menu).getNextStartedActivity();
        assertEquals(SpliceImageActivity.class.getName(), splice.getComponent().getClassName());
        assertTrue(splice.getStringExtra("SPLICE_PATH").endsWith("big.png"));
    }

    /** Splice one picture into 2, 4, 6 and 9 tiles; the preview saves a tile to the album (no printer). */
    @Test
    @SuppressWarnings("unchecked")
    public void spliceCutsTheFramedPictureIntoTiles() throws Exception {
        // A 600 × 800 portrait picture.
        SpliceImageActivity splice = splice("join.png", 600, 800);
        // counts[i] is the tile total expected after clicking buttons[i].
        int[] counts = {2, 4, 6, 9};
        int[] buttons = {R.id.rb_splice_2, R.id.rb_splice_4, R.id.rb_splice_6, R.id.rb_splice_9};
        Intent previewIntent = null;
        for (int i = 0; i < counts.length; i++) {
            splice.findViewById(buttons[i]).performClick();
            EditorUi.frames();
            shadowOf(splice).clickMenuItem(R.id.menu_sure);
            // The await only peeks and the next line takes the intent off the queue, so each round
            // waits for its own new preview start rather than the previous round's.
            TestBackend.await(() -> shadowOf(splice).peekNextStartedActivity() != null);
            previewIntent = shadowOf(splice).getNextStartedActivity();
            assertEquals(24, previewIntent.getIntExtra("key_fragment", 0));
            ArrayList<SpliceData> tiles = (ArrayList<SpliceData>) previewIntent.getSerializableExtra("key_splice_path_list");
            assertEquals(counts[i], tiles.size());
            // Checks the last tile's file, e.g. index 8 when there are 9 tiles.
            assertTrue(new File(tiles.get(counts[i] - 1).pic).exists());
        }

        // previewIntent now holds the last round's intent, the 9-tile cut.
        ContentActivity preview = (ContentActivity) EditorUi.open(previewIntent).get();
        EditorUi.frames();
        preview.findViewById(R.id.bt_print).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "deli");
        // Exactly one file: the tile the preview saved.
        assertEquals(1, album.listFiles().length);
    }

    /** In landscape the 6-tile frame is taller than the container; it is cut all the same. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    @SuppressWarnings("unchecked")
    public void spliceInLandscapeCutsSixTiles() throws Exception {
        // A wide 800 × 600 picture under the landscape qualifiers.
        SpliceImageActivity splice = splice("wide.png", 800, 600);
        splice.findViewById(R.id.rb_splice_6).performClick();
        EditorUi.frames();
        shadowOf(splice).clickMenuItem(R.id.menu_sure);
        TestBackend.await(() -> shadowOf(splice).peekNextStartedActivity() != null);
        ArrayList<SpliceData> tiles = (ArrayList<SpliceData>) shadowOf(splice).getNextStartedActivity()
                .getSerializableExtra("key_splice_path_list");
        assertEquals(6, tiles.size());
    }

    /** The splice screen showing a new width × height picture. */
    private SpliceImageActivity splice(String name, int width, int height) throws Exception {
        File big = EditorUi.picture(app, name, width, height);
        SpliceImageActivity splice = (SpliceImageActivity) EditorUi.open(
                new Intent(app, SpliceImageActivity.class).putExtra("SPLICE_PATH", big.getAbsolutePath())).get();
        // Runs layout so the size buttons and menu are ready before the caller clicks them.
        EditorUi.frames();
        return splice;
    }

    /** DIY: home entry → camera (shadow) → preview → DIY edit → smear a stroke → the smear print preview. */
    @Test
    @Config(shadows = PictureCameraShadow.class)
    public void diySmearGoesFromTheCameraToThePrintPreview() throws Exception {
        // A back camera with orientation 90 is registered as camera 0 so the camera screen has a
        // device to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The 320 × 240 JPEG file's bytes become what the shutter returns.
        PictureCameraShadow.jpeg = Files.readAllBytes(EditorUi.picture(app, "shot.jpg", 320, 240).toPath());
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible().get();
        RecyclerView entries = home.findViewById(R.id.print_container_list);
        EditorUi.frames();
        entries.findViewHolderForAdapterPosition(4).itemView.performClick();
        Activity camera = EditorUi.open(shadowOf(home).getNextStartedActivity()).get();
        camera.findViewById(R.id.iv_diy_camera_take).performClick();

        Intent previewIntent = shadowOf(camera).getNextStartedActivity();
        // The degree passed on is the registered camera orientation, as a string.
        assertEquals("90", previewIntent.getStringExtra("key_diy_preview_degree"));
        Activity preview = EditorUi.open(previewIntent).get();
        Drawable shown = ((ImageView) preview.findViewById(R.id.iv_diy_preview)).getDrawable();
        // 320 × 240 turned a quarter turn is 240 wide.
        assertEquals(240, shown.getIntrinsicWidth()); // turned upright
        preview.findViewById(R.id.bt_diy_preview).performClick();
        Activity edit = EditorUi.open(shadowOf(preview).getNextStartedActivity()).get();
        edit.findViewById(R.id.bt_diy_edit).performClick();
        // The edit screen starts the smear screen asynchronously.
        TestBackend.await(() -> shadowOf(edit).peekNextStartedActivity() != null);

        Activity smear = EditorUi.open(shadowOf(edit).getNextStartedActivity()).get();
        EditorUi.frames();
        View brush = smear.findViewById(R.id.iv_diy_smear);
        // A stroke from (50, 50) to (150, 150); the point (100, 100) checked later lies on that
        // line.
        long now = SystemClock.uptimeMillis();
        brush.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, 150, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 150, 150, 0));
        smear.findViewById(R.id.bt_smear_sure).performClick();
        shadowOf(smear).clickMenuItem(R.id.menu_print);
        Intent printIntent = shadowOf(smear).getNextStartedActivity();
        assertEquals(21, printIntent.getIntExtra("key_fragment", 0));
        // The top layer is read back from the file path the print intent carries.
        Bitmap top = BitmapFactory.decodeFile(printIntent.getStringExtra("key_diy_preview_smear_top"));
        assertEquals(0, Color.alpha(top.getPixel(100, 100))); // smeared away
        ContentActivity print = (ContentActivity) EditorUi.open(printIntent).get();
        assertNotNull(((ImageView) print.findViewById(R.id.iv_prent_preview_top)).getDrawable());
    }
}
