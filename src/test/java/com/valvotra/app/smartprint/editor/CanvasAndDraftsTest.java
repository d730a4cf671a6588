/*
 * Robolectric tests of the editing screens: the free canvas, the photo editor, the drafts box with
 * its print-history page, and the photo viewer. Before each test, storage permissions are granted
 * and drafts are cleared with EditorUi.noDrafts. Tests seed pictures through EditorUi.picture and
 * EditorUi.mediaStore and seed rows through PrinterSQLiteManage. They drive the screens by clicks,
 * pump the main looper with EditorUi.frames or idleFor, and poll asynchronous work with
 * TestBackend.await. Results are checked in the SQLite rows, in the info.json files and on disk.
 * The helpers rename, draftRow and photoDraft hold steps that several tests repeat.
 */
package com.valvotra.app.smartprint.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.model.common.PhoneBrowserExtra;
import com.valvotra.app.smartprint.model.printer.DraftsList;
import com.valvotra.app.smartprint.mvp.ui.common.activity.PhotoBrowserActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;
import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DraftsActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditImageNewActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.CreativePuzzleActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.utils.JsonUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The free canvas, drafts, print history, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CanvasAndDraftsTest {
    private Application app;

    @BeforeClass
    public static void backend() {
        // The result is discarded; the call only sets up the shared server once before the tests
        // that fetch or upload.
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test, so the pickers, draft saving and picture saving under test
        // find storage access already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears earlier drafts, so queryDraftsList(0).get(0) refers to the draft this test
        // creates.
        EditorUi.noDrafts();
    }

    /** Creative puzzle "free creation" → the canvas: two photos (PNG and JPEG), a filter on one, a text; saved as a draft. */
    @Test
    public void freeCreationAddsPhotosAndTextAndSavesADraft() throws Exception {
        // Two pictures of different sizes and formats are registered, so the canvas gets one PNG
        // and one JPEG when two items are picked.
        EditorUi.mediaStore(app, EditorUi.picture(app, "a.png", 200, 300), EditorUi.picture(app, "b.jpg", 300, 200));
        CreativePuzzleActivity puzzles = Robolectric.buildActivity(CreativePuzzleActivity.class).setup().visible().get();
        RecyclerView rows = puzzles.findViewById(R.id.rlv_puzzle);
        // The row must be scrolled into view and laid out by frames before
        // findViewHolderForAdapterPosition returns its holder; unbound rows give null.
        rows.scrollToPosition(5);
        EditorUi.frames();
        RecyclerView tiles = rows.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rlv_puzzle_pic);
        // The first tile of row 5 is the free-creation entry, and its click must start
        // EditImageNewActivity.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_puzzle_pic).performClick();
        Intent next = shadowOf(puzzles).getNextStartedActivity();
        assertEquals(EditImageNewActivity.class.getName(), next.getComponent().getClassName());
        EditImageNewActivity canvas = (EditImageNewActivity) EditorUi.open(next).get();
        EditorUi.frames();

        canvas.findViewById(R.id.rb_image).performClick();
        Intent pick = shadowOf(canvas).getNextStartedActivityForResult().intent;
        // EditorUi.pick builds a result holding two picked items, and runServices runs the
        // services that load those photos onto the canvas.
        shadowOf(canvas).receiveResult(pick, Activity.RESULT_OK, EditorUi.pick(pick, 2));
        EditorUi.runServices(app);
        RecyclerView tools = canvas.findViewById(R.id.rlv_tools);
        tools.findViewHolderForAdapterPosition(2).itemView.performClick(); // black and white, on the photo added last
        // Two seconds of idle time let the filter finish on the main looper before its pixels are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the photo image views are kept, in layout order, so index 1 is the second photo
        // added, the one the filter applied to.
        List<ImageView> photos = EditorUi.all(canvas.findViewById(R.id.photoEditorView), ImageView.class).stream()
                .filter(v -> v.getId() == R.id.imgPhotoEditorImage).collect(Collectors.toList());
        int pixel = ((BitmapDrawable) photos.get(1).getDrawable()).getBitmap().getPixel(5, 5); // red before
        // Equal red, green and blue channels at the sampled pixel show the picture is now grey.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        canvas.findViewById(R.id.rb_text).performClick();
        EditorUi.frames();
        // Clicking the first text-tool item adds a text to the canvas, which becomes the one entry
        // in faces.
        tools.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_transparent).performClick();
        EditorUi.frames();

        shadowOf(canvas).clickMenuItem(R.id.menu_save);
        // Saving finishes asynchronously and reports through the success text on the canvas
        // window, so the draft row is only read after that text is found.
        TestBackend.await(() -> EditorUi.find(canvas.getWindow().getDecorView(), TextView.class, "成功保存于草稿箱") != null);
        DraftsList draft = PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).get(0);
        // The canvas saves its drafts with type 1, while draftRow inserts rows with type 0.
        assertEquals(1, draft.type);
        ImageSaveFormatJson saved = JsonUtils.readJsonFromFile(draft.json);
        // Two pictures and one face match the two picked photos and the one added text.
        assertEquals(2, saved.pictures.size());
        assertEquals(1, saved.faces.size());
    }

    /** Drafts box: rename a draft, open it (its editor restores text and frame from info.json), delete it. */
    @Test
    public void draftsAreRenamedOpenedAndDeleted() throws Exception {
        // Leaves one saved photo-editor draft with a text and a frame, with its editor already
        // destroyed.
        photoDraft();
        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        EditorUi.frames();
        RecyclerView list = box.findViewById(R.id.rlv_drafts);
        // The row's action view opens the rename popup, which is read back as the latest popup
        // window.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drafts_view_action).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_edit_comment_edit)).setText("Trip1");
        popup.findViewById(R.id.popup_edit_iv_comment_send).performClick();
        EditorUi.frames();
        // The rename must reach both the database row and the visible row text.
        assertEquals("Trip1", PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).get(0).name);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drafts_view_name_tv);
        assertEquals("Trip1", name.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A draft saved from the photo editor reopens in EditPhotoActivity.
        EditPhotoActivity reopened = (EditPhotoActivity) EditorUi.open(shadowOf(box).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PhotoEditorView view = reopened.findViewById(R.id.photoEditorView);
        assertNotNull(EditorUi.find(view, TextView.class, reopened.getString(R.string.addtext_default)));
        // The frame stays visible because the draft was saved with frame 1 chosen.
        assertEquals(View.VISIBLE, view.getFrameImg().getVisibility());

        // The folder path is read before deleting, because the row is gone afterwards; stripping
        // "info.json" leaves the folder path with its trailing separator.
        String folder = PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).get(0).json.replace("info.json", "");
        // Edit mode shows the row checkboxes that selection for delete needs.
        shadowOf(box).clickMenuItem(R.id.menu_drafts_edit);
        EditorUi.frames();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drafts_view_checkbox).performClick();
        box.findViewById(R.id.tv_drafts_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The folder is removed asynchronously, so the test waits for it to vanish before checking
        // that the row is gone too.
        TestBackend.await(() -> !new File(folder).exists());
        assertTrue(PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).isEmpty());
    }

    /** A photo-print draft holding a picture, opened from the drafts box and saved: the saved draft keeps the picture and its files. */
    @Test
    public void photoDraftKeepsItsPictureWhenSavedAgain() throws Exception {
        // draftRow writes "{}" as info.json; this test fills the folder with real files and
        // replaces that JSON below.
        File folder = new File(draftRow("Shared", 5_000L)).getParentFile();
        File resources = new File(folder, "Resources");
        resources.mkdirs();
        Files.copy(EditorUi.picture(app, "bg.png", 300, 300).toPath(), new File(folder, "photobg.png").toPath());
        Files.copy(EditorUi.picture(app, "pic.png", 100, 150).toPath(), new File(resources, "image_1.png").toPath());
        // Both the edited and the original picture files must exist, since both paths are stored
        // in the picture entry and checked after the save.
        Files.copy(new File(resources, "image_1.png").toPath(), new File(resources, "original_image_1.png").toPath());
        ImageSaveFormatJson format = new ImageSaveFormatJson();
        // Paths are relative to the draft folder and start with "/", so they join directly onto
        // the folder path, as on the last lines of this test.
        format.photobg = "/photobg.png";
        format.pictures = new ArrayList<>(Arrays.asList(new ImageSaveFormatJson.PicturesBean(
                "/Resources/original_image_1.png", "/Resources/image_1.png", "0", "0.5", "0.5", "1", "0")));
        // Overwrites the "{}" info.json with the serialised format, so the editor opens with one
        // picture and a background.
        Files.write(new File(folder, "info.json").toPath(), new Gson().toJson(format).getBytes());

        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        EditorUi.frames();
        ((RecyclerView) box.findViewById(R.id.rlv_drafts)).findViewHolderForAdapterPosition(0).itemView.performClick();
        EditPhotoActivity editor = (EditPhotoActivity) EditorUi.open(shadowOf(box).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Saving the reopened draft must rewrite it without losing the picture entry or its files.
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        TestBackend.await(() -> EditorUi.find(editor.getWindow().getDecorView(), TextView.class, "成功保存于草稿箱") != null);
        String json = PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).get(0).json;
        ImageSaveFormatJson saved = JsonUtils.readJsonFromFile(json);
        assertEquals(1, saved.pictures.size());
        // Removing "/info.json" leaves the folder; for example, a folder path plus
        // "/Resources/image_1.png" gives the file path to check.
        assertTrue(new File(json.replace("/info.json", "") + saved.pictures.get(0).imageUrl).exists());
        assertTrue(new File(json.replace("/info.json", "") + saved.pictures.get(0).originalImageUrl).exists());
    }

    /** A free-creation draft opened from the drafts box: its canvas comes back with the photo (restored by its service) and the text. */
    @Test
    public void canvasDraftReopensWithItsPhotoAndText() throws Exception {
        // One 200-pixel-wide picture, so its width can identify it after the reopen.
        EditorUi.mediaStore(app, EditorUi.picture(app, "c.png", 200, 300));
        ActivityController<EditImageNewActivity> first = Robolectric.buildActivity(EditImageNewActivity.class).setup().visible();
        EditImageNewActivity canvas = first.get();
        EditorUi.frames();
        canvas.findViewById(R.id.rb_image).performClick();
        Intent pick = shadowOf(canvas).getNextStartedActivityForResult().intent;
        shadowOf(canvas).receiveResult(pick, Activity.RESULT_OK, EditorUi.pick(pick, 1));
        // Runs the service that loads the picked photo onto the canvas before the text is added
        // and the draft saved.
        EditorUi.runServices(app);
        canvas.findViewById(R.id.rb_text).performClick();
        EditorUi.frames();
        ((RecyclerView) canvas.findViewById(R.id.rlv_tools)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.v_transparent).performClick();
        EditorUi.frames();
        shadowOf(canvas).clickMenuItem(R.id.menu_save);
        TestBackend.await(() -> EditorUi.find(canvas.getWindow().getDecorView(), TextView.class, "成功保存于草稿箱") != null);
        // The first canvas is torn down before the drafts box opens, so the reopened canvas can
        // only get its content from the saved draft.
        first.pause().stop().destroy();

        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        EditorUi.frames();
        ((RecyclerView) box.findViewById(R.id.rlv_drafts)).findViewHolderForAdapterPosition(0).itemView.performClick();
        EditImageNewActivity reopened = (EditImageNewActivity) EditorUi.open(shadowOf(box).getNextStartedActivity()).get();
        EditorUi.frames();
        // The photo is restored by a service, so services are run again before the photo view is
        // inspected.
        EditorUi.runServices(app);
        PhotoEditorView view = reopened.findViewById(R.id.photoEditorView);
        assertNotNull(EditorUi.find(view, TextView.class, reopened.getString(R.string.addtext_default)));
        ImageView photo = view.findViewById(R.id.imgPhotoEditorImage);
        // A width of 200 shows the restored bitmap is the picked 200x300 picture.
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /** Print history: a row re-prints (print preview, source 3); a selected row is deleted, the other stays. */
    @Test
    public void printHistoryReprintsAndDeletes() throws Exception {
        // Two history rows with different times; rows 0 and 1 of the history list are compared by
        // their picture paths.
        File older = EditorUi.picture(app, "his1.png", 100, 100);
        File newer = EditorUi.picture(app, "his2.png", 100, 100);
        PrinterSQLiteManage.getSQLiteManage().insertPrintHisData(older.getAbsolutePath(), 1_000_000L);
        PrinterSQLiteManage.getSQLiteManage().insertPrintHisData(newer.getAbsolutePath(), 2_000_000L);
        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        // Switches the drafts box to its print-history page.
        box.findViewById(R.id.rb_drafts_right).performClick();
        EditorUi.frames();
        RecyclerView list = box.findViewById(R.id.rlv_print_his);
        // The adapter counts a load-more footer after the rows, so 3 items mean 2 history rows.
        assertEquals(2, list.getAdapter().getItemCount() - 1); // and the load-more footer

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(box).getNextStartedActivity();
        // The re-print intent must carry these exact extras for the print preview.
        assertEquals(18, preview.getIntExtra("key_fragment", 0));
        assertEquals(3, preview.getIntExtra("key_print_preview_activity_id", 0));
        // Keeps row 0's picture path (the extra key is spelt as it stands), so the row that
        // survives the delete can be identified.
        String first = preview.getStringExtra("key_peint_preview");

        shadowOf(box).clickMenuItem(R.id.menu_drafts_edit);
        EditorUi.frames();
        // Selecting row 1 for delete should leave only the row whose picture was sent to the
        // preview.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.print_his_checkbox).performClick();
        ((View) list.getParent()).findViewById(R.id.tv_drafts_delete).performClick(); // the history page's
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorUi.frames();
        ArrayList<DraftsList> left = PrinterSQLiteManage.getSQLiteManage().queryPrintHisList(0);
        assertEquals(1, left.size());
        assertEquals(first, left.get(0).pic);
    }

    /** Photo viewer: a long press, then OK, saves the shown picture (fetched from the server) to the phone. */
    @Test
    public void photoViewerSavesThePictureToThePhone() throws Exception {
        // The bytes of a 60x40 PNG are served by the backend, and the saved file must match them
        // byte for byte.
        byte[] png = Files.readAllBytes(EditorUi.picture(app, "shown.png", 60, 40).toPath());
        String url = TestBackend.SERVER.putFile("shown.png", png);
        // A one-item list opened at index 0, so the toolbar title reads "1/1".
        PhoneBrowserExtra extra = new PhoneBrowserExtra(new ArrayList<Object>(Arrays.asList(url)), 0);
        Intent intent = new Intent(app, PhotoBrowserActivity.class).putExtra("key_fragment", 33).putExtra("key_phone_browser_extra", extra);
        PhotoBrowserActivity viewer = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().visible().get();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());

        // Only ACTION_DOWN is sent; the idle second that follows lets the long-press fire and open
        // the save dialog.
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file, identical to the served bytes, shows the picture was saved as fetched,
        // without re-encoding.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Acme/smartprint").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
    }

    /** Avatar mode: update → gallery → (no system crop) compress → POST file/upload; the viewer shows the new picture. */
    @Test
    public void photoViewerChangesTheAvatar() throws Exception {
        // The avatar upload posts as the logged-in user, so a login is needed first.
        TestBackend.loggedIn(app, "13800009004");
        File picked = EditorUi.picture(app, "avatar.png", 120, 80);
        // The list holds one empty URL, and update mode adds the update menu item used below.
        PhoneBrowserExtra extra = new PhoneBrowserExtra(new ArrayList<Object>(Arrays.asList("")), 0);
        extra.setUpdateImg(true);
        Intent intent = new Intent(app, PhotoBrowserActivity.class).putExtra("key_fragment", 33).putExtra("key_phone_browser_extra", extra);
        PhotoBrowserActivity viewer = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().visible().get();
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        // The update action opens a bottom sheet dialog, whose gallery entry starts the picker for
        // a result.
        toolbar.getMenu().performIdentifierAction(R.id.menu_update, 0);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditorUi.find(sheet, TextView.class, viewer.getString(R.string.select_picture_from_gallery)).performClick();
        Intent gallery = shadowOf(viewer).getNextStartedActivityForResult().intent;
        shadowOf(viewer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // First wait: the viewer sets RESULT_OK once the upload succeeds. Second wait: the pager
        // shows a bitmap 120 pixels wide, the picked picture.
        TestBackend.await(() -> shadowOf(viewer).getResultCode() == Activity.RESULT_OK);
        TestBackend.await(() -> {
            // Frames are pumped inside the predicate, so each poll lays out the pager again before
            // looking for its image.
            EditorUi.frames();
            ImageView shown = EditorUi.find(viewer.findViewById(R.id.photoViewPager), ImageView.class, null);
            return shown.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120;
        });

        // saving now keeps the new picture, the one on screen
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Acme/smartprint").listFiles();
        // Width 120 shows that the saved file is the new avatar, not the empty URL the viewer was
        // opened with.
        assertEquals(120, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    /** Rename refuses a name another draft has; after a delete, rename acts on the draft now shown in that row. */
    @Test
    public void renameKeepsNamesUniqueAndFollowsDeletes() throws Exception {
        // The older draft's info.json path is kept, so the test can check which draft the final
        // rename reached.
        String older = draftRow("A1", 1_000L);
        draftRow("B2", 2_000L);
        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        EditorUi.frames();
        RecyclerView list = box.findViewById(R.id.rlv_drafts);
        // Row 0 shows B2, the later of the two drafts, and renaming it to A1 clashes with the
        // other draft, so a toast appears and the name stays B2.
        rename(list, 0, "A1");
        assertEquals("已存在相同的文件名，请重新编辑", ShadowToast.getTextOfLatestToast());
        assertEquals("B2", PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).get(0).name);

        // Edit mode is entered to delete row 0, B2; A1 then moves up into row 0.
        shadowOf(box).clickMenuItem(R.id.menu_drafts_edit);
        EditorUi.frames();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drafts_view_checkbox).performClick();
        box.findViewById(R.id.tv_drafts_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorUi.frames();
        shadowOf(box).clickMenuItem(R.id.menu_drafts_edit);
        EditorUi.frames();
        rename(list, 0, "C3");
        ArrayList<DraftsList> left = PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0);
        assertEquals(1, left.size());
        // The surviving row must be A1, by its info.json path, and must carry the new name, so the
        // rename acts on the draft now in row 0 and not on the deleted one.
        assertEquals(older, left.get(0).json);
        assertEquals("C3", left.get(0).name);
    }

    /** A draft named longer than the rename field takes (as drafts saved from the community are) can be renamed. */
    @Test
    public void renamesADraftWithALongName() throws Exception {
        // The name is longer than the rename field allows, yet renaming it must still work.
        draftRow("自定义打印123456", 1_000L);
        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        EditorUi.frames();
        rename(box.findViewById(R.id.rlv_drafts), 0, "C3");
        assertEquals("C3", PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).get(0).name);
    }

    /** A draft whose files are gone cannot be opened: a message, and its row goes. */
    @Test
    public void draftWithoutItsFilesIsDroppedWhenOpened() throws Exception {
        String json = draftRow("A1", 1_000L);
        // Only info.json is deleted; the folder and the database row remain.
        new File(json).delete();
        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        EditorUi.frames();
        RecyclerView list = box.findViewById(R.id.rlv_drafts);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("文件不存在，无法打开", ShadowToast.getTextOfLatestToast());
        // No activity is started, and the row is dropped from the database.
        assertNull(shadowOf(box).getNextStartedActivity());
        assertTrue(PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).isEmpty());
    }

    /** Sharing drafts needs a network; with one, the selected drafts go to the community upload screen. */
    @Test
    public void sharingDraftsNeedsANetwork() throws Exception {
        draftRow("A1", 1_000L);
        DraftsActivity box = Robolectric.buildActivity(DraftsActivity.class).setup().visible().get();
        EditorUi.frames();
        RecyclerView list = box.findViewById(R.id.rlv_drafts);
        shadowOf(box).clickMenuItem(R.id.menu_drafts_edit);
        EditorUi.frames();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drafts_view_checkbox).performClick();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network makes the screen see no connection, so sharing must show the
        // network toast and start nothing.
        shadowOf(net).setActiveNetworkInfo(null);
        box.findViewById(R.id.tv_drafts_share).performClick();
        assertEquals("请检查你的网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(box).getNextStartedActivity());

        shadowOf(net).setActiveNetworkInfo(online);
        box.findViewById(R.id.tv_drafts_share).performClick();
        Intent upload = shadowOf(box).getNextStartedActivity();
        // With the network back, the upload intent carries one path for the one selected draft.
        assertEquals(41, upload.getIntExtra("key_fragment", 0));
        assertEquals(1, upload.getStringArrayListExtra("key_community_upload_image_his").size());
    }

    /** The photo viewer reports a picture it cannot fetch and saves nothing. */
    @Test
    public void photoViewerReportsAPictureItCannotFetch() {
        // Nothing is ever put at this URL, so the fetch before saving fails.
        PhoneBrowserExtra extra = new PhoneBrowserExtra(new ArrayList<Object>(Arrays.asList(TestBackend.SERVER.baseUrl() + "files/0/gone.png")), 0);
        Intent intent = new Intent(app, PhotoBrowserActivity.class).putExtra("key_fragment", 33).putExtra("key_phone_browser_extra", extra);
        PhotoBrowserActivity viewer = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().visible().get();
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Acme/smartprint").listFiles();
        // listFiles returns null when the folder does not exist, so either null or an empty folder
        // means nothing was saved.
        assertTrue(saved == null || saved.length == 0);
    }

    /**
     * Opens the rename popup of one row, types the name, sends it and pumps frames; the
     * application is taken from RuntimeEnvironment because this helper is static.
     */
    private static void rename(RecyclerView list, int row, String name) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.drafts_view_action).performClick();
        View popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_edit_comment_edit)).setText(name);
        popup.findViewById(R.id.popup_edit_iv_comment_send).performClick();
        EditorUi.frames();
    }

    /** A draft folder with its info.json and thumbnail, and its row; returns the info.json path. */
    private String draftRow(String name, long time) throws Exception {
        // The folder name comes from the time, so calls with different times never share a folder.
        File folder = new File(app.getFilesDir(), "draft" + time);
        folder.mkdirs();
        File json = new File(folder, "info.json");
        // "{}" is the least content the drafts box treats as an existing info.json file.
        Files.write(json.toPath(), "{}".getBytes());
        File thumb = EditorUi.picture(app, "thumb" + time + ".png", 40, 40);
        // The row is stored with type 0 and points at the thumbnail and info.json paths.
        PrinterSQLiteManage.getSQLiteManage().insertDraftsData(name, thumb.getAbsolutePath(), json.getAbsolutePath(), 0, time);
        return json.getAbsolutePath();
    }

    /** A photo-print draft (a text and frame 1) saved from the photo editor. */
    private void photoDraft() throws Exception {
        // A 300x300 photo passed to the photo editor by path in the intent's list extra.
        File photo = EditorUi.picture(app, "draft.png", 300, 300);
        Intent intent = new Intent(app, EditPhotoActivity.class)
                .putStringArrayListExtra("image_photo_uri_list", new ArrayList<>(Arrays.asList(photo.getAbsolutePath())));
        ActivityController<EditPhotoActivity> controller = EditorUi.open(intent);
        EditPhotoActivity editor = controller.get();
        EditorUi.frames();
        editor.findViewById(R.id.rb_text).performClick();
        EditorUi.frames();
        ((RecyclerView) editor.findViewById(R.id.rlv_tools)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.v_transparent).performClick();
        // Frame at adapter position 1 is chosen here, and draftsAreRenamedOpenedAndDeleted checks
        // that the reopened editor shows it.
        editor.findViewById(R.id.rb_frame).performClick();
        EditorUi.frames();
        ((RecyclerView) editor.findViewById(R.id.rlv_frame)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.v_transparent).performClick();
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        TestBackend.await(() -> EditorUi.find(editor.getWindow().getDecorView(), TextView.class, "成功保存于草稿箱") != null);
        // The editor is destroyed after its save completes, so the drafts box opened next is the
        // only screen running.
        controller.pause().stop().destroy();
    }
}
