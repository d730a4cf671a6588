package com.valvotra.app.smartprint.mvp.ui.homepage.view;

import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.BaseView;

/**
 * The "me" tab: receives the signed-in user's profile, or a failed load.
 */
public interface HomepageView extends BaseView {
    void showUserInfo(UserInfo userInfo);

    void showLoadError();
}
