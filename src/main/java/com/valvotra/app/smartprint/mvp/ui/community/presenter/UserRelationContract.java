/*
 * Pairs the follow and follower requests with the view callbacks that report them. The presenter
 * loads lists, follows, unfollows and loads other users' info. The view receives the models and
 * errors and, for follow and unfollow, the same list position it was given.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.user.FansOrFocusModel;
import com.valvotra.app.smartprint.model.user.OthersInfo;

import java.util.List;
import java.util.Map;

/**
 * 关注/粉丝契约类
 */
public interface UserRelationContract {

    interface UserRelationView {
        void onFansOrFocus(FansOrFocusModel data);
        void onError(Throwable error);
        void onFocusStatus(FocusStatusData data,int position);
        void onFollowError(String msg);
        void onUnfollowSuccess(int position);
        void showOthersInfo(List<OthersInfo> data);

    }

    interface UserRelationPresenter {
        void loadFansOrFocus(Map<String, Object> body, boolean isShowDialog);
        void focusUser(Map<String, String> body,int position);
        void unfocusUser(Map<String, String> body,int position);
        void loadOthersInfo(Map<String, Object> body);
    }

}
