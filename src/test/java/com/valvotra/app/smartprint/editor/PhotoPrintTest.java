/*
 * Robolectric tests of the photo print path. The first runs from the home list through the image
 * picker and the crop screen into the photo editor. The second covers the editor's filter, frame,
 * text and sticker tools, the draft save and the print preview. The third follows the
 * refused-permission branch to the app settings page. Robolectric does not launch started
 * activities, so each test reads the intent the current screen queued, checks its target and opens
 * it itself. frames() runs queued main-thread work between clicks, so views exist and results have
 * landed before each check.
 */
package com.valvotra.app.smartprint.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import com.valvotra.app.smartprint.model.printer.DraftsList;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;
import com.valvotra.app.smartprint.utils.JsonUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Print a photo (pick, crop, edit). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoPrintTest {

    @BeforeClass
    public static void backend() {
        // The returned URL is not used; the call only touches the shared backend before any test
        // runs.
        TestBackend.SERVER.baseUrl();
    }

    /** Home "photo print" → permission → picker → square crop (BitmapBean on the bus) → the photo editor. */
    @Test
    public void photoPrintPicksCropsAndOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted up front so the photo print entry goes on to the picker; the last
        // test leaves it out to reach the refusal branch.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestBackend.loggedIn(app, "13800008001");
        // A 400 × 300 picture is not square, so the square bitmap checked at the end shows that
        // the crop reshaped it.
        File photo = EditorUi.picture(app, "photo.png", 400, 300);
        EditorUi.mediaStore(app, photo);

        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible().get();
        RecyclerView list = home.findViewById(R.id.print_container_list);
        // The list lays out its rows only after frames run; before that,
        // findViewHolderForAdapterPosition returns null.
        EditorUi.frames();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        EditorUi.frames();
        ShadowActivity shadowHome = shadowOf(home);
        // Taking the intent off the queue means the next call sees the crop request, not this one.
        Intent pick = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());

        // Hands the picker's result back to home as if the picker had finished, after which home
        // starts the crop screen.
        shadowHome.receiveResult(pick, Activity.RESULT_OK, EditorUi.pick(pick, 1));
        Intent crop = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        EditorUi.crop(crop); // square: the BitmapBean goes out on the bus

        // The editor is started as a plain activity, not for a result, so it comes from the other
        // queue.
        Intent edit = shadowHome.getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        EditPhotoActivity editor = (EditPhotoActivity) EditorUi.open(edit).get();
        EditorUi.frames();
        Bitmap source = ((PhotoEditorView) editor.findViewById(R.id.photoEditorView)).getSource().getBitmap();
        assertNotNull(source);
        // With the 400 × 300 source, a crop that kept the original shape would fail here.
        assertEquals(source.getWidth(), source.getHeight());
    }

    /** The editor: a filter (CPU), a frame, a text and a sticker; save as a draft; print opens the preview, which (no printer) saves to the album. */
    @Test
    public void editorFiltersFramesAddsTextAndStickerSavesADraftAndPrints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears drafts so the first draft queried below is the one this test saves.
        EditorUi.noDrafts();
        // Square 300 × 300 picture: red where x is below 150, blue from 150 on.
        File photo = EditorUi.picture(app, "edit.png", 300, 300);
        // Opens the editor directly with the path list, skipping the picker and crop.
        Intent intent = new Intent(app, EditPhotoActivity.class)
                .putStringArrayListExtra("image_photo_uri_list", new ArrayList<>(Arrays.asList(photo.getAbsolutePath())));
        EditPhotoActivity editor = (EditPhotoActivity) EditorUi.open(intent).get();
        EditorUi.frames();
        PhotoEditorView view = editor.findViewById(R.id.photoEditorView);
        // The same list is clicked after the style tab and again after the frame tab.
        RecyclerView panel = editor.findViewById(R.id.rlv_frame);
        RecyclerView tools = editor.findViewById(R.id.rlv_tools);

        editor.findViewById(R.id.rb_style).performClick();
        EditorUi.frames();
        panel.findViewHolderForAdapterPosition(2).itemView.performClick(); // black and white
        // Two seconds, longer than frames() gives, so the filter can finish before the pixel is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Point (10, 150) lies in the red half; after the black-and-white filter its three
        // channels must be equal.
        int red = view.getSource().getBitmap().getPixel(10, 150);
        assertTrue(Color.red(red) == Color.green(red) && Color.green(red) == Color.blue(red));

        editor.findViewById(R.id.rb_frame).performClick();
        EditorUi.frames();
        // Clicks the overlay view inside the row rather than the row itself, as the text and
        // sticker steps do too.
        panel.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_transparent).performClick();
        assertEquals(View.VISIBLE, view.getFrameImg().getVisibility());

        editor.findViewById(R.id.rb_text).performClick();
        EditorUi.frames();
        tools.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_transparent).performClick();
        editor.findViewById(R.id.rb_emoji).performClick();
        EditorUi.frames();
        tools.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_transparent).performClick();
        EditorUi.frames();

        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // Polls until a TextView starting with that text appears anywhere in the window.
        TestBackend.await(() -> EditorUi.find(editor.getWindow().getDecorView(), TextView.class, "成功保存于草稿箱") != null);
        DraftsList draft = PrinterSQLiteManage.getSQLiteManage().queryDraftsList(0).get(0);
        assertEquals(0, draft.type);
        ImageSaveFormatJson saved = JsonUtils.readJsonFromFile(draft.json);
        // These are the values the saved JSON must hold after the clicks above; the two faces
        // match the two items added, a text and a sticker.
        assertEquals("1", saved.border);
        assertEquals("2", saved.photobgindex);
        assertEquals(2, saved.faces.size());

        shadowOf(editor).clickMenuItem(R.id.menu_print);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(18, preview.getIntExtra("key_fragment", 0));
        ContentActivity previewScreen = (ContentActivity) EditorUi.open(preview).get(); // no printer: save to the album
        EditorUi.frames();
        previewScreen.findViewById(R.id.bt_print).performClick();
        // With no printer, printing is checked by the toast text and by exactly one file in the
        // album folder.
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "deli");
        assertEquals(1, album.listFiles().length);
    }

    /** Storage refused: no picker; the dialog offers the app's settings page. */
    @Test
    public void photoPrintWithoutStorageOffersTheSettings() {
        // No permissions are granted here, unlike the other tests.
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, "13800008003");
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible().get();
        RecyclerView list = home.findViewById(R.id.print_container_list);
        EditorUi.frames();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The permission library's headless fragment; the test feeds it a denial directly in place
        // of a system dialog.
        Fragment asker = home.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        EditorUi.frames();
        // the last screen asked for: the permission request (no picker after the refusal)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is the one expected to open the settings page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorUi.frames();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent's data is a package URI, whose scheme-specific part is the package
        // name.
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());
    }
}
