/*
 * Runs the profile-completion screen, PerfectMineInfoActivity, end to end against the test
 * backend. Each test creates a user with a session and the key_need_improve flag and reaches the
 * screen through SplashActivity, then edits fields through editors, pickers and dialogs, or sets
 * an avatar from the album or camera. Done must open home, show the success toast and clear the
 * flag, and the saved profile is then read back from the backend through InfoPresenter.
 */
package com.valvotra.app.smartprint.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.NumberPicker;

import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.InfoContract;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.InfoPresenter;
import com.valvotra.app.smartprint.mvp.ui.login.ui.PerfectMineInfoActivity;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelDatePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Completing the profile after the first login. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    @BeforeClass
    public static void backend() {
        TestBackend.SERVER.baseUrl();
    }

    /** FileProvider keeps its roots in a static cache; each test has its own storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A session whose profile is incomplete, started from SplashActivity; waits for the fetched name. */
    private static PerfectMineInfoActivity openProfile(String mobile) throws Exception {
        // With this session and key_need_improve set, the splash screen must open this page;
        // Flow.open asserts the class.
        long uid = TestBackend.SERVER.createUser(mobile, "abc123", null);
        UserPrefs.setUserId(Flow.app(), String.valueOf(uid));
        UserPrefs.setToken(Flow.app(), TestBackend.SERVER.issueToken(uid));
        PreferenceUtils.putBoolean(Flow.app(), "key_need_improve", true);
        PerfectMineInfoActivity profile = Flow.open(PerfectMineInfoActivity.class, Flow.fromSplash());
        // For 13700000601, substring(7) is 0601, so the wait ends when the name row reads 用户0601.
        TestBackend.await(() -> Flow.text(profile, R.id.name_text).equals("用户" + mobile.substring(7)));
        return profile;
    }

    /** Opens a row's editor in ContentActivity, types into it, saves and hands the result back. */
    private static void edit(PerfectMineInfoActivity profile, int row, int requestCode, int field, String value) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // BaseActivity drops a second start within 500 ms
        Flow.click(profile, row);
        // forResult also drops the same intent from the plain start queue, so a later Flow.next
        // does not pick it up.
        ShadowActivity.IntentForResult started = Flow.forResult(profile);
        // The name row must use request code 1000 and the signature row 1001.
        assertEquals(requestCode, started.requestCode);
        ContentActivity editor = Flow.open(ContentActivity.class, started.intent);
        Flow.type(editor, field, value);
        Flow.menu(editor, R.id.menu_save);
        assertTrue(editor.isFinishing());
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are handed to the profile here.
        shadowOf(profile).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Done: the profile is saved, home opens; returns the profile as the backend now holds it. */
    private static UserInfo done(PerfectMineInfoActivity profile) {
        Flow.menu(profile, R.id.menu_done);
        // Flow.next polls the main looper until home is started instead of reading the queue once.
        assertEquals(PrintAccessActivity.class.getName(), Flow.next(profile).getComponent().getClassName());
        assertEquals("完善资料成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.getBoolean(Flow.app(), "key_need_improve", true));
        UserInfo[] got = new UserInfo[1];
        // A separate InfoPresenter reads the profile back, so the checks see what the backend
        // stored rather than what the screen shows; only onUserInfoSuccess records anything.
        new InfoPresenter(Flow.app(), new InfoContract.View2() {
            @Override public void onDataSuccess() { }
            @Override public void onUserInfoSuccess(UserInfo info) { got[0] = info; }
            @Override public void onUploadSuccess(FileUploadDate info) { }
            @Override public void onError(ExceptionHandler.GivenMessageException ex) { }
        }).fetchUserInfo(Collections.singletonMap("checkedUid", (Object) UserPrefs.getUserId(Flow.app())));
        TestBackend.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void completeTheProfileAndGoHome() throws Exception {
        PerfectMineInfoActivity profile = openProfile("13700000601");
        edit(profile, R.id.layout_name, 1000, R.id.device_name_edit, "Alice");
        assertEquals("Alice", Flow.text(profile, R.id.name_text));
        edit(profile, R.id.layout_sign, 1001, R.id.edit_signature, "HelloWorld");
        assertEquals("HelloWorld", Flow.text(profile, R.id.sign_text));

        Flow.click(profile, R.id.layout_sex);
        // clickText searches the latest dialog's views for the exact text 女 (female); the saved
        // gender is checked later as female.
        assertTrue(Flow.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女"));
        assertEquals("女", Flow.text(profile, R.id.sex_text));

        Flow.click(profile, R.id.layout_birth);
        // The date picker's first three children are set as year, month and day; after confirm the
        // row shows 1995-6-15, with no zero padding on the month.
        WheelDatePicker date = profile.findViewById(R.id.wheel_date_picker);
        ((NumberPicker) date.getChildAt(0)).setValue(1995);
        ((NumberPicker) date.getChildAt(1)).setValue(6);
        ((NumberPicker) date.getChildAt(2)).setValue(15);
        Flow.click(profile, R.id.wheel_picker_confirm);
        assertEquals("1995-6-15", Flow.text(profile, R.id.birthday_text));

        Flow.click(profile, R.id.layout_region);
        // Confirming without turning the wheels keeps their starting selection, which gives 北京市
        // 北京市 东城区.
        Flow.click(profile, R.id.wheel_picker_confirm);
        assertEquals("北京市 北京市 东城区", Flow.text(profile, R.id.area_text));

        UserInfo saved = done(profile);
        assertEquals("Alice", saved.nickName);
        assertEquals("female", saved.gender);
        assertEquals("1995-6-15", saved.birthday);
        assertEquals("北京市 北京市 东城区", saved.area);
        assertEquals("HelloWorld", saved.individualitySignature);
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 40 by 40 bitmap in one colour written as PNG; the quality argument does not change PNG
        // output.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the avatar upload (with its progress dialog) has ended. */
    private static void awaitUpload() {
        TestBackend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Stays false until the latest dialog is a ProgressDialog that is no longer showing,
            // so a wait begun before the dialog appears keeps polling.
            return d instanceof ProgressDialog && !d.isShowing();
        });
    }

    @Test
    public void anAlbumPictureIsCroppedUploadedAndSavedAsTheAvatar() throws Exception {
        // The test environment has no crop activity, so one is registered for the CROP action on
        // images; the profile then starts it after an album pick.
        ComponentName crop = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        shadowOf(Flow.app().getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(Flow.app().getPackageManager()).addIntentFilterForActivity(crop, filter);

        PerfectMineInfoActivity profile = openProfile("13700000602");
        Flow.click(profile, R.id.layout_photo);
        assertTrue(Flow.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择"));
        ShadowActivity.IntentForResult album = Flow.forResult(profile);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The pick returns a file URI under DCIM, and the picture is written before the result is
        // delivered so the profile can read it.
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"));
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult cropping = Flow.forResult(profile);
        assertEquals("com.android.camera.action.CROP", cropping.intent.getAction());
        File cacheDir = profile.getExternalCacheDir() != null ? profile.getExternalCacheDir() : profile.getCacheDir();
        // The crop result carries no data: the profile's crop output is PhotoCropImage.png in the
        // external cache folder, or the internal one when that is missing, so the file is written
        // there first.
        picture(new File(cacheDir, "PhotoCropImage.png"));
        shadowOf(profile).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent());
        awaitUpload();

        assertTrue(done(profile).avatarUrl.startsWith(TestBackend.SERVER.baseUrl() + "files/"));
    }

    @Test
    public void aCameraPictureWithoutACropScreenIsUploadedAsItIs() throws Exception {
        // No crop activity is registered in this test, so after the camera returns the picture
        // goes straight to upload.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.CAMERA);
        PerfectMineInfoActivity profile = openProfile("13700000603");
        Flow.click(profile, R.id.custom_photo);
        assertTrue(Flow.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        ShadowActivity.IntentForResult camera = Flow.forResult(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result has no data intent; the shot is read from Sample/photos/temp.jpg on
        // external storage, so it is written there before the result is delivered.
        picture(new File(Environment.getExternalStorageDirectory(), "Sample/photos/temp.jpg"));
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        awaitUpload();

        assertTrue(done(profile).avatarUrl.startsWith(TestBackend.SERVER.baseUrl() + "files/"));
    }
}
