package com.valvotra.app.smartprint.mvp.ui.community.view;

import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BaseView;

import java.util.List;

/**
 * Callbacks for loading the hot tag list on the search screen.
 */
public interface TagSearchView extends BaseView {
    void showTags(List<InformAgainstContent> list);
    void showLoadError(String msg);
    void showEmpty();
    void showOperationError(String msg);
}
