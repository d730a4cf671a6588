/*
 * Shows a one-field nickname editor inside ContentActivity, then either saves the name through
 * ProfilePresenter or hands it back to the caller. The static start methods put a UserInfo, an
 * upload flag and a fragment selector into the Intent. initView reads those extras back from the
 * host activity, so the fragment only works when launched through them. The toolbar's save item
 * branches on the upload flag. With upload on, the full profile map goes to the presenter and
 * onSuccess finishes with RESULT_OK. With it off, the typed name is returned under NEW_NAME_KEY.
 */
package com.valvotra.app.smartprint.mvp.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.tool.CheckEmptyUtils;
import com.valvotra.app.common.utils.tool.XEditUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.user.presenter.ProfilePresenter;
import com.valvotra.app.smartprint.mvp.ui.user.view.UserInfoView;
import com.valvotra.app.smartprint.view.widgets.XEditText;

import java.util.HashMap;
import java.util.Map;

public class EditNameFragment extends BaseFragment<ProfilePresenter> implements UserInfoView,
        Toolbar.OnMenuItemClickListener{

    /**
     * Extra key under which the edited name is returned in the result Intent when upload is off.
     */
    public static final String NEW_NAME_KEY = "key_new_name";

    private XEditText nameEdit;

    private UserInfo userInfo;

    /**
     * Copied from the key_user_info_upload extra; onMenuItemClick uses it to decide whether saving
     * submits the profile or only returns the name.
     */
    private boolean uploadInfo;

    /**
     * Wraps the bare nickname in a new UserInfo, so this method sets only nickName on it. A null
     * requestCode starts without a result; otherwise the result goes to fragment when one is
     * given, else to activity.
     */
    public static void startWithNickNameForResult(Activity activity, final String nickName, boolean uploadInfo, Integer requestCode, Fragment fragment) {
        UserInfo userInfo = new UserInfo();
        userInfo.nickName = nickName;
        Intent intent = new Intent();
        intent.setClass(activity, ContentActivity.class);
        intent.putExtra("key_user_info", userInfo);
        intent.putExtra("key_user_info_upload", uploadInfo);
        intent.putExtra("key_fragment", 36);
        if (requestCode != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * No fragment is passed, so any result is delivered to the activity.
     */
    public static void startWithNickName(Activity activity, final String nickName, boolean uploadInfo, Integer requestCode) {
        startWithNickNameForResult(activity, nickName, uploadInfo, requestCode, null);
    }

    /**
     * Same launch rules as startWithNickNameForResult, but passes the caller's whole UserInfo so
     * the other profile fields are resent on save.
     */
    public static void startWithUserInfoForResult(Activity activity, UserInfo userInfo, boolean uploadInfo, Integer requestCode, Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(activity, ContentActivity.class);
        intent.putExtra("key_user_info", userInfo);
        intent.putExtra("key_user_info_upload", uploadInfo);
        intent.putExtra("key_fragment", 36);
        if (requestCode != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startWithUserInfo(Activity activity, UserInfo userInfo, boolean uploadInfo, Integer requestCode){ startWithUserInfoForResult(activity, userInfo, uploadInfo, requestCode, null); }

    public static EditNameFragment newInstance() {
        return new EditNameFragment();
    }

    @NonNull
    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(mActivity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_eidt_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();

        // Extras are read from the host activity's Intent, not from fragment arguments, because
        // that is where the start methods put them. Launches must supply key_user_info, since
        // userInfo.nickName is read below without a null check.
        final Intent intent = mActivity.getIntent();
        userInfo = (UserInfo)intent.getSerializableExtra("key_user_info");
        uploadInfo = intent.getBooleanExtra("key_user_info_upload", false);

        nameEdit = (XEditText) mActivity.findViewById(R.id.device_name_edit);
        XEditUtils editUtils = new XEditUtils();
        // The pattern accepts one or more CJK ideographs, Latin letters or digits; the second
        // string is the message shown for input that does not match.
        editUtils.set(nameEdit, "^[\\u4E00-\\u9FA5A-Za-z0-9]+$", "请输入中/英文或数字");
        nameEdit.setHint("请输入昵称");
        nameEdit.setText(userInfo.nickName);
        // Places the cursor after the prefilled name so typing appends to it.
        nameEdit.setSelection(nameEdit.getText().length());
        // The drop-arrow control clears the field.
        nameEdit.setOnDropArrowClickListener(new XEditText.OnDropArrowClickListener() {
            @Override
            public void onDropArrowClick() {
                nameEdit.setText("");
            }
        });
    }

    private void initToolbar() {
        final Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("编辑昵称");
        // Inflating menu_save and registering this fragment routes the save tap to
        // onMenuItemClick.
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                // With upload on, the name is first passed through CheckEmptyUtils, and nothing is
                // sent when it reports empty. The map resends every other field from userInfo
                // unchanged alongside the new nickName.
                if (uploadInfo) {
                    if (!CheckEmptyUtils.checkIsEmpty(nameEdit.getText().toString(), mActivity, 8)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("userId", UserPrefs.getUserId(mActivity));
                        map.put("avatarUrl", userInfo.avatarUrl);
                        map.put("nickName", nameEdit.getText().toString());
                        map.put("gender", userInfo.gender);
                        map.put("birthday", userInfo.birthday);
                        map.put("area", userInfo.area);
                        map.put("individualitySignature", userInfo.individualitySignature);
                        getPresenter().submitAction(map);
                    }
                } else {
                    // With upload off nothing is validated: the caller receives the raw text,
                    // which may be empty.
                    Intent intent = new Intent();
                    intent.putExtra(NEW_NAME_KEY, nameEdit.getText().toString());
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
                // The tap is consumed either way, including when the empty check blocks the
                // submit.
                return true;

            default: return false;
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {

    }

    /**
     * Runs after the presenter's submit succeeds. RESULT_OK carries no data here, so callers such
     * as UserInfoSettingFragment reload the profile instead of reading NEW_NAME_KEY.
     */
    @Override
    public void onSuccess() {
        Toast.makeText(mActivity, "修改昵称成功！", Toast.LENGTH_SHORT).show();
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }
}
