/*
 * Screen for editing a user's signature, opened through ContentActivity with a UserInfo and an
 * upload flag as intent extras. The static start methods build that intent, and initView reads the
 * extras back, fills the edit field and sets up the toolbar's save menu. On save, the code either
 * returns the edited text to the caller as a result or, when upload is requested, passes the full
 * profile with the new signature to the presenter. In the upload case it closes only when
 * onSuccess runs.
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
import com.valvotra.app.common.ui.view.widget.FJEditTextCount;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.user.presenter.ProfilePresenter;
import com.valvotra.app.smartprint.mvp.ui.user.view.UserInfoView;

import java.util.HashMap;
import java.util.Map;

public class UserSignatureFragment extends BaseFragment<ProfilePresenter>  implements Toolbar.OnMenuItemClickListener, UserInfoView {
    public static final String KEY_NEW_SIGNATURE = "key_new_signature";
    private UserInfo userInfo;
    private FJEditTextCount signatureEdit;
    /**
     * Read from the key_user_info_upload extra, defaulting to false when the extra is absent. It
     * chooses between returning the text locally and submitting it through the presenter.
     */
    private boolean uploadInfo;


    @NonNull
    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(Hp);
    }

    public static void startWithUserInfo (Activity context, UserInfo userInfo, boolean uploadInfo, Integer requestCode) {
        startWithUserInfoForFragment(context,userInfo,uploadInfo,requestCode,null);
    }

    /**
     * Routing depends on requestCode and fragment. With a null requestCode the activity starts
     * without a result. With a code and a fragment, the result goes to that fragment's
     * onActivityResult. With a code and no fragment, it goes to the given activity. The extra keys
     * used here must match those read in initView.
     */
    public static void startWithUserInfoForFragment(Activity context, UserInfo userInfo, boolean uploadInfo, Integer requestCode
            ,Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(context, ContentActivity.class);
        intent.putExtra("key_user_info", userInfo);
        intent.putExtra("key_user_info_upload", uploadInfo);
        intent.putExtra("key_fragment", 37);
        if (requestCode != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent,requestCode);
            } else {
                context.startActivityForResult(intent,requestCode);
            }
        } else {
            context.startActivity(intent);
        }
    }

    public static void startWithSignature (Activity context, String signature, boolean uploadInfo, Integer requestCode) {
        startWithSignatureForFragment(context, signature, uploadInfo, requestCode, null);
    }

    public static void startWithSignatureForFragment (Activity context, String signature, boolean uploadInfo, Integer requestCode, Fragment fragment) {
        // The UserInfo built here holds only the signature, so an upload started from this path
        // sends the other profile fields as a new UserInfo leaves them.
        UserInfo userInfo = new UserInfo();
        userInfo.individualitySignature = signature;
        Intent intent = new Intent();
        intent.setClass(context, ContentActivity.class);
        intent.putExtra("key_user_info", userInfo);
        intent.putExtra("key_user_info_upload", uploadInfo);
        intent.putExtra("key_fragment", 37);
        if (requestCode != null) {
            if (fragment != null) {
                fragment.startActivityForResult(intent,requestCode);
            } else {
                context.startActivityForResult(intent,requestCode);
            }
        }else {
            context.startActivity(intent);
        }

    }

    public static UserSignatureFragment newInstance() {
        UserSignatureFragment fragment = new UserSignatureFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_signature;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        // The extras are read from the same keys the start methods write. key_user_info must be
        // present, because its signature is read right away.
        uploadInfo = Hp.getIntent().getBooleanExtra("key_user_info_upload", false);
        signatureEdit = (FJEditTextCount)Hp.findViewById(R.id.edit_signature);
        userInfo = (UserInfo) Hp.getIntent().getSerializableExtra("key_user_info");
        signatureEdit.setText(userInfo.individualitySignature);
        // The pattern covers ASCII letters, digits and the CJK unified ideographs range. How it is
        // enforced is up to FJEditTextCount.
        signatureEdit.setRegex("[a-zA-Z\u4e00-\u9fa50-9]+");
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) Hp.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(Hp));
        TextView tvToolbar = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvToolbar.setText("编辑签名");
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_save:
                // Without upload, the text goes back under KEY_NEW_SIGNATURE with RESULT_OK and
                // the screen closes at once.
                if (!uploadInfo) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_NEW_SIGNATURE, signatureEdit.getText());
                    Hp.setResult(Activity.RESULT_OK, intent);
                    Hp.finish();
                } else {
                    // The map carries every profile field from the received UserInfo, with only
                    // the signature replaced by the edited text. The presenter therefore gets the
                    // whole profile, not just the changed field.
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("userId", UserPrefs.getUserId(Hp));
                    param.put("avatarUrl", userInfo.avatarUrl);
                    param.put("nickName", userInfo.nickName);
                    param.put("gender", userInfo.gender);
                    param.put("birthday",userInfo.birthday);
                    param.put("area", userInfo.area);
                    param.put("individualitySignature",signatureEdit.getText());
                    getPresenter().submitAction(param);
                }
                // Consumes the save click; any other item falls through and returns false.
                return true;
        }
        return false;
    }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void showUserInfo(UserInfo info){
        }

        /**
         * Ends the upload path. RESULT_OK is set without a data intent, so callers in this mode
         * receive no KEY_NEW_SIGNATURE extra.
         */
        @Override
        public void onSuccess(){
            Toast.makeText(Hp,"修改签名成功！",Toast.LENGTH_SHORT).show();
            Hp.setResult(Activity.RESULT_OK);
            Hp.finish();
        }
}
