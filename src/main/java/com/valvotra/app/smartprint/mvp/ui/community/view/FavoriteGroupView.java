/*
 * Callbacks for a favorite-group screen: loaded groups, the empty case, the end of loading, and
 * error messages for loading, operations and cancelling.
 */
package com.valvotra.app.smartprint.mvp.ui.community.view;

import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.base.BaseView;

import java.util.List;

public interface FavoriteGroupView extends BaseView {
    void showLoadError(String msg);

    void showOperationError(String msg);

    void showCancelError(String msg);

    void hideLoading();

    void showEmptyGroups();

    void showFavoriteGroups(List<FavoriteGroupList> lists);
}
