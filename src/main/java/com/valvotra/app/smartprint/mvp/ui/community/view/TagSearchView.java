package com.valvotra.app.smartprint.mvp.ui.community.view;

import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BaseView;

import java.util.List;

/**
 * The view contract of ReportPresenter, shared by the search screen and the publish screen:
 * showTags / showLoadError answer loadInformContents (the tag list), showEmpty / showOperationError
 * answer submitInform (the sensitive-word check passed / failed).
 */
public interface TagSearchView extends BaseView {
    void showTags(List<InformAgainstContent> list);
    void showLoadError(String msg);
    void showEmpty();
    void showOperationError(String msg);
}
