/*
 * Implements ItemActionHandler and every user-home callback with empty bodies, so each call is a
 * no-op and a subclass overrides only the actions it handles.
 */
package com.valvotra.app.smartprint.mvp.ui.community.handler;

import android.view.View;

import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.model.template.UserHomeData;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

public class DefaultUserHomeHandler implements ItemActionHandler {

    @Override
    public void onItemClick(Object data) {

    }

    public void onHomeItemClick(UserHomeData pData, int position){

    }

    /**
     * Unlike the other callbacks here, the tab click also receives the clicked view.
     */
    public void onHomeTabClick(RecommendTabList item, int position, View pView) {

    }

    public void onHomeEdit(UserHomeData pData) {

    }

    public void onHomeFollow(UserHomeData pData) {

    }

    public void onHomeBlock(UserHomeData pData) {

    }

    public void onHomeReport(UserHomeData pData) {

    }
}
