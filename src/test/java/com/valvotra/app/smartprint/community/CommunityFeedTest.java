/*
 * Drives the home screen's discovery tab end to end against the test backend. Each test seeds
 * users and posts straight on the server, logs a fresh account in and opens the home activity on
 * its discovery tab. It then polls with TestBackend.await until rows appear, taps views, and
 * checks both the screen and the backend's own record through HTTP calls. Shared helpers find feed
 * rows by text, open a picture in the image watcher, drive the watcher's action sheet through to
 * the download service, and build project zips. Screens a test opens are held in two controller
 * fields and closed after it.
 */
package com.valvotra.app.smartprint.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcher;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.DownloadProjectService;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.notice.activity.NoticeListActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The discovery tab, search, post actions, the image watcher, save and print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AndroidHeaderNames.class,
        instrumentedPackages = "com.arialyy.aria.http.download")
public class CommunityFeedTest {
    /**
     * Kept across tests, so phone numbers never repeat while the same backend still holds the
     * accounts made earlier.
     */
    private static int accounts;
    /**
     * The home screen opened by discovery(), closed after each test.
     */
    private ActivityController<PrintAccessActivity> home;
    /**
     * The screen most recently followed by next(), which closes the previous one before replacing
     * it, so at most one is held at a time.
     */
    private ActivityController<ContentActivity> screen;

    @BeforeClass
    public static void backend() {
        // Touching SERVER runs TestBackend's static setup, which points the app's base URL at the
        // backend before any test sends a request.
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void noLeftoverHome() {
        // Every test here opens a home screen, so each first ends a leftover one whose discovery
        // tab would otherwise be reused.
        TestBackend.endLeftoverHome();
    }

    @After
    public void close() {
        // Either field may still be null for a test that never opened that screen; both are passed
        // to Ui.close as they are.
        Ui.close(screen);
        Ui.close(home);
    }

    static String mobile() {
        // Pre-increment, so the first call yields 13911000001. Past 9999 the %04d field grows to
        // five digits and the number gets longer.
        return String.format("1391100%04d", ++accounts);
    }

    static byte[] png(int rgb) {
        // An 8×8 image in one colour. The same colour gives the same bytes again, which lets a
        // saved file be matched to its post by comparing against png(rgb).
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // An encoder failure becomes an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    private PrintAccessActivity discovery() {
        // The permissions are granted before the activity is built, so its start-up already finds
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET);
        // setup() brings the activity to resumed, and visible() shows its window, which the
        // isShown checks in these tests depend on.
        home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible();
        PrintAccessActivity activity = home.get();
        // Switches to the discovery tab through its navigation item; the views asked for later
        // belong to that tab.
        activity.findViewById(R.id.navigation_discovery).performClick();
        Ui.frames();
        return activity;
    }

    @Test
    public void discoveryTabShowsRecommendedNewestAndFollowedFeedsAndUnreadNotices() {
        Application app = RuntimeEnvironment.getApplication();
        // This account's id is kept, so it can follow an author and receive a notice.
        long me = TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Painter");
        TestBackend.SERVER.addPost(author, "风景", "湖边的日落", "sunset.png", png(0xE08030));
        long other = TestBackend.SERVER.createUser(mobile(), "abc123", "Cook");
        TestBackend.SERVER.addPost(other, "美食", "一碗面", "noodles.png", png(0x30A0E0));
        // Following only the first author is what later lets tab 0 show that author's post and not
        // the other one.
        follow(me, author);
        TestBackend.SERVER.sendSystemNotice(me, "欢迎来到社区", null); // and the welcome notice

        PrintAccessActivity a = discovery();
        TestBackend.await(() -> row(a, "湖边的日落") != null);
        TextView badge = a.findViewById(R.id.community_notice_count);
        // The badge is polled until shown before its text is read, since the count comes back from
        // a request on another thread.
        TestBackend.await(() -> badge.isShown());
        assertEquals("2", badge.getText().toString());
        a.findViewById(R.id.community_notice).performClick();
        // getNextStartedActivity pops the intent, so later checks on this activity see only
        // activities started after this point.
        assertEquals(NoticeListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TabLayout tabs = a.findViewById(R.id.community_tabs);
        // Tab index 2 lists both posts, including the one from the unfollowed author.
        tabs.getTabAt(2).select();
        TestBackend.await(() -> row(a, "一碗面") != null);
        assertNotNull(row(a, "湖边的日落"));

        // On returning to tab 0, the test first waits for the followed post. This makes sure the
        // list has reloaded before the absence of the other post is checked.
        tabs.getTabAt(0).select();
        TestBackend.await(() -> row(a, "湖边的日落") != null);
        assertNull(row(a, "一碗面"));
    }

    /** Follows the screen the given activity started (a ContentActivity). */
    private ContentActivity next(android.app.Activity from) {
        // Pops the activity's next started intent and fails unless it targets ContentActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        // The previous followed screen is closed first, so only one ContentActivity controller
        // stays live for close() to end.
        Ui.close(screen);
        screen = Robolectric.buildActivity(ContentActivity.class, intent).setup().visible();
        return screen.get();
    }

    /** The feed row (the RecyclerView's child) showing this post text. */
    static View row(android.app.Activity a, String content) {
        // Starts from the view Ui.scrollTo returns for the text, null when none. It then climbs
        // parents until the view whose parent is the RecyclerView, so that findViewById on the
        // result reaches that row's buttons.
        View v = Ui.scrollTo(a, content);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The post as the backend holds it (seen by the signed-in user), or null when gone. */
    static JsonObject post(long wbId) {
        // Queries the latest list as the stored session's user, with page size 100. It scans for
        // the wbId, compared as text, so a numeric or a string id both match. A deleted post
        // therefore yields null.
        JsonElement page = new JsonParser().parse(TestBackend.call(RuntimeEnvironment.getApplication(),
                "weibo/queryAllWeibo", "{\"type\":\"latest\",\"pageSize\":\"100\"}"));
        for (JsonElement e : page.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("content")) {
            if (e.getAsJsonObject().get("wbId").getAsString().equals(String.valueOf(wbId))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void searchByHotTagShowsOnlyPostsWithThatTag() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Walker");
        TestBackend.SERVER.addPost(author, "萌宠", "橘猫睡午觉", "cat.png", png(0xC08040));
        TestBackend.SERVER.addPost(author, "人像", "街头肖像", "face.png", png(0x8040C0));

        PrintAccessActivity a = discovery();
        // Right after the tab switch the search layout may not exist yet, so both its presence and
        // its visibility are polled.
        TestBackend.await(() -> a.findViewById(R.id.search_layout) != null && a.findViewById(R.id.search_layout).isShown());
        a.findViewById(R.id.search_layout).performClick();
        ContentActivity search = next(a);
        TestBackend.await(() -> Ui.text(search, "萌宠") != null);
        ((View) Ui.text(search, "萌宠").getParent()).performClick();

        // Tapping a tag opens the result screen and finishes the search screen behind it.
        ContentActivity result = next(search);
        assertTrue(search.isFinishing());
        TestBackend.await(() -> Ui.text(result, "橘猫睡午觉") != null);
        // The post under the other tag must not be listed.
        assertNull(Ui.text(result, "街头肖像"));

        EditText again = result.findViewById(R.id.et_search_result);
        // Searches for a tag no post has, through the keyboard's search action as a user would,
        // and expects the empty-result text.
        again.setText("没有这个标签");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> Ui.text(result, "没有搜索到相关内容") != null);
    }

    @Test
    public void likeFollowAndDeleteChangeTheBackend() {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Hiker");
        long theirs = TestBackend.SERVER.addPost(author, "风景", "远山如黛", "hill.png", png(0x40C080));
        long mine = TestBackend.SERVER.addPost(me, "风景", "我的小院", "yard.png", png(0x4080C0));

        PrintAccessActivity a = discovery();
        ((TabLayout) a.findViewById(R.id.community_tabs)).getTabAt(2).select();
        // Tab 2 is used because it lists both the other user's post and the user's own.
        TestBackend.await(() -> row(a, "远山如黛") != null && row(a, "我的小院") != null);

        row(a, "远山如黛").findViewById(R.id.tv_tab_like).performClick();
        // Each like tap is checked twice: first the backend count, then the row's text. The second
        // tap undoes the like and brings the count back to 0.
        TestBackend.await(() -> post(theirs).get("goods").getAsInt() == 1);
        TestBackend.await(() -> ((TextView) row(a, "远山如黛").findViewById(R.id.tv_tab_like)).getText().toString().contains("1"));
        row(a, "远山如黛").findViewById(R.id.tv_tab_like).performClick();
        TestBackend.await(() -> post(theirs).get("goods").getAsInt() == 0);

        row(a, "远山如黛").findViewById(R.id.tv_tab_focus_button).performClick();
        // The follow button toggles; status 1 is followed and 2 is not, as followStatus's doc
        // gives them.
        TestBackend.await(() -> post(theirs).get("followStatus").getAsInt() == 1);
        // The row is left to redraw after the follow before the second tap, which unfollows.
        Ui.frames();
        row(a, "远山如黛").findViewById(R.id.tv_tab_focus_button).performClick();
        TestBackend.await(() -> post(theirs).get("followStatus").getAsInt() == 2);

        // The tv_tab_focus view stays hidden on another user's row. On the user's own row it
        // deletes the post once the dialog's positive button confirms.
        assertFalse(row(a, "远山如黛").findViewById(R.id.tv_tab_focus).isShown());
        row(a, "我的小院").findViewById(R.id.tv_tab_focus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.frames();
        // Waits until the backend no longer lists the post and the row has left the feed; the
        // other user's post must remain.
        TestBackend.await(() -> post(mine) == null && row(a, "我的小院") == null);
        assertNotNull(post(theirs));
    }

    /** Opens the picture of the row showing this text in the image watcher. */
    static ImageWatcher openPicture(android.app.Activity a, String content) {
        // The image view is chosen by Ui.picture from the row and the two image ids. The viewer it
        // opens is then found by type in the window's view tree.
        Ui.picture(row(a, content), R.id.iv_tab_one, R.id.iv_tab_two).performClick();
        Ui.frames();
        ImageWatcher watcher = Ui.find(a.getWindow().getDecorView(), ImageWatcher.class);
        assertNotNull(watcher);
        return watcher;
    }

    @Test
    public void pictureOpensFullScreenAndBackClosesOnlyTheViewer() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Diver");
        long wbId = TestBackend.SERVER.addPost(author, "风景", "海底珊瑚", "coral.png", png(0xF05060));

        PrintAccessActivity a = discovery();
        TestBackend.await(() -> row(a, "海底珊瑚") != null);
        ImageWatcher watcher = openPicture(a, "海底珊瑚");
        assertTrue(watcher.isShown());
        // Opening the picture makes the backend count exactly one view of the post.
        TestBackend.await(() -> post(wbId).get("views").getAsInt() == 1);

        // Back while the viewer is open hides only the viewer: the activity is not finishing, and
        // the feed row is still there.
        a.onBackPressed();
        Ui.frames();
        assertFalse(watcher.isShown());
        assertFalse(a.isFinishing());
        assertNotNull(row(a, "海底珊瑚"));
    }

    /** In the open watcher: the item button, then this entry of the sheet, then the size prompt (not on Wi-Fi). */
    static void sheet(android.app.Activity a, ImageWatcher watcher, String entry) {
        // Registers block counts for "/" with ShadowStatFs, so StatFs queries there get non-zero
        // sizes while the file is fetched.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        Ui.text(watcher, a.getString(R.string.common_image_watcher_more)).performClick();
        Ui.text(((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), entry).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.frames();
        // Other services may have been started too, so started intents are popped until the
        // download service's turns up.
        Intent download;
        do {
            download = shadowOf(a.getApplication()).getNextStartedService();
        } while (!DownloadProjectService.class.getName().equals(download.getComponent().getClassName()));
        // The popped intent is handed to a built IntentService and handled on the test thread,
        // which is where the actual download runs.
        Robolectric.buildIntentService(DownloadProjectService.class, download).create().handleIntent();
    }

    /** A post of one photo-print project (zip with info.json and thumbnail.jpg, named p<folder>.zip). */
    static long postProject(long author, String content, String folder) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The zip holds info.json, which declares a photo print with no pictures, and a
            // thumbnail entry that carries PNG bytes under a .jpg name.
            out.putNextEntry(new ZipEntry("info.json"));
            out.write("{\"editType\":\"photoPrint\",\"pictures\":[]}".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("thumbnail.jpg"));
            out.write(png(0x60A060));
        }
        // Both files are stored on the backend first, so the send request can refer to their URLs.
        String zipUrl = TestBackend.SERVER.putFile("p" + folder + ".zip", zip.toByteArray());
        String imageUrl = TestBackend.SERVER.putFile(folder + ".png", png(0x60A060));
        // Sent through the real send API as the author, instead of addPost, so the file list can
        // mark the post as a project. The entry carries the zip's URL, its p<folder>.zip name and
        // its byte size.
        String reply = TestBackend.call(TestBackend.SERVER.issueToken(author), "weibo/send", "{\"content\":\"" + content
                + "\",\"tagName\":\"风景\",\"fileList\":[{\"imageUrl\":\"" + imageUrl + "\",\"compressUrl\":\"" + imageUrl
                + "\",\"fileType\":\"photoPrint\",\"fileUrl\":\"" + zipUrl + "\",\"name\":\"p" + folder
                + ".zip\",\"size\":\"" + zip.size() + "\",\"isproject\":true,\"spec\":{\"width\":8,\"height\":8}}]}");
        // The new post's id is read from the reply's data object.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("wbId").getAsLong();
    }

    @Test
    public void savePictureToGalleryAndProjectToDrafts() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Baker");
        long picture = TestBackend.SERVER.addPost(author, "风景", "麦田", "wheat.png", png(0xE0C040));
        // With folder proj5 the project unpacks to filesDir/proj5, and the downloaded pproj5.zip
        // is checked to be gone afterwards.
        postProject(author, "相册作品", "proj5");

        PrintAccessActivity a = discovery();
        TestBackend.await(() -> row(a, "麦田") != null && row(a, "相册作品") != null);
        // The sheet's download entry saves the plain picture into the public gallery folder.
        sheet(a, openPicture(a, "麦田"), "下载");
        TestBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存"));
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "acme");
        // Only this one picture may be in the gallery folder after the save.
        assertEquals(1, gallery.listFiles().length);
        // A save also counts one download on the backend.
        TestBackend.await(() -> post(picture).get("downloads").getAsInt() == 1);

        // Back closes the first viewer before the project post's picture is opened.
        a.onBackPressed();
        Ui.frames();
        sheet(a, openPicture(a, "相册作品"), "保存至草稿箱");
        File info = new File(app.getFilesDir(), "proj5/info.json");
        // The draft counts as saved once info.json exists and the printer database holds a
        // non-zero draft time for its path.
        TestBackend.await(() -> info.exists() && PrinterSQLiteManage.getSQLiteManage().queryDraftsTime(info.getPath()) != 0);
        assertFalse(new File(app.getFilesDir(), "pproj5.zip").exists());
    }

    @Test
    public void printPictureCropsItAndOpensThePhotoPrintScreen() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Potter");
        TestBackend.SERVER.addPost(author, "风景", "陶罐", "pot.png", png(0x905030));

        PrintAccessActivity a = discovery();
        TestBackend.await(() -> row(a, "陶罐") != null);
        sheet(a, openPicture(a, "陶罐"), "打印");
        // The print entry first starts the crop screen, whose intent is waited for here.
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().visible().get();
        // The crop screen's toolbar menu is found by type, so its item with id 1 can be triggered
        // directly.
        android.view.Menu menu = Ui.find(cropScreen.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu();
        // Each poll runs frames and triggers the item again until the home screen has started the
        // next activity, since the crop result comes back asynchronously.
        TestBackend.await(() -> {
            Ui.frames();
            return menu.performIdentifierAction(1, 0) && shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent print = shadowOf(a).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), print.getComponent().getClassName());
        // Exactly one cropped image URI is passed to the photo editing screen.
        assertEquals(1, print.getStringArrayListExtra("image_photo_uri_list").size());
        assertTrue(cropScreen.isFinishing());
    }

    /** From the feed row with this text, the author's home; their newest work tapped opens the viewer there. */
    private ContentActivity newestWorkOnAuthorsHome(PrintAccessActivity a, String content) {
        TestBackend.await(() -> row(a, content) != null);
        // The row's avatar opens the author's home, followed through next().
        row(a, content).findViewById(R.id.civ_tab_avatar).performClick();
        ContentActivity userHome = next(a);
        RecyclerView works = userHome.findViewById(R.id.rlv_user_home);
        TestBackend.await(() -> works.getAdapter() != null && works.getAdapter().getItemCount() >= 3); // header, works, footer
        // Position 1 is the first work after the header. Its iv_more button opens the viewer on
        // the user's home screen, not on the feed.
        works.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more).performClick();
        Ui.frames();
        return userHome;
    }

    @Test
    public void aWorkOnAUsersHomeOpensInTheViewerAndSavesThatPicture() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Sailor");
        TestBackend.SERVER.addPost(author, "风景", "灯塔", "lighthouse.png", png(0xE0E0E0));
        // The harbour post is added second, so it is the work shown first and the one opened.
        long harbour = TestBackend.SERVER.addPost(author, "风景", "港口", "harbour.png", png(0x3060C0));

        ContentActivity userHome = newestWorkOnAuthorsHome(discovery(), "港口");
        sheet(userHome, Ui.find(userHome.getWindow().getDecorView(), ImageWatcher.class), "下载");
        TestBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存"));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "acme").listFiles();
        assertEquals(1, saved.length);
        // The saved bytes must equal the harbour post's colour image, which proves the opened
        // work's picture was saved rather than the lighthouse's.
        assertArrayEquals(png(0x3060C0), java.nio.file.Files.readAllBytes(saved[0].toPath()));
        TestBackend.await(() -> post(harbour).get("downloads").getAsInt() == 1);
    }

    /** The crop screen posts its result on the bus; the user's home hears it and opens the photo print screen. */
    @Test
    public void aWorkOnAUsersHomePrintsThroughTheCropScreen() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Rower");
        TestBackend.SERVER.addPost(author, "风景", "小船", "boat.png", png(0x2090A0));

        ContentActivity userHome = newestWorkOnAuthorsHome(discovery(), "小船");
        sheet(userHome, Ui.find(userHome.getWindow().getDecorView(), ImageWatcher.class), "打印");
        // Here the crop and print intents are read from the user's home screen, since that is
        // where the viewer was opened.
        TestBackend.await(() -> shadowOf(userHome).peekNextStartedActivity() != null);
        Intent crop = shadowOf(userHome).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().visible().get();
        android.view.Menu menu = Ui.find(cropScreen.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu();
        TestBackend.await(() -> {
            Ui.frames();
            // As in the feed case, the crop item is triggered on each poll until the photo print
            // screen is started.
            return menu.performIdentifierAction(1, 0) && shadowOf(userHome).peekNextStartedActivity() != null;
        });
        Intent print = shadowOf(userHome).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(1, print.getStringArrayListExtra("image_photo_uri_list").size());
    }

    /** The newest post of this user as the backend holds it. */
    static JsonObject latest(long uid) {
        // Uses the same list request as post(), but matched on uid, and returns the first entry by
        // that user.
        for (JsonElement e : new JsonParser().parse(TestBackend.call(RuntimeEnvironment.getApplication(),
                "weibo/queryAllWeibo", "{\"type\":\"latest\",\"pageSize\":\"100\"}")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("content")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(String.valueOf(uid))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The backend records that follower follows author. */
    static void follow(long follower, long author) {
        // A fresh token for the follower makes the call act as that user, whatever session the app
        // has stored.
        TestBackend.call(TestBackend.SERVER.issueToken(follower), "user/follow", "{\"checkedUid\":\"" + author + "\"}");
    }

    /** The follow status (1 followed, 2 not, 3 mutual) of author as the follower sees it. */
    static int followStatus(long follower, long author) {
        return profile(follower, author).get("followStatus").getAsInt();
    }

    /** The profile of uid as the viewer gets it from the backend. */
    static JsonObject profile(long viewer, long uid) {
        // The viewer's token decides the point of view, so the follow status in the returned
        // profile is the viewer's relation to uid.
        return new JsonParser().parse(TestBackend.call(TestBackend.SERVER.issueToken(viewer), "user/getUserInfo",
                "{\"checkedUid\":\"" + uid + "\"}")).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void likingAPostDeletedMeanwhileShowsTheServersMessageAndKeepsTheCount() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Ghost");
        long wbId = TestBackend.SERVER.addPost(author, "风景", "很快删除", "gone.png", png(0x808080));

        PrintAccessActivity a = discovery();
        ((TabLayout) a.findViewById(R.id.community_tabs)).getTabAt(2).select();
        TestBackend.await(() -> row(a, "很快删除") != null);
        // The author deletes the post after it is already listed, so the app still shows the row
        // and the like request reaches a missing post.
        TestBackend.call(TestBackend.SERVER.issueToken(author), "weibo/delete", "{\"wbId\":\"" + wbId + "\"}");
        row(a, "很快删除").findViewById(R.id.tv_tab_like).performClick();
        // The server's own failure message is what the toast shows.
        TestBackend.await(() -> "点赞失败，作品不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        Ui.frames();
        TextView likes = row(a, "很快删除").findViewById(R.id.tv_tab_like);
        // The like count on the row must not have gone up to 1.
        assertFalse(likes.getText().toString().contains("1"));
        row(a, "很快删除").findViewById(R.id.tv_tab_like).performClick(); // not stuck "in flight": asks again
        // Two toasts in all: the first failure and the one from this second tap.
        TestBackend.await(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void aProjectAlreadyInTheDraftsIsNotDownloadedAgain() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Maker");
        postProject(author, "已存草稿", "proj9");
        // Creating filesDir/proj9 beforehand makes the project appear to be already in the drafts.
        new File(app.getFilesDir(), "proj9").mkdirs();

        PrintAccessActivity a = discovery();
        ((TabLayout) a.findViewById(R.id.community_tabs)).getTabAt(2).select();
        TestBackend.await(() -> row(a, "已存草稿") != null);
        ImageWatcher watcher = openPicture(a, "已存草稿");
        Ui.text(watcher, a.getString(R.string.common_image_watcher_more)).performClick();
        Ui.text(((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "保存至草稿箱").performClick();
        Ui.frames();
        // Unlike sheet(), no size prompt is confirmed; the app answers at once with an
        // already-downloaded toast.
        assertEquals("文件已下载，无需重复下载", ShadowToast.getTextOfLatestToast());
        // Drains every started service and fails if any of them is the download service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(DownloadProjectService.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
