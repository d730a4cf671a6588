/*
 * Lets the signed-in user complete a profile (nickname, avatar, gender, birthday, area and
 * signature), submit it, and then moves on to PrintAccessActivity. On creation it asks the
 * presenter for the current user's info and paints each non-empty field into its row, leaving the
 * other rows on their placeholder text. Each row opens an editor: a bottom wheel picker for area
 * and birthday, action sheets for gender and photo, and separate screens for name and signature
 * whose results come back through onActivityResult. Chosen values are kept in string fields. A new
 * avatar is compressed and uploaded at once, and only the returned URL is kept until the done menu
 * item sends everything through the presenter.
 */
package com.valvotra.app.smartprint.mvp.ui.login.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.sys.AppManager;
import com.valvotra.app.common.utils.sys.PermissionsHintDialogUtils;
import com.valvotra.app.common.utils.sys.PictureUtils;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.common.utils.sys.SystemFileUtils;
import com.valvotra.app.common.utils.tool.CheckEmptyUtils;
import com.valvotra.app.common.utils.tool.PermissionsUtil;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.jpush.PushManager;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.ui.editor.base.BaseActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.InfoContract;
import com.valvotra.app.smartprint.mvp.ui.login.presenter.InfoPresenter;
import com.valvotra.app.smartprint.mvp.ui.user.EditNameFragment;
import com.valvotra.app.smartprint.mvp.ui.user.UserSignatureFragment;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.CircleImageView;
import com.valvotra.app.smartprint.view.dialog.ActionSheetDialog;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelAreaPicker;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelDatePicker;

import com.valvotra.app.common.utils.tool.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 完善个人资料界面
 *
 */
public class PerfectMineInfoActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, InfoContract.View2 {
    /**
     * Request codes. Codes 0 to 2 belong to the photo flow; cameraRequest is used both as an
     * activity request code and as the permission request code checked in
     * onRequestPermissionsResult. 1000 and 1001 tag the name and signature editor screens.
     */
    private static final int albumRequest = 0;
    private static final int cameraRequest = 1;
    private static final int cropRequest = 2;
    private static final int nameRequest = 1000;
    private static final int signatureRequest = 1001;
    /**
     * Gender values as exchanged with the presenter; fillUserInfo shows them as 男 and 女, and
     * onMenuItemClick maps those labels back.
     */
    private static final String genderMale = "male";
    private static final String genderFemale = "female";

    /**
     * Bottom picker panel shared by area and birthday. The container holds both wheels and only
     * one is visible at a time, which is how the confirm button knows which value to read.
     */
    @BindView(R.id.wheel_area_picker) WheelAreaPicker mWheelAreaPicker;
    @BindView(R.id.wheel_date_picker) WheelDatePicker mWheelDatePicker;
    @BindView(R.id.wheel_picker_cancel) TextView mWheelPickerCancel;
    @BindView(R.id.wheel_picker_confirm) TextView mWheelPickerConfirm;
    @BindView(R.id.wheel_picker_container) View mWheelPickerContainer;
    @BindView(R.id.wheel_picker_title) TextView mWheelPickerTitle;
    Unbinder unbinder;
    /**
     * cameraPhotoUri holds the capture target returned by PictureUtils so the camera result can be
     * cropped later. cropUri holds the crop output and is replaced by the compressed image's URI
     * before upload.
     */
    private Uri cameraPhotoUri;
    private Uri cropUri;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private InfoContract.Presenter presenter;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView areaText;
    private TextView signText;
    /**
     * Values chosen on this screen. An empty value means the user did not change that field, and
     * onMenuItemClick then fills it from the label or from userInfo before submitting.
     */
    private String avatarUrl, nickName, birthday, area, signature, gender;
    /**
     * Last profile fetched through the presenter, null until onUserInfoSuccess runs. It is kept so
     * onError can repaint it and so the editors and submit can fall back on it.
     */
    private UserInfo userInfo;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.activity_perfect_mine_info);
        // Binding must happen before initWheelPicker, which sets listeners on the @BindView
        // fields.
        unbinder = ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);

        // initData runs last so every view is already looked up when the presenter's callbacks
        // paint the profile.
        initToolbar();
        initViews();
        initWheelPicker();
        initData();
    }

    private void initViews() {
        // Each row is clickable both on its container and on its value text, and onClick maps both
        // ids of a pair to the same action. The avatar shows the default image until a fetched URL
        // or a new photo replaces it.
        avatarImage = (CircleImageView) findViewById(R.id.custom_photo);
        avatarImage.setOnClickListener(this);
        avatarImage.setImageResource(R.mipmap.ic_default_avatar);
        nameText = (TextView) findViewById(R.id.name_text);
        nameText.setOnClickListener(this);
        sexText = (TextView) findViewById(R.id.sex_text);
        sexText.setOnClickListener(this);
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        birthdayText.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.area_text);
        areaText.setOnClickListener(this);
        signText = (TextView) findViewById(R.id.sign_text);
        signText.setOnClickListener(this);
        findViewById(R.id.layout_photo).setOnClickListener(this);
        findViewById(R.id.layout_name).setOnClickListener(this);
        findViewById(R.id.name_text).setOnClickListener(this);
        findViewById(R.id.layout_sex).setOnClickListener(this);
        findViewById(R.id.layout_birth).setOnClickListener(this);
        findViewById(R.id.layout_region).setOnClickListener(this);
        findViewById(R.id.area_text).setOnClickListener(this);
        findViewById(R.id.layout_sign).setOnClickListener(this);
        findViewById(R.id.sign_text).setOnClickListener(this);
    }

    /**
     * 初始化选择View
     */
    private void initWheelPicker() {
        mWheelPickerConfirm.setOnClickListener(this);
        mWheelPickerCancel.setOnClickListener(this);
        // Loaded once and reused for every opening and closing of the picker panel.
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.action_sheet_dialog_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.action_sheet_dialog_out);
    }

    private void initData() {
        presenter = new InfoPresenter(this, this);
        Map<String, Object> params = new HashMap<>();
        // The fetch is keyed by the stored user id, so the screen shows the signed-in user's own
        // profile.
        params.put("checkedUid", UserPrefs.getUserId(this));
        presenter.fetchUserInfo(params);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_done);
        // With no navigation icon there is no toolbar back arrow; the screen is left through the
        // done item or the double back press in onKeyDown.
        toolbar.setNavigationIcon(null);
        toolbar.setOnMenuItemClickListener(this);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("完善个人资料");
    }

    @Override public void onUserInfoSuccess(UserInfo entity) {
        // Stored before painting so the later fallbacks in onMenuItemClick, editName and
        // editSignature see the fetched values.
        userInfo = entity;
        fillUserInfo(entity);
    }

    @Override public void onError(ExceptionHandler.GivenMessageException exception) {
        // Shows the message only when there is one, logs the detail, and repaints the last fetched
        // profile. While userInfo is still null, fillUserInfo returns without changing anything.
        if (!TextUtils.isEmpty(exception.getMessage())) {
            ToastUtils.showToast(exception.getMessage());
        }
        Log.e(getPackageName(), exception.getExMessage());
        fillUserInfo(userInfo);
    }

    @Override public void onDataSuccess() {
        // After a successful submit, the key_need_improve flag is set to false, push is resumed if
        // it was stopped, and setupPush is called with the user id as a string. The trimmed label
        // text is then stored as the user name and the screen is replaced by PrintAccessActivity.
        ToastUtils.showToast("完善资料成功");
        PreferenceUtils.putBoolean(this, "key_need_improve", false);
        if (PushManager.isPushStopped(this))
            PushManager.resumePush(this);
        PushManager.setupPush(this, String.valueOf(UserPrefs.getUserId(this)));
        UserPrefs.setUserName(this, nameText.getText().toString().trim());
        startActivity(new Intent(this, PrintAccessActivity.class));
        finish();
    }

    @Override public void onUploadSuccess(FileUploadDate entity) {
        // Only the returned URL is kept here; the avatar reaches the profile when the done item
        // submits it.
        if (entity != null) {
            avatarUrl = entity.url;
        }
    }

    private void fillUserInfo(UserInfo entity) {
        // Each field overwrites its label and switches it to the highlighted colour only when it
        // has a value, so empty fields keep the placeholder and its colour.
        if (entity == null)
            return;
        if (entity.nickName != null && !entity.nickName.equals("")) {
            nameText.setText(entity.nickName);
            nameText.setTextColor(ContextCompat.getColor(this, R.color.high_level_text_color));
        }
        if (entity.avatarUrl != null) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.fitCenter();
            // Glide loads the avatar down-sampled to 120 by 120 pixels and caches it on disk; the
            // photo branches of onActivityResult build the same options.
            options.override(120, 120);
            Glide.with(this).load(entity.avatarUrl).apply(options).into(avatarImage);
        }
        String gender = entity.gender;
        if (!TextUtils.isEmpty(gender)) {
            // Only the exact strings male and female are shown. Any other value leaves the sex
            // label untouched, and onMenuItemClick then falls back to the fetched value.
            switch (gender) {
                case genderMale:
                    sexText.setText("男");
                    sexText.setTextColor(ContextCompat.getColor(this, R.color.high_level_text_color));
                    break;
                case genderFemale:
                    sexText.setText("女");
                    sexText.setTextColor(ContextCompat.getColor(this, R.color.high_level_text_color));
                    break;
            }
        }
        if (!TextUtils.isEmpty(entity.birthday)) {
            birthdayText.setText(entity.birthday);
            birthdayText.setTextColor(ContextCompat.getColor(this, R.color.high_level_text_color));
        }
        if (!TextUtils.isEmpty(entity.area)) {
            areaText.setText(entity.area);
            areaText.setTextColor(ContextCompat.getColor(this, R.color.high_level_text_color));
        }
        if (!TextUtils.isEmpty(entity.individualitySignature)) {
            signText.setText(entity.individualitySignature);
            signText.setTextColor(ContextCompat.getColor(this, R.color.high_level_text_color));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean onSuccess = false;
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Each unchanged field is filled from what the screen shows or from the fetched
                // profile. For the name, the label text is used unless it is still the 必填
                // placeholder, so a fetched nickname shown by fillUserInfo is submitted as it is.
                if (TextUtils.isEmpty(nickName)) {
                    if (!"必填".equals(nameText.getText().toString()))
                        nickName = nameText.getText().toString();
                }
                // Avatar, birthday, area and signature fall back to userInfo, and stay empty or
                // null when nothing was fetched.
                if (TextUtils.isEmpty(avatarUrl)) {
                    if (userInfo != null && userInfo.avatarUrl != null)
                        avatarUrl = userInfo.avatarUrl;
                }
                // Gender is read from the label first, so a fetched male shown as 男 becomes male
                // again. An unrecognised fetched value reaches the fallback below and is sent
                // unchanged.
                if (TextUtils.isEmpty(gender)) {
                    if (sexText.getText().toString().equals("男")) {
                        gender = genderMale;
                    } else if (sexText.getText().toString().equals("女")) {
                        gender = genderFemale;
                    } else if (userInfo != null) {
                        // The fetched gender is copied only when it is set.
                        if (userInfo.gender != null)
                            gender = userInfo.gender;
                    }
                }
                if (TextUtils.isEmpty(birthday)) {
                    if (userInfo != null && userInfo.birthday != null)
                        birthday = userInfo.birthday;
                }
                if (TextUtils.isEmpty(area)) {
                    if (userInfo != null && userInfo.area != null)
                        area = userInfo.area;
                }
                if (TextUtils.isEmpty(signature)) {
                    if (userInfo != null && userInfo.individualitySignature != null)
                        signature = userInfo.individualitySignature;
                }
                // Submission happens only when checkIsEmpty returns false for the name; the menu
                // event is reported as handled either way.
                if (!CheckEmptyUtils.checkIsEmpty(nickName, this, 8)) {
                    saveProfile(avatarUrl, nickName, gender, birthday, area, signature);
                }
                // True tells the toolbar the click was consumed; other menu ids return false.
                onSuccess = true;
                break;
        }
        return onSuccess;
    }

    private void saveProfile(String avatarUrl, String nickName, String gender, String birthday, String area, String signature) {
        // Every key is put, null values included, so the presenter receives all six profile fields
        // on each submit.
        Map<String, Object> params = new HashMap<>();
        params.put("avatarUrl", avatarUrl);
        params.put("nickName", nickName);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("area", area);
        params.put("individualitySignature", signature);
        presenter.submitData(params);
    }

    /**
     * Shared handler for every row, both picker buttons and the avatar. Ids come in pairs so that
     * a row and its value text act the same.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_text:
            case R.id.layout_region:
                // Opens the panel with the area wheel showing and the date wheel hidden, the
                // mirror of the steps in showBirthdayPicker.
                mWheelPickerContainer.setAnimation(slideInAnimation);
                mWheelPickerContainer.startAnimation(slideInAnimation);
                mWheelPickerContainer.setVisibility(View.VISIBLE);
                mWheelAreaPicker.setVisibility(View.VISIBLE);
                mWheelDatePicker.setVisibility(View.GONE);
                mWheelPickerTitle.setText("地区");
                break;
            case R.id.birthday_text:
            case R.id.layout_birth:
                showBirthdayPicker();
                break;
            case R.id.custom_photo:
            case R.id.layout_photo:
                showPhotoSheet();
                break;
            case R.id.layout_name:
            case R.id.name_text:
                editName();
                break;
            case R.id.layout_sex:
            case R.id.sex_text:
                showGenderSheet();
                break;
            case R.id.layout_sign:
            case R.id.sign_text:
                editSignature();
                break;
            case R.id.wheel_picker_confirm:
                // The visible wheel decides which value is confirmed.
                if (mWheelAreaPicker.getVisibility() == View.VISIBLE) {
                    // When city and area have the same name, only two parts are joined. For
                    // example, province P with city C and area C gives "P C", while city C with
                    // area D gives "P C D".
                    if (mWheelAreaPicker.getCity().equals(mWheelAreaPicker.getArea())) {
                        area = mWheelAreaPicker.getProvince() + " " + mWheelAreaPicker.getCity();
                    } else {
                        area = mWheelAreaPicker.getProvince() + " " + mWheelAreaPicker.getCity() + " " + mWheelAreaPicker.getArea();
                    }
                    areaText.setText(area);
                    areaText.setTextColor(getResources().getColor(R.color.high_level_text_color));
                } else if (mWheelDatePicker.getVisibility() == View.VISIBLE) {
                    // Parts are joined with hyphens exactly as the picker returns them, so year
                    // 1990, month 5 and day 3 give 1990-5-3.
                    birthday = mWheelDatePicker.getCurrentYear() + "-" + mWheelDatePicker.getCurrentMonth() + "-" + mWheelDatePicker.getCurrentDay();
                    birthdayText.setText(birthday);
                    birthdayText.setTextColor(getResources().getColor(R.color.high_level_text_color));
                }
                // falls through: the picker is hidden after confirming as well
            case R.id.wheel_picker_cancel:
                // Reached by cancel and, through the fall-through, by confirm; the slide-out
                // animation plays while the container is set GONE.
                mWheelPickerContainer.setAnimation(slideOutAnimation);
                mWheelPickerContainer.startAnimation(slideOutAnimation);
                mWheelPickerContainer.setVisibility(View.GONE);
                break;
        }
    }


    private void showBirthdayPicker() {
        mWheelPickerContainer.setAnimation(slideInAnimation);
        mWheelPickerContainer.startAnimation(slideInAnimation);
        mWheelPickerContainer.setVisibility(View.VISIBLE);
        mWheelDatePicker.setVisibility(View.VISIBLE);
        mWheelAreaPicker.setVisibility(View.GONE);
        mWheelPickerTitle.setText("生日");
    }

    private void showGenderSheet() {
        new com.valvotra.app.smartprint.view.dialog.ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.PrintTheme,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Each choice sets both the pending value and its label, so
                                // onMenuItemClick reads the same gender either way.
                                gender = genderMale;
                                sexText.setText("男");
                                sexText.setTextColor(getResources().getColor(R.color.high_level_text_color));
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.PrintTheme,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                gender = genderFemale;
                                sexText.setText("女");
                                sexText.setTextColor(getResources().getColor(R.color.high_level_text_color));
                            }
                        }).show();
    }

    private void editName() {
        // With no fetched nickname, the editor gets the label text, which can be the placeholder;
        // otherwise it gets the whole profile. Its result comes back under nameRequest.
        if (userInfo == null || TextUtils.isEmpty(userInfo.nickName)) {
            EditNameFragment.startWithNickName(this, nameText.getText().toString(), false, nameRequest);
        } else {
            EditNameFragment.startWithUserInfo(this, userInfo, false, nameRequest);
        }
    }

    private void editSignature() {
        // The signature editor cannot open until the profile fetch has succeeded.
        if (userInfo == null)
            return;
        if (!TextUtils.isEmpty(userInfo.individualitySignature)) {
            UserSignatureFragment.startWithUserInfo(this, userInfo, false, signatureRequest);
        } else {
            UserSignatureFragment.startWithSignature(this, signText.getText().toString(), false, signatureRequest);
        }
    }

    private void showPhotoSheet() {
        // The photo sheet is only offered when write-storage permission is held; without it, a
        // hint dialog is shown instead.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new com.valvotra.app.smartprint.view.dialog.ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.PrintTheme,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The capture URI is kept for the cameraRequest branch of
                                    // onActivityResult, which uses it on API 24 and above.
                                    cameraPhotoUri = PictureUtils.takePictureFromCamera(PerfectMineInfoActivity.this, cameraRequest);
                                }
                            })
                    .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.PrintTheme,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    PictureUtils.takePictureFromAlbum(PerfectMineInfoActivity.this, albumRequest);
                                }
                            }).show();
        } else {
            PermissionsHintDialogUtils.showPermissionsDialogCanCancel(this, "我们需要获取存储空间，" +
                    "储存相关信息；否则，您将无法正常使用，设置路径：设置→应用→示例应用→权限→读写手机储存");
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                                     @NonNull int[] grantResults) {
        Log.e("Morgan", "grantResults:" + grantResults + " requestCode:" + requestCode);
        // An empty result array is treated as no answer, so nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case cameraRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When camera permission is granted, the capture is started through
                    // takePictureFromCameraForN, but only if write permission is also held.
                    if (PermissionsUtil.hasWritePermissions(this)) {
                        cameraPhotoUri = PictureUtils.takePictureFromCameraForN(this, cameraRequest);
                    }
                } else {
                    PermissionsHintDialogUtils.showPermissionsDialogCanCancel(this, "需要获得相机权限，以正常使用扫一扫、拍照等功能；" +
                            "设置路径：设置→应用→示例应用→权限→相机");
                }
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
                                              Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case albumRequest:
                    // The picked image goes to the crop screen, and its output URI is kept for the
                    // cropRequest branch. If cropping cannot start, the callback compresses the
                    // original image instead, then shows and uploads that result directly.
                    cropUri = PictureUtils.startPhotoZoom(PerfectMineInfoActivity.this, data.getData(), cropRequest, new PictureUtils.StartZoomFailCallback() {
                        @Override
                        public void onStartZoomFail(Uri uri) {
                            String tempPath = SystemFileUtils.uriToPath(PerfectMineInfoActivity.this, uri);
                            PictureUtils.pictureZip(PerfectMineInfoActivity.this, tempPath, new PictureUtils.Callback() {
                                @Override
                                public void onPictureZipDone(Uri uri) {
                                    cropUri = uri;
                                    RequestOptions options = new RequestOptions();
                                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                                    options.fitCenter();
                                    options.override(120, 120);
                                    Glide.with(PerfectMineInfoActivity.this).load(cropUri)
                                            .apply(options).into(avatarImage);
                                    String path = SystemFileUtils.uriToPath(PerfectMineInfoActivity.this, cropUri);
                                    Logger2.d("上传头像，地址：" + path);
                                    if (TextUtils.isEmpty(path)) {
                                        Toast.makeText(PerfectMineInfoActivity.this, "头像不能为空！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        File file = new File(path);
                                        Map<String, RequestBody> params = new HashMap<>();
                                        // The key holds the part name file followed by a filename
                                        // attribute; for photo.jpg it reads file";
                                        // filename="photo.jpg.
                                        params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                                        // The upload result arrives in onUploadSuccess, which only
                                        // records the URL.
                                        presenter.uploadFile(params);
                                    }
                                }
                            });
                        }
                    });
                    break;
                case cameraRequest:
                    // Below API 24 the photo is read from a fixed file under external storage;
                    // from 24 on, the URI saved when the capture started is used.
                    cropUri = PictureUtils.startPhotoZoom(PerfectMineInfoActivity.this, (Build.VERSION.SDK_INT < 24)
                            ? Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/Sample/photos/temp.jpg"))
                            : cameraPhotoUri, cropRequest, new PictureUtils.StartZoomFailCallback() {
                        @Override
                        public void onStartZoomFail(Uri uri) {
                            // A null URI from a failed crop start ends the flow without an upload.
                            if (uri != null) {
                                String tempPath = SystemFileUtils.uriToPath(PerfectMineInfoActivity.this, uri);
                                PictureUtils.pictureZip(PerfectMineInfoActivity.this, tempPath, new PictureUtils.Callback() {
                                    @Override
                                    public void onPictureZipDone(Uri uri) {
                                        cropUri = uri;
                                        RequestOptions options = new RequestOptions();
                                        options.diskCacheStrategy(DiskCacheStrategy.ALL);
                                        options.fitCenter();
                                        options.override(120, 120);
                                        Glide.with(PerfectMineInfoActivity.this).load(cropUri)
                                                .apply(options).into(avatarImage);
                                        String path = SystemFileUtils.uriToPath(PerfectMineInfoActivity.this, cropUri);
                                        Logger2.d("上传头像，地址：" + path);
                                        if (TextUtils.isEmpty(path)) {
                                            Toast.makeText(PerfectMineInfoActivity.this, "头像不能为空！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            File file = new File(path);
                                            Map<String, RequestBody> params = new HashMap<>();
                                            params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                                            presenter.uploadFile(params);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                case cropRequest:
                    // cropUri is set when the crop screen was started, so null means there is no
                    // crop output to compress.
                    if (cropUri != null) {
                        // The cropped image is compressed first, then shown and uploaded from the
                        // compressed URI.
                        PictureUtils.pictureZip(PerfectMineInfoActivity.this, cropUri, new PictureUtils.Callback() {
                            @Override
                            public void onPictureZipDone(Uri uri) {
                                cropUri = uri;
                                RequestOptions options = new RequestOptions();
                                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                                options.fitCenter();
                                options.override(120, 120);
                                Glide.with(PerfectMineInfoActivity.this).load(cropUri)
                                        .apply(options).into(avatarImage);
                                String path = SystemFileUtils.uriToPath(PerfectMineInfoActivity.this, cropUri);
                                Logger2.d("上传头像，地址：" + path);
                                if (TextUtils.isEmpty(path)) {
                                    Toast.makeText(PerfectMineInfoActivity.this, "头像不能为空！", Toast.LENGTH_SHORT).show();
                                } else {
                                    File file = new File(path);
                                    Map<String, RequestBody> params = new HashMap<>();
                                    params.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                                    presenter.uploadFile(params);
                                }
                            }
                        });
                    }
                    break;
                case nameRequest:
                    // The label is set even when the editor returned no name; the highlight colour
                    // is applied only for a non-empty one.
                    nickName = data.getStringExtra("key_new_name");
                    nameText.setText(nickName);
                    if (!TextUtils.isEmpty(nickName)) {
                        nameText.setText(nickName);
                        nameText.setTextColor(getResources().getColor(R.color.high_level_text_color));
                    }
                    break;
                case signatureRequest:
                    // An empty signature leaves the label as it was, but the pending value is
                    // still replaced.
                    signature = data.getStringExtra("key_new_signature");
                    if (!TextUtils.isEmpty(signature)) {
                        signText.setText(signature);
                        signText.setTextColor(getResources().getColor(R.color.high_level_text_color));
                    }
                    break;
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app's activity stack and releases the view bindings.
        AppManager.getAppManager().finishActivity(this);
        unbinder.unbind();
    }

    /**
     * Time of the last back press that showed the exit hint; zero means none yet.
     */
    private long lastBackPressTime = 0;

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onSuccess = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The first press, or any press more than 2000 ms after the last hint, shows the hint
            // and starts a new window; a press inside the window exits the app. For example, a
            // hint at 10000 ms followed by a press at 11500 ms gives a gap of 1500, which exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                ToastUtils.showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(this);
            }
            onSuccess = true;
        } else {
            // Other keys, and back events that are not key-down, go to the default handling.
            onSuccess = super.onKeyDown(keyCode, event);
        }
        return onSuccess;
    }
}
