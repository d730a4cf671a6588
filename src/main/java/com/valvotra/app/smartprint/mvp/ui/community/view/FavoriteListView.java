/*
 * Callbacks for a favorite-group list screen: the loaded groups, an empty list, and error messages
 * for adding and deleting.
 */
package com.valvotra.app.smartprint.mvp.ui.community.view;

import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.base.BaseView;

import java.util.List;

public interface FavoriteListView extends BaseView {

    void showFavoriteGroupList(List<FavoriteGroupList> list);

    void showEmptyList();

    void showAddError(String msg);

    void showDeleteError(String msg);
}
