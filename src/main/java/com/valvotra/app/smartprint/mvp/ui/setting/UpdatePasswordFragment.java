/*
 * Screen for changing the login password by entering the old one and a new one. initViews finds
 * the two password fields and the buttons through the activity, restricts input to letters and
 * digits, and registers this fragment as click listener. The toolbar's confirm item validates the
 * fields, encodes both passwords and passes them with the user id to the VerifyPasswordPresenter
 * returned by createPresenter. The presenter's answer arrives in onVerifySuccess, which toasts and
 * closes the activity, or in onVerifyFailure, which clears both fields. Other buttons toggle
 * password visibility, open the phone-number reset screen or hide the keyboard.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.decode.MD5Utils;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.tool.CheckEmptyUtils;
import com.valvotra.app.common.utils.tool.XEditUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.setting.presenter.VerifyPasswordPresenter;
import com.valvotra.app.smartprint.mvp.ui.setting.view.VerifyPasswordView;
import com.valvotra.app.smartprint.view.widgets.XEditText;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, VerifyPasswordView {
    /**
     * Both flags start false, matching fields that begin masked. Each toggle click flips its flag
     * before the icon and input type are chosen from it.
     */
    private boolean oldPasswordVisible = false;
    private boolean newPasswordVisible = false;

    private XEditText oldPassword;
    private XEditText newPassword;
    private TextView resetWithPhoneButton;
    private ImageView showOldButton;
    private ImageView btnShowNew;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Delegates to newPresenter, so the presenter built here is the VerifyPasswordPresenter
        // that onMenuItemClick later casts getPresenter() to.
        return newPresenter();
    }

    /**
     * Starts ContentActivity with key_fragment set to 65. No fragment instance is created here.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 65);
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_password;
    }

    @Override
    public void initViews(Bundle state) {
        setupToolbar();
        // Views are looked up through the activity rather than the fragment's root, so these ids
        // must be unique in the whole activity window.
        newPassword = activity.findViewById(R.id.edit_new_password);
        oldPassword = activity.findViewById(R.id.edit_old_password);


        resetWithPhoneButton = activity.findViewById(R.id.btn_reset_with_phone);
        resetWithPhoneButton.setOnClickListener(this);

        //限制只能输入字母和数字
        new XEditUtils().set(newPassword, "[a-zA-Z\\d]*", "请输入字母或数字");
        new XEditUtils().set(oldPassword, "[a-zA-Z\\d]*", "请输入字母或数字");
        // Tapping the background reaches onClick's layout_root case, which hides the keyboard.
        activity.findViewById(R.id.layout_root).setOnClickListener(this);

        showOldButton = (ImageView) activity.findViewById(R.id.btn_show_old);
        showOldButton.setOnClickListener(this);

        btnShowNew = activity.findViewById(R.id.btn_show_new);
        btnShowNew.setOnClickListener(this);

    }

    private void setupToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(this);

        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText("修改登录密码");
    }


    @Override
    public void initData() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning true tells the toolbar the click was handled. Any item other than confirm
        // returns false.
        boolean retValue = true;
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.menu_confirm:
                // The keyboard is hidden first, whether or not the checks below pass.
                hideKeyboard(getView());
                // The checks run in order and stop at the first failure: old password empty, new
                // password empty, then checkIsLessNumber on the new password. The request is built
                // only when all of them pass.
                if (!CheckEmptyUtils.checkIsEmpty(oldPassword, activity, 4) &&
                        !CheckEmptyUtils.checkIsEmpty(newPassword, activity, 5) &&
                        !CheckEmptyUtils.checkIsLessNumber(newPassword, activity, 6, 5)
                        ) {
                    Map<String, Object> params = new HashMap<>();
                    // Text is trimmed before encoding, so leading and trailing spaces never reach
                    // the request. Only the strings returned by MD5Utils.createEncodeStr are sent,
                    // never the typed text.
                    params.put("beforePwd", MD5Utils.createEncodeStr(oldPassword.getText().toString().trim()));
                    params.put("newPwd", MD5Utils.createEncodeStr(newPassword.getText().toString().trim()));
                    params.put("uid", UserPrefs.getUserId(activity));
                    ((VerifyPasswordPresenter) getPresenter()).verifyPassword(params);
                }
                break;
            default:
                retValue = false;
                break;
        }
        return retValue;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_with_phone:
                UpdatePasswordUseNumberFragment.launch(activity);
                break;
            case R.id.btn_show_old:
                // The flag flips first, and both the icon and the input type below are chosen from
                // its new value, so the two stay in step.
                oldPasswordVisible = !oldPasswordVisible;
                showOldButton.setImageResource(oldPasswordVisible ? R.drawable.display : R.drawable.hide);
                if (!oldPasswordVisible) {
                    // The masked state combines the text class with the password variation. In
                    // both branches the cursor is then put back at the end of the existing text.
                    oldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    oldPassword.setSelection(oldPassword.getText().length());
                } else {
                    oldPassword.setInputType(144);
                    oldPassword.setSelection(oldPassword.getText().length());
                }
                break;
            case R.id.layout_root:
                hideKeyboard(v);
                break;
            case R.id.btn_show_new:
                newPasswordVisible = !newPasswordVisible;
                btnShowNew.setImageResource(newPasswordVisible ? R.drawable.display : R.drawable.hide);
                if (!newPasswordVisible) {
                    newPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    newPassword.setSelection(newPassword.getText().length());
                } else {
                    newPassword.setInputType(144);
                    newPassword.setSelection(newPassword.getText().length());
                }
                break;

            default:
                break;
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    @NonNull
    public VerifyPasswordPresenter newPresenter() {
        return new VerifyPasswordPresenter(activity);
    }

    @Override
    public void onVerifySuccess() {
        Toast.makeText(activity, "修改密码成功！", Toast.LENGTH_SHORT).show();
        // Finishing the host activity closes this screen after a successful change.
        activity.finish();
    }

    @Override
    public void onVerifyFailure() {
        // After a failed verification both fields are emptied, so the user must enter both
        // passwords again.
        oldPassword.setText("");
        newPassword.setText("");
    }
}
