/*
 * Implements ItemActionHandler and a set of recommend-feed callbacks, all with empty bodies.
 * Calling any of them does nothing, and a subclass overrides only the ones it handles.
 */
package com.valvotra.app.smartprint.mvp.ui.community.handler;

import android.view.View;

import com.valvotra.app.smartprint.model.template.RecommendPicList;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

import java.util.List;

public class DefaultRecommendHandler implements ItemActionHandler {

    @Override
    public void onItemClick(Object data) {

    }

    public void onTabAvatarClick(View pV, RecommendTabList item) {

    }

    /**
     * Each ...At variant takes the item's list position along with the item, while the plain
     * variants take the item alone.
     */
    public void onTabFollowAt(RecommendTabList item, int position) {

    }

    public void onTabFollow(RecommendTabList item) {

    }

    public void onTabLikeAt(RecommendTabList item, int position) {

    }

    public void onTabLikeClick(RecommendTabList item) {

    }

    public void onTabCollectAt(RecommendTabList item, int position) {

    }

    public void onTabCollect(RecommendTabList item) {

    }

    public void onTabDeleteAt(RecommendTabList item, int position) {

    }

    public void onTabCommentClick(RecommendTabList item,int position) {

    }

    public void onTabShareClick(RecommendTabList item) {

    }

    public void onPicClick(View view, RecommendPicList item, int position, List<RecommendPicList> picList, int index) {

    }
}
