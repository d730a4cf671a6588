/*
 * Robolectric tests that drive the community user screens against a shared test backend and check
 * both what the screens show and what the backend recorded. Each test logs in a fresh phone number
 * from mobile() and seeds users, posts or follows through TestBackend.SERVER. It then starts the
 * home activity on a tab with me() or discovery() and follows each started intent by building that
 * activity with open() or next(). Replies to for-result screens are passed back by hand with
 * receiveResult. Every controller built this way is kept in home or screens so close() can end it
 * after the test.
 */
package com.valvotra.app.smartprint.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcher;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.editor.MediaStoreProvider;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.PublishFodderService;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publish, fans and follows, a user's home, report, profile settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityUserTest {
    /**
     * Counter behind mobile(); it is static and never reset, so each call in a run yields a
     * different number even across tests.
     */
    private static int accounts;
    /**
     * The home activity of the current test, set by me() or discovery(); a second call overwrites
     * it, so a test that restarts home has to close the old one first.
     */
    private ActivityController<PrintAccessActivity> home;
    /**
     * Activities built by open(); close() ends them before home.
     */
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @BeforeClass
    public static void backend() {
        // The returned URL is discarded; only the call is needed once before the class's tests
        // run.
        TestBackend.SERVER.baseUrl();
    }

    @Before
    public void noLeftoverHome() {
        TestBackend.endLeftoverHome();
    }

    @After
    public void close() {
        // Ui.close skips null and already destroyed controllers, so tests that never build home or
        // open no screens still tear down without error.
        for (ActivityController<?> c : screens) {
            Ui.close(c);
        }
        Ui.close(home);
    }

    static String mobile() {
        // The counter is zero-padded to four digits after a fixed prefix: the first call gives
        // 13922000001 and the twelfth gives 13922000012. Past 9999 the number grows a digit
        // longer.
        return String.format("1392200%04d", ++accounts);
    }

    private PrintAccessActivity me() {
        // Builds, creates, resumes and shows the home activity, then switches to the user-centre
        // tab and lets the queued frames run.
        home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible();
        home.get().findViewById(R.id.navigation_user_center).performClick();
        Ui.frames();
        return home.get();
    }

    private PrintAccessActivity discovery() {
        // Permissions are granted before the activity is built, so checks made while it starts
        // already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET);
        home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible();
        PrintAccessActivity activity = home.get();
        activity.findViewById(R.id.navigation_discovery).performClick();
        Ui.frames();
        return activity;
    }

    /** Opens the activity the intent names (as the system would) and keeps it to close after the test. */
    private Activity open(Intent intent) {
        try {
            // The intent must name an explicit component: a null component throws here, and
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup().visible();
            // Recorded so close() ends it after the test.
            screens.add(c);
            Ui.frames();
            return c.get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    private Activity next(Activity from) {
        // Takes the intent off the shadow's queue, so a second call returns the one started after
        // it; a missing start fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return open(intent);
    }

    /** A picture in the device's media store, as the picker lists it. */
    static File galleryPicture(String name, int rgb) throws IOException {
        // The PNG bytes go under the app's external Pictures folder. A media-store row pointing at
        // that file is then inserted, so a picker that queries the store lists it.
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir("Pictures");
        // The result of mkdirs is ignored; an existing folder is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CommunityFeedTest.png(rgb));
        }
        // The test provider is registered under the media-store authority before the insert, so
        // the insert reaches it rather than the framework provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Upload screen: + → 相册 → pick the first picture in the picker → back with it. */
    private void addFromAlbum(Activity upload) {
        RecyclerView grid = upload.findViewById(R.id.rlv_upload);
        // The last cell of the upload grid is the add cell; clicking it opens the source dialog.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Ui.text(((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "相册").performClick();
        Ui.frames();
        // The for-result request is kept whole so the picker's reply can be matched to it later.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        Activity picker = open(pick.intent);
        GridView photos = Ui.find(picker.getWindow().getDecorView(), GridView.class);
        // Waits for at least two entries. When the first adapter item is null, position 1 is
        // clicked instead: with entries [null, picture] the click goes to index 1.
        TestBackend.await(() -> photos.getAdapter().getCount() >= 2);
        int at = photos.getAdapter().getItem(0) == null ? 1 : 0;
        photos.performItemClick(null, at, at);
        // The confirm button is found by the text it starts with, since its full label goes on
        // after "OK (".
        Ui.text(picker, "OK (").performClick();
        // Replays the picker's result code and data to the upload screen as the system would on
        // return.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Ui.frames();
    }

    @Test
    public void publishUploadsThePictureAndThePostAppearsInTheNewestFeed() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        galleryPicture("beach.png", 0x30C0E0);

        PrintAccessActivity a = discovery();
        ((TabLayout) a.findViewById(R.id.community_tabs)).getTabAt(2).select();
        Ui.frames();
        a.findViewById(R.id.community_publish).performClick();
        Activity upload = next(a);
        addFromAlbum(upload);
        ((EditText) upload.findViewById(R.id.et_upload_fodder)).setText("海边的早晨");
        // The next-step menu item starts the publish screen, which next() then opens.
        shadowOf(upload).clickMenuItem(R.id.menu_nex);

        Activity publish = next(upload);
        android.view.ViewGroup hotTags = publish.findViewById(R.id.tfl_hot_label);
        // The first hot tag's text is kept so the backend's tagName can be compared with it.
        TestBackend.await(() -> hotTags.isShown() && hotTags.getChildCount() > 0);
        String tag = Ui.find(hotTags.getChildAt(0), TextView.class).getText().toString();
        hotTags.getChildAt(0).performClick();
        shadowOf(publish).clickMenuItem(R.id.menu_publish);
        // The publish screen finishing is the sign that it handed the work on to the service.
        TestBackend.await(publish::isFinishing);

        Intent service;
        // Other services may have been started before; the loop skips them until the publish
        // service appears. If it never started, the queue returns null and the loop throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!PublishFodderService.class.getName().equals(service.getComponent().getClassName()));
        // The intent service is not run by the framework here, so its intent is handled directly
        // on this thread.
        Robolectric.buildIntentService(PublishFodderService.class, service).create().handleIntent();
        TestBackend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        ((TabLayout) a.findViewById(R.id.community_tabs)).getTabAt(2).select();
        TestBackend.await(() -> Ui.scrollTo(a, "海边的早晨") != null);
        JsonObject post = CommunityFeedTest.latest(me);
        assertEquals(tag, post.get("tagName").getAsString());
        // fileListJson is a JSON string inside the post; parsed as an array, it must hold exactly
        // the one picked picture.
        assertEquals(1, new JsonParser().parse(post.get("fileListJson").getAsString()).getAsJsonArray().size());
    }

    @Test
    public void fansListSearchesByNicknameFollowsBackAndOpensAFansHome() {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        long alice = TestBackend.SERVER.createUser(mobile(), "abc123", "Alice");
        long bob = TestBackend.SERVER.createUser(mobile(), "abc123", "Bob");
        // Both new users become fans of the logged-in user, so the fans list starts with two rows.
        CommunityFeedTest.follow(alice, me);
        CommunityFeedTest.follow(bob, me);

        PrintAccessActivity a = me();
        a.findViewById(R.id.tv_user_main_fans).performClick();
        Activity fans = next(a);
        TestBackend.await(() -> Ui.text(fans, "Alice") != null && Ui.text(fans, "Bob") != null);
        EditText search = fans.findViewById(R.id.edit_search);
        search.setText("Ali");
        // The search runs on the keyboard's search action, not on each typed letter.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Filtering by "Ali" must drop Bob and keep Alice.
        TestBackend.await(() -> Ui.text(fans, "Bob") == null && Ui.text(fans, "Alice") != null);

        // The row is looked up anew before each click and check, by its current text rather than a
        // held view. The backend follow status must reach 3 after the first click and 2 after the
        // second.
        fanRow(fans, "Alice").findViewById(R.id.tv_item_status).performClick();
        TestBackend.await(() -> CommunityFeedTest.followStatus(me, alice) == 3);
        TestBackend.await(() -> Ui.text(fanRow(fans, "Alice"), "互相关注") != null);
        fanRow(fans, "Alice").findViewById(R.id.tv_item_status).performClick();
        TestBackend.await(() -> CommunityFeedTest.followStatus(me, alice) == 2);

        fanRow(fans, "Alice").performClick();
        // The row's click is checked through the started intent's extras only; that screen is not
        // opened.
        Intent userHome = shadowOf(fans).getNextStartedActivity();
        assertEquals(34, userHome.getIntExtra("key_fragment", 0));
        assertEquals(String.valueOf(alice), userHome.getStringExtra("key_user_home_fragment_checkedid"));
    }

    private static View fanRow(Activity fans, String name) {
        // Walks up from the matched name to the enclosing fans row. It returns null when the name
        // is not shown.
        View v = Ui.text(fans, name);
        while (v != null && v.getId() != R.id.layout_fans_or_focus_item) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** From the newest feed, the author's avatar opens their home (for result). */
    private Activity userHomeFromFeed(PrintAccessActivity a, String postText) {
        ((TabLayout) a.findViewById(R.id.community_tabs)).getTabAt(2).select();
        // The row is awaited because the feed fills after the tab change.
        TestBackend.await(() -> CommunityFeedTest.row(a, postText) != null);
        CommunityFeedTest.row(a, postText).findViewById(R.id.civ_tab_avatar).performClick();
        Ui.frames();
        // peek leaves the request queued, so a test can still take it later to pass the user
        // home's result back.
        return open(shadowOf(a).peekNextStartedActivityForResult().intent);
    }

    @Test
    public void userHomeShowsTheirPostsAndFollowingThemUpdatesTheFeed() {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Gardener");
        TestBackend.SERVER.addPost(author, "风景", "春天的花园", "garden.png", CommunityFeedTest.png(0x50B050));
        TestBackend.SERVER.addPost(author, "风景", "秋天的果园", "orchard.png", CommunityFeedTest.png(0xB09050));

        PrintAccessActivity a = discovery();
        Activity userHome = userHomeFromFeed(a, "秋天的果园");
        RecyclerView works = userHome.findViewById(R.id.rlv_user_home);
        TestBackend.await(() -> Ui.text(userHome, "Gardener") != null && works.getAdapter().getItemCount() == 4); // header, 2 works, footer
        userHome.findViewById(R.id.tv_user_head_focus).performClick();
        // Following from the user home must set the backend status to 1.
        TestBackend.await(() -> CommunityFeedTest.followStatus(me, author) == 1);

        // The toolbar's first child is the navigation button; clicking it finishes the user home.
        Ui.find(userHome.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getChildAt(0).performClick();
        assertTrue(userHome.isFinishing());
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The result is passed back so the feed can refresh the author's row, which must then read
        // "已关注".
        shadowOf(a).receiveResult(asked.intent, shadowOf(userHome).getResultCode(), shadowOf(userHome).getResultIntent());
        TestBackend.await(() -> Ui.text(CommunityFeedTest.row(a, "秋天的果园"), "已关注") != null);
    }

    @Test
    public void deletingOnesOwnWorkFromOnesHomeRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        // Two own posts are seeded, so the list holds header, two works and footer.
        long kept = TestBackend.SERVER.addPost(me, "风景", "留下的", "kept.png", CommunityFeedTest.png(0x50B050));
        long gone = TestBackend.SERVER.addPost(me, "风景", "删掉的", "gone.png", CommunityFeedTest.png(0xB05050));

        PrintAccessActivity a = me();
        a.findViewById(R.id.tv_user_main_works).performClick();
        Activity userHome = next(a);
        RecyclerView works = userHome.findViewById(R.id.rlv_user_home);
        TestBackend.await(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 4); // header, 2 works, footer
        works.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more).performClick(); // the newest
        Ui.frames();
        ImageWatcher watcher = Ui.find(userHome.getWindow().getDecorView(), ImageWatcher.class);
        // The more action of the image watcher opens a dialog whose "删除" item asks for
        // confirmation.
        Ui.text(watcher, userHome.getString(R.string.common_image_watcher_more)).performClick();
        Ui.text(((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "删除").performClick();
        // In this confirmation the negative button is the one that goes ahead with the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Success needs both the backend post gone and the list down from four items to three. The
        // kept post must still exist, and the watcher must be hidden.
        TestBackend.await(() -> CommunityFeedTest.post(gone) == null && works.getAdapter().getItemCount() == 3);
        assertNotNull(CommunityFeedTest.post(kept));
        assertFalse(watcher.isShown());
    }

    @Test
    public void reportAUserSendsTheReasonAndText() {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        long author = TestBackend.SERVER.createUser(mobile(), "abc123", "Spammer");
        TestBackend.SERVER.addPost(author, "风景", "快来买", "ad.png", CommunityFeedTest.png(0xFF0000));

        PrintAccessActivity a = discovery();
        Activity userHome = userHomeFromFeed(a, "快来买");
        TestBackend.await(() -> Ui.text(userHome, "Spammer") != null);
        // The user home's more menu offers "举报", which starts the report screen.
        shadowOf(userHome).clickMenuItem(R.id.menu_more);
        Ui.text(((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "举报").performClick();
        Activity report = next(userHome);
        // The reasons load before they can be chosen; the reported user's name is shown on the
        // same screen.
        TestBackend.await(() -> Ui.text(report, "垃圾广告") != null);
        assertNotNull(Ui.text(report, "Spammer"));
        CommunityFeedTest.row(report, "垃圾广告").performClick();
        ((com.valvotra.app.common.ui.view.widget.FJEditTextCount) report.findViewById(R.id.inform_text)).setText("一直发广告");
        // Submit is triggered through the toolbar's own menu.
        Ui.find(report.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu()
                .performIdentifierAction(R.id.menu_submit, 0);
        TestBackend.await(report::isFinishing);
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
        // Only the newest recorded report is checked; earlier tests in the run may have added
        // others.
        java.util.Map<String, Object> sent = TestBackend.SERVER.reports().get(TestBackend.SERVER.reports().size() - 1);
        assertEquals(me, ((Number) sent.get("reporter")).longValue());
        assertEquals(author, ((Number) sent.get("reportedUid")).longValue());
        assertEquals("垃圾广告", sent.get("reason"));
        assertEquals("一直发广告", sent.get("content"));
    }

    /** A profile field as the backend holds it, or null. */
    private static String saved(long uid, String field) {
        // A missing field and a JSON null both give null; anything else is read as a string.
        JsonElement value = CommunityFeedTest.profile(uid, uid).get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A row of the settings list (its title). */
    private static void settingRow(Activity settings, String title) {
        // Rows are found by title text, then the frames run so any dialog or picker the row opens
        // is in place.
        CommunityFeedTest.row(settings, title).performClick();
        Ui.frames();
    }

    @Test
    public void profileSettingsSaveNicknameSignatureGenderBirthdayAndArea() {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        PrintAccessActivity a = me();
        a.findViewById(R.id.iv_user_main_pic).performClick();
        Activity settings = next(a);
        // The profile has loaded once the account's starting nickname "Tester" shows.
        TestBackend.await(() -> Ui.text(settings, "Tester") != null);

        settingRow(settings, "昵称");
        org.robolectric.shadows.ShadowActivity.IntentForResult nameScreen = shadowOf(settings).getNextStartedActivityForResult();
        Activity name = open(nameScreen.intent);
        ((EditText) name.findViewById(R.id.device_name_edit)).setText("小画家");
        Ui.find(name.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu().performIdentifierAction(R.id.menu_save, 0);
        TestBackend.await(name::isFinishing);
        // The nickname screen's reply is passed back so the settings list shows the new name.
        shadowOf(settings).receiveResult(nameScreen.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        TestBackend.await(() -> Ui.text(settings, "小画家") != null);

        settingRow(settings, "个性签名");
        org.robolectric.shadows.ShadowActivity.IntentForResult signScreen = shadowOf(settings).getNextStartedActivityForResult();
        Activity sign = open(signScreen.intent);
        ((com.valvotra.app.common.ui.view.widget.FJEditTextCount) sign.findViewById(R.id.edit_signature)).setText("爱拍照");
        Ui.find(sign.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // The signature screen's reply is not passed back; only the backend value is checked at
        // the end.
        TestBackend.await(sign::isFinishing);

        settingRow(settings, "性别");
        Ui.text(((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "女").performClick();
        // Choosing "女" must be stored on the backend as female.
        TestBackend.await(() -> "female".equals(saved(me, "gender")));

        settingRow(settings, "生日");
        // The wheel picker is confirmed at its default choice, so only that some birthday was
        // saved is checked, not its value.
        settings.findViewById(R.id.wheel_picker_confirm).performClick();
        TestBackend.await(() -> saved(me, "birthday") != null);
        settingRow(settings, "地区");
        settings.findViewById(R.id.wheel_picker_confirm).performClick();
        TestBackend.await(() -> saved(me, "area") != null);

        assertEquals("小画家", saved(me, "nickName"));
        assertEquals("爱拍照", saved(me, "individualitySignature"));
        // The settings list must show the backend's birthday and area strings and the chosen
        // gender.
        TestBackend.await(() -> Ui.text(settings, saved(me, "birthday")) != null
                && Ui.text(settings, saved(me, "area")) != null && Ui.text(settings, "女") != null);
    }

    /** The colour drawn in the middle of a view (as laid out on the screen). */
    private static int shownColour(View view) {
        // Drawing into a bitmap of the view's laid-out size gives real pixels, since the class
        // runs in native graphics mode. A zero width or height makes createBitmap throw.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        // The alpha byte is masked off: an opaque 0xFFC03060 pixel gives 0xC03060, the colour the
        // picture was written with.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void anAvatarChangedInTheViewerShowsOnTheProfileTheMeTabAndTheBackend() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        long me = TestBackend.loggedIn(app, mobile());
        File picked = galleryPicture("face.png", 0xC03060);
        PrintAccessActivity a = me();
        a.findViewById(R.id.iv_user_main_pic).performClick();
        Activity settings = next(a);
        TestBackend.await(() -> Ui.text(settings, "Tester") != null);

        settings.findViewById(R.id.user_info_setting_avatar_container).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult avatarScreen = shadowOf(settings).getNextStartedActivityForResult();
        Activity viewer = open(avatarScreen.intent);
        android.support.v7.widget.Toolbar bar = viewer.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.menu_update, 0);
        // The gallery choice starts a for-result request, answered with RESULT_OK and the picture
        // file's URI as a gallery would.
        Ui.text(((Dialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), viewer.getString(R.string.select_picture_from_gallery)).performClick();
        Intent gallery = shadowOf(viewer).getNextStartedActivityForResult().intent;
        shadowOf(viewer).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        TestBackend.await(() -> saved(me, "avatarUrl") != null);
        // The saved avatar must be a file URL on the test backend.
        assertTrue(saved(me, "avatarUrl").startsWith(TestBackend.SERVER.baseUrl() + "files/"));

        // The first ImageButton in the viewer's toolbar is its navigation button, which finishes
        // the viewer.
        Ui.find(bar, android.widget.ImageButton.class).performClick();
        assertTrue(viewer.isFinishing());
        shadowOf(settings).receiveResult(avatarScreen.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // The centre pixel of the settings avatar must become the picked colour once the result is
        // back.
        TestBackend.await(() -> shownColour(settings.findViewById(R.id.user_info_setting_avatar)) == 0xC03060);

        Ui.close(home); // the Me tab of the next start
        PrintAccessActivity again = me();
        // The restarted home's avatar must draw the new colour too.
        TestBackend.await(() -> shownColour(again.findViewById(R.id.iv_user_main_pic)) == 0xC03060);
    }

    /** The publish screen as the upload screen opens it, for these pictures and text. */
    private Activity publishScreen(File picture, String text) {
        // Each list extra holds one entry, matching the single picture path; the screen is opened
        // directly without passing through the upload screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putStringArrayListExtra("key_community_upload_image", new java.util.ArrayList<>(java.util.Collections.singletonList(picture.getPath())))
                .putExtra("key_community_upload_project", new boolean[]{false})
                .putExtra("key_community_upload_project_type", new java.util.ArrayList<>(java.util.Collections.singletonList(-1)))
                .putExtra("key_community_upload_content", text)
                .putExtra("key_community_upload_file_type", 1)
                .putExtra("key_fragment", 40);
        return open(intent);
    }

    @Test
    public void publishingASensitiveWordShowsTheServersMessageAndUploadsNothing() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        TestBackend.SERVER.addSensitiveWord("违禁品");
        Activity publish = publishScreen(galleryPicture("bad.png", 0x101010), "出售违禁品");

        shadowOf(publish).clickMenuItem(R.id.menu_publish);
        Ui.frames();
        // Publishing without a label is refused first with the label prompt, before any server
        // check.
        assertEquals("请选择或者输入标签", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_publish_label)).setText("杂货");
        shadowOf(publish).clickMenuItem(R.id.menu_publish);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        TestBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("违禁品"));
        assertFalse(publish.isFinishing());
        // Drains every started service; none may be the publish service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(PublishFodderService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    /** Publishing with a label already in the history keeps the other labels there. */
    @Test
    public void publishingWithAKnownLabelKeepsTheLabelHistory() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        // The history is seeded with two labels, and the published label "杂货" is already in it.
        PreferenceUtils.putList(app, "key_publish_fragment_his_list", java.util.Arrays.asList("杂货", "玩具"));
        Activity publish = publishScreen(galleryPicture("known.png", 0x101010), "旧物");
        ((EditText) publish.findViewById(R.id.et_publish_label)).setText("杂货");
        shadowOf(publish).clickMenuItem(R.id.menu_publish);
        // Read right after the click: the history must still hold both labels in the same order.
        assertEquals(java.util.Arrays.asList("杂货", "玩具"), PreferenceUtils.getList(app, "key_publish_fragment_his_list"));
    }

    @Test
    public void aUserWithoutFansSeesTheEmptyNotice() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        PrintAccessActivity a = me();
        a.findViewById(R.id.tv_user_main_fans).performClick();
        Activity fans = next(a);
        // With no follows seeded, the fans list must show the empty notice.
        TestBackend.await(() -> Ui.text(fans, "暂无粉丝") != null);
    }

    @Test
    public void aReportNeedsAReason() {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.loggedIn(app, mobile());
        long other = TestBackend.SERVER.createUser(mobile(), "abc123", "Someone");
        int before = TestBackend.SERVER.reports().size();
        // The report screen is opened straight with the reported user's name and id.
        Activity report = open(new Intent(app, ContentActivity.class).putExtra("key_fragment", 67)
                .putExtra("key_user_name", "Someone").putExtra("key_user_key", String.valueOf(other)));
        // "其他" showing means the reason list is loaded, so submitting with none chosen is a real
        // attempt.
        TestBackend.await(() -> Ui.text(report, "其他") != null);
        Ui.find(report.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu()
                .performIdentifierAction(R.id.menu_submit, 0);
        Ui.frames();
        // The refusal shows the choose-a-category toast, leaves the screen open and adds no report
        // on the backend.
        assertEquals("请选择举报分类", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertEquals(before, TestBackend.SERVER.reports().size());
    }
}
