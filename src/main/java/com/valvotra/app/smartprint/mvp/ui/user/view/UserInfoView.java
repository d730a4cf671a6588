package com.valvotra.app.smartprint.mvp.ui.user.view;

import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.BaseView;

/**
 * Callbacks of the profile screens: the loaded profile, and a saved change.
 */
public interface UserInfoView extends BaseView {
    void showUserInfo(UserInfo userInfo);

    void onSuccess();
}
