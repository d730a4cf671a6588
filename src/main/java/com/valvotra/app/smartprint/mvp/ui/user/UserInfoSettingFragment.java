/*
 * Shows the signed-in user's profile as an avatar plus five editable rows, and saves each change
 * by sending the whole profile to ProfilePresenter. initData asks the presenter for the profile;
 * showUserInfo stores it and rewrites the rows, and no save is sent until that stored profile
 * arrives. Nickname and signature are edited in separate screens launched for a result, and gender
 * through an action sheet. Birthday and area use a shared bottom wheel picker confirmed in
 * onClick. A successful submit or a RESULT_OK return calls initData again, so the rows end up
 * showing the reloaded profile.
 */
package com.valvotra.app.smartprint.mvp.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.ui.view.recyclerview.decoration.SimpleDividerItemDecoration;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.common.PhoneBrowserExtra;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.model.user.UserInfoSettingList;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.common.activity.PhotoBrowserActivity;
import com.valvotra.app.smartprint.mvp.ui.user.adapter.UserInfoSettingAdapter;
import com.valvotra.app.smartprint.mvp.ui.user.presenter.ProfilePresenter;
import com.valvotra.app.smartprint.mvp.ui.user.view.UserInfoView;
import com.valvotra.app.smartprint.view.CircleImageView;
import com.valvotra.app.smartprint.view.dialog.ActionSheetDialog;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelAreaPicker;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoSettingFragment extends BaseFragment<ProfilePresenter> implements UserInfoView {

    @BindView(R.id.user_setting_info_list)
    RecyclerView mInfoList;
    @BindView(R.id.user_info_setting_avatar_container)
    View mSettingAvatarContainer;
    @BindView(R.id.user_info_setting_avatar)
    CircleImageView mCIVAvatar;
    @BindView(R.id.wheel_picker_container)
    View mWheelPickerContainer;
    @BindView(R.id.wheel_picker_title)
    TextView mWheelPickerTitle;
    @BindView(R.id.wheel_picker_cancel)
    TextView mWheelPickerCancel;
    @BindView(R.id.wheel_picker_confirm)
    TextView mWheelPickerConfirm;
    @BindView(R.id.wheel_date_picker)
    WheelDatePicker mWheelDatePicker;
    @BindView(R.id.wheel_area_picker)
    WheelAreaPicker mWheelAreaPicker;

    /**
     * Set by ButterKnife.bind in initView and released in onDestroyView.
     */
    Unbinder unbinder;

    private UserInfoSettingAdapter settingAdapter;
    /**
     * Backing list shared with settingAdapter. Rows are addressed both by name and by fixed
     * position (1 gender, 2 birthday, 3 area), so the seeding order in initView matters.
     */
    private List<UserInfoSettingList> settingItems;
    /**
     * These request codes let onActivityResult tell the child screens apart; each one only
     * triggers a reload.
     */
    private static final int REQUEST_EDIT_NAME = 1000;
    private static final int REQUEST_EDIT_SIGNATURE = 1001;
    private static final int REQUEST_AVATAR = 1003;

    /**
     * Last profile returned by the presenter; it is null until showUserInfo runs, and every save
     * path checks it first.
     */
    private UserInfo userInfo;

    /**
     * Slide-in and slide-out animations for the wheel picker panel, loaded once in
     * initAnimationsAndListeners.
     */
    private Animation wheelPickerInAnim, wheelPickerOutAnim;

    public UserInfoSettingFragment() {}

    /**
     * Opens the host ContentActivity with this screen's key_fragment value; nothing is returned to
     * the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 32);
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    public static UserInfoSettingFragment newInstance() {
        return new UserInfoSettingFragment();
    }

    @NonNull
    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(mActivity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Binding must happen before any of the code below touches the annotated views.
        unbinder = ButterKnife.bind(this, getRootView());

        initToolbar();

        // The fragment itself is the click listener; onClick dispatches on view id.
        mSettingAvatarContainer.setOnClickListener(this);

        initAnimationsAndListeners();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mInfoList.setLayoutManager(layoutManager);
        mInfoList.addItemDecoration(new SimpleDividerItemDecoration(getContext(), new ColorDrawable(getResources().getColor(R.color.items_divider_color)), 1));
        settingItems = new ArrayList<>();
        // Seeded with placeholder content so all five rows exist before the profile loads;
        // upsertSettingItem later replaces them in place by name.
        settingItems.add(new UserInfoSettingList("昵称", "未设置", true));
        settingItems.add(new UserInfoSettingList("性别", "未设置", true));
        settingItems.add(new UserInfoSettingList("生日", "未设置", true));
        settingItems.add(new UserInfoSettingList("地区", "未设置", true));
        settingItems.add(new UserInfoSettingList("个性签名", "未设置", true));

        settingAdapter = new UserInfoSettingAdapter(mActivity, settingItems);
        ItemActionHandler itemActionHandler = new ItemActionHandler() {
            @Override
            public void onItemClick(Object obj) {
                UserInfoSettingList item = (UserInfoSettingList) obj;
                handleItemClick(item);
            }

            public void handleItemClick(final UserInfoSettingList item) {
                // Dispatch is on the row's display name, so these labels must match the ones
                // seeded above and used in showUserInfo.
                switch (item.name) {
                    case "昵称":
                        if (userInfo != null) {
                            // Passing true for upload makes the name screen submit the profile
                            // itself; only its RESULT_OK comes back here, under REQUEST_EDIT_NAME.
                            EditNameFragment.startWithUserInfo(mActivity, userInfo, true, REQUEST_EDIT_NAME);
                        }
                        break;
                    case "性别":
                        if (userInfo != null) {
                            // Slides the wheel picker out in case birthday or area was open, so it
                            // does not stay up behind the action sheet.
                            mWheelPickerContainer.setAnimation(wheelPickerOutAnim);
                            mWheelPickerContainer.startAnimation(wheelPickerOutAnim);
                            mWheelPickerContainer.setVisibility(View.GONE);
                            new ActionSheetDialog(mActivity).builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                                    .addSheetItem("男", ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // The row at index 1 updates locally before the server
                                            // answers; onSuccess then reloads the profile so the
                                            // row reflects the stored value.
                                            item.content = "男";
                                            settingAdapter.notifyItemChanged(1);
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("userId", UserPrefs.getUserId(mActivity));
                                            map.put("avatarUrl", userInfo.avatarUrl);
                                            map.put("nickName", userInfo.nickName);
                                            // The server value is the English word, which
                                            // showUserInfo maps back to the displayed label.
                                            map.put("gender", "male");
                                            map.put("birthday", userInfo.birthday);
                                            map.put("area", userInfo.area);
                                            map.put("individualitySignature", userInfo.individualitySignature);
                                            getPresenter().submitAction(map);
                                        }
                                    }).addSheetItem("女", ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Mirrors the male branch with the female label and
                                            // value.
                                            item.content = "女";
                                            settingAdapter.notifyItemChanged(1);
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("userId", UserPrefs.getUserId(mActivity));
                                            map.put("avatarUrl", userInfo.avatarUrl);
                                            map.put("nickName", userInfo.nickName);
                                            map.put("gender", "female");
                                            map.put("birthday", userInfo.birthday);
                                            map.put("area", userInfo.area);
                                            map.put("individualitySignature", userInfo.individualitySignature);
                                            getPresenter().submitAction(map);
                                        }
                                    }).show();
                        }
                        break;
                    case "生日":
                        // Birthday and area share one panel, and showing one picker hides the
                        // other. onClick later checks which picker is visible to know what to
                        // save. The panel opens without checking userInfo, but confirm sends
                        // nothing until the profile is loaded.
                        mWheelPickerContainer.setAnimation(wheelPickerInAnim);
                        mWheelPickerContainer.startAnimation(wheelPickerInAnim);
                        mWheelPickerContainer.setVisibility(View.VISIBLE);
                        mWheelDatePicker.setVisibility(View.VISIBLE);
                        mWheelAreaPicker.setVisibility(View.GONE);
                        mWheelPickerTitle.setText("生日");
                        break;
                    case "地区":
                        mWheelPickerContainer.setAnimation(wheelPickerInAnim);
                        mWheelPickerContainer.startAnimation(wheelPickerInAnim);
                        mWheelPickerContainer.setVisibility(View.VISIBLE);
                        mWheelAreaPicker.setVisibility(View.VISIBLE);
                        mWheelDatePicker.setVisibility(View.GONE);
                        mWheelPickerTitle.setText("地区");
                        break;
                    case "个性签名":
                        if (userInfo != null) {
                            UserSignatureFragment.startWithUserInfo(mActivity, userInfo, true, REQUEST_EDIT_SIGNATURE);
                        }
                        break;
                }
            }
        };
        settingAdapter.setActionHandler(itemActionHandler);

        mInfoList.setAdapter(settingAdapter);
    }

    private void initToolbar() {
        final Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("个人信息");
    }

    private void initAnimationsAndListeners() {
        // Confirm and cancel both go through onClick.
        mWheelPickerConfirm.setOnClickListener(this);
        mWheelPickerCancel.setOnClickListener(this);
        wheelPickerInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.action_sheet_dialog_in);
        wheelPickerOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.action_sheet_dialog_out);
    }

    @Override
    public void initData() {
        // Requests the profile with the signed-in user id as both the requester and the user being
        // viewed.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserPrefs.getUserId(mActivity));
        map.put("checkedUid", UserPrefs.getUserId(mActivity));
        getPresenter().loadUserInfo(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_setting_avatar_container:
                openAvatarBrowser();
                break;
            // Builds the full profile map from the stored userInfo and overrides only the field
            // that the visible picker edits.
            case R.id.wheel_picker_confirm:
                if (userInfo != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", UserPrefs.getUserId(mActivity));
                    map.put("avatarUrl", userInfo.avatarUrl);
                    map.put("nickName", userInfo.nickName);
                    map.put("gender", userInfo.gender);
                    map.put("individualitySignature", userInfo.individualitySignature);
                    if (mWheelAreaPicker.getVisibility() == View.VISIBLE) {
                        String areaText;
                        // When the picker's city and area are equal, the area is dropped: province
                        // P, city C, area C gives "P C" rather than "P C C".
                        if (mWheelAreaPicker.getCity().equals(mWheelAreaPicker.getArea())) {
                            areaText = mWheelAreaPicker.getProvince() + " " + mWheelAreaPicker.getCity();
                        } else {
                            areaText = mWheelAreaPicker.getProvince() + " " + mWheelAreaPicker.getCity() + " " + mWheelAreaPicker.getArea();
                        }
                        // Index 3 is the area row and index 2 the birthday row, following the
                        // seeding order in initView.
                        UserInfoSettingList item = settingAdapter.getItem(3);
                        item.content = areaText;
                        item.isContentEmpty = false;
                        settingAdapter.notifyItemChanged(3);
                        map.put("birthday", userInfo.birthday);
                        map.put("area", areaText);
                    } else if (mWheelDatePicker.getVisibility() == View.VISIBLE) {
                        // Plain concatenation, so 1990, 5 and 3 give "1990-5-3" when the getters
                        // return numbers.
                        String birthday = mWheelDatePicker.getCurrentYear() + "-" + mWheelDatePicker.getCurrentMonth() + "-" + mWheelDatePicker.getCurrentDay();
                        UserInfoSettingList item = settingAdapter.getItem(2);
                        item.content = birthday;
                        item.isContentEmpty = false;
                        settingAdapter.notifyItemChanged(2);
                        map.put("birthday", birthday);
                        map.put("area", userInfo.area);
                    }
                    // After submitting, control falls through into the cancel case, which slides
                    // the panel out. With no userInfo, the break sends nothing and leaves the
                    // panel open.
                    getPresenter().submitAction(map);
                } else {
                    break;
                }
            case R.id.wheel_picker_cancel:
                mWheelPickerContainer.setAnimation(wheelPickerOutAnim);
                mWheelPickerContainer.startAnimation(wheelPickerOutAnim);
                mWheelPickerContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void openAvatarBrowser() {
        // Nothing opens until the profile is loaded. With no avatar URL, the browser gets the
        // default drawable id instead of a URL, and its result comes back under REQUEST_AVATAR.
        if (userInfo != null) {
            List<Object> list = new ArrayList<>();
            if (userInfo.avatarUrl == null || TextUtils.isEmpty(userInfo.avatarUrl)) {
                list.add(R.drawable.ic_user_avatar_default);
            } else {
                list.add(userInfo.avatarUrl);
            }
            PhoneBrowserExtra phoneBrowserExtra = new PhoneBrowserExtra();
            phoneBrowserExtra.setRequestImageUrls(list);
            phoneBrowserExtra.setUpdateImg(true);
            PicApplication.getDeliRootDir();
            PicApplication.getCrashDir();
            PicApplication.getPhotosDir();
            PhotoBrowserActivity.start(mActivity, phoneBrowserExtra, REQUEST_AVATAR, this);
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // A null profile leaves both the stored profile and the rows unchanged.
        if (userInfo != null) {
            this.userInfo = userInfo;
            loadAvatar(userInfo.avatarUrl);
            // Empty fields are skipped, so such a row keeps its earlier content (the placeholder
            // on first load). Because each upsert is guarded this way, the emptiness flag passed
            // is always false.
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                upsertSettingItem(settingItems, new UserInfoSettingList("昵称", userInfo.nickName,
                        TextUtils.isEmpty(userInfo.nickName)));
            }
            if (!TextUtils.isEmpty(userInfo.gender)) {
                // Only male and female map to a label; any other gender value leaves the row as it
                // was.
                if (userInfo.gender.equals("male")) {
                    upsertSettingItem(settingItems, new UserInfoSettingList("性别", "男",
                            TextUtils.isEmpty(userInfo.gender)));
                } else if (userInfo.gender.equals("female")) {
                    upsertSettingItem(settingItems, new UserInfoSettingList("性别", "女",
                            TextUtils.isEmpty(userInfo.gender)));
                }
            }
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                upsertSettingItem(settingItems, new UserInfoSettingList("生日", userInfo.birthday,
                        TextUtils.isEmpty(userInfo.birthday)));
            }
            if (!TextUtils.isEmpty(userInfo.area)) {
                upsertSettingItem(settingItems, new UserInfoSettingList("地区", userInfo.area,
                        TextUtils.isEmpty(userInfo.area)));
            }
            if (!TextUtils.isEmpty(userInfo.individualitySignature)) {
                upsertSettingItem(settingItems, new UserInfoSettingList("个性签名", userInfo.individualitySignature,
                        TextUtils.isEmpty(userInfo.individualitySignature)));
            }
            // One full refresh after all the upserts, since rows may have been replaced.
            settingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess() {
        // Reloads instead of relying on the local edits, so the rows reflect what the server
        // returns.
        initData();
        Toast.makeText(mActivity, "修改成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; they must not be touched after this.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled returns do nothing. Each known request just reloads, since the child screens
        // save on their own.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_NAME:
                    initData();
                    break;
                case REQUEST_EDIT_SIGNATURE:
                    initData();
                    break;
                case REQUEST_AVATAR:
                    initData();
                    break;
            }
        }
    }

    /**
     * Replaces the row whose name matches at the same index, so the positions used by
     * notifyItemChanged stay stable; with no match, the item is appended. The loop breaks right
     * after remove, so iteration does not continue over the changed list. Example: replacing 生日
     * removes index 2 and inserts the new row at index 2.
     */
    private void upsertSettingItem(List<UserInfoSettingList> settingItems, UserInfoSettingList settingItem) {
        int i = 0;
        boolean flag = true;
        for (UserInfoSettingList item : settingItems) {
            if (item.name.equals(settingItem.name)) {
                settingItems.remove(item);
                flag = false;
                break;
            }
            i++;
        }
        if (flag) {
            settingItems.add(settingItem);
        } else {
            settingItems.add(i, settingItem);
        }
    }

    /**
     * An empty URL skips loading, leaving whatever image the view already shows.
     */
    private void loadAvatar(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.fitCenter();
            requestOptions.override(120, 120);//指定大小
            Glide.with(this)
                    .load(avatar)
                    .apply(requestOptions)
                    .into(mCIVAvatar);
        }
    }
}
