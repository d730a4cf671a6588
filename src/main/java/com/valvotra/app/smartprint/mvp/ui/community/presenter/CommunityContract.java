/*
 * Pairs the community feed's requests with the callbacks that report their results. Each
 * CommunityPresenter row action takes the request parameters, the list position and often a tab.
 * The matching CommunityView callbacks take the same position and tab back, so an implementation
 * can pass them through to update the right row in the right tab.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.RecommendTabData;
import com.valvotra.app.smartprint.model.template.RecommendTabList;

import java.util.List;
import java.util.Map;

/**
 * MVP契约类
 */
public interface CommunityContract {
    /**
     * submitFollow and submitUnfollow take only a parameter map, unlike the other row actions,
     * which also take a position.
     */
    interface CommunityPresenter {
        void submitRecommendTab(Map<String, Object> params, String tab);
        void submitLike(Map<String, String> params, int position, String operator);
        void submitFollow(Map<String, String> params);
        void submitUnfollow(Map<String, String> params);
        void submitComment(Map<String, String> params, int position, String tab);
        void submitCollect(Map<String, String> pContent, int position);
        void submitShare(Map<String, String> params, int position, String tab);
        void submitBlock(Map<String, String> params, int position);
        void submitReport(Map<String, String> params, int position, String tab);
        void submitDelete(Map<String, String> params, int position);
        void submitTop(Map<String, String> params, int position);
    }

    /**
     * onRecommendLoaded receives both the page data and the list of tab items.
     * onFavoriteGroupsLoaded pairs a group list with a row position.
     */
    interface CommunityView {
        void onRefreshComplete();
        void onFocusStatus(FocusStatusData data, int position);
        void onError(String error);
        void showActionError(int action, String type, String text);
        void showSecondaryResult(int position, String type, String text);
        void showActionResult(int position, String type, String text);
        void onBlockSuccess(int position, String message);
        void onTopSuccessFailure(int position, String message);
        void onLikeSuccess(int position);
        void onCollectSuccess(int position);
        void onReportSuccess(int position, String tab);
        void onDeleteSuccess(int position, String tab);
        void onShareSuccess(int position, String tab);
        void onCommentSuccess(int position, String tab);
        void onTopSuccess(int position, String tab);
        void onHideSuccess(int position);
        void onRemoveSuccess(int position);
        void onRecommendLoaded(RecommendTabData pData, List<RecommendTabList> pList);
        void onFavoriteGroupsLoaded(List<FavoriteGroupList> pList, int position);
    }
}
