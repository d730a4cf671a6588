package com.valvotra.app.smartprint.mvp.ui.user.presenter;

import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.RecommendTabData;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.model.user.UserInfo;

import java.util.List;

/**
 * 用户主页契约类
 */
public interface UserContract {

    /**
     * The user home page. Positions are the adapter positions passed to the presenter, echoed
     * back unchanged.
     */
    interface View2 {
        void showUserInfo(UserInfo userInfo);

        /**
         * Loading the user's profile failed.
         */
        void showToast(String msg);

        /**
         * One page of the user's posts, the page data and its rows together.
         */
        void showRecommendTabs(RecommendTabData data, List<RecommendTabList> list);

        /**
         * A page came back without rows.
         */
        void showEmptyTabs();

        /**
         * Loading a page of posts failed.
         */
        void onError(String msg);

        /**
         * A post was deleted (focusUser).
         */
        void onFocusSuccess(int position);

        void onFocusFailed(int position, String msg);

        /**
         * Following the user succeeded (fetchFocusStatus).
         */
        void showFocusStatus(FocusStatusData data, int position);

        void onFocusStatusFailed(int position, String msg);

        void onUnfocusSuccess(int position);

        void onUnfocusFailed(int position, String msg);
    }

    interface Presenter {
        void loadUserInfo(java.util.Map<String, Object> params);

        void loadRecommendTabs(java.util.Map<String, Object> params);

        void fetchFocusStatus(java.util.Map<String, String> params, int position);

        void unfocusUser(java.util.Map<String, String> params, int position);

        void focusUser(java.util.Map<String, String> params, int position);

        void logEvent(java.util.Map<String, String> params);
    }
}
