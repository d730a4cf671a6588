/*
 * View contract for the inform-against screen: callers pass it the loaded content list and ask it
 * to show loading.
 */
package com.valvotra.app.smartprint.mvp.ui.other.inform;

import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BaseView;

import java.util.List;

public interface InformAgainstView extends BaseView {
    void showInformAgainstList(List<InformAgainstContent> list);

    void showLoading();
}
