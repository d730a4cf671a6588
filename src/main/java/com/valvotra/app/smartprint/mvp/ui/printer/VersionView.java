/*
 * Callbacks for VersionPresenter: one success method and one error method each for the version
 * check and the activation report.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import com.valvotra.app.smartprint.model.printer.NewVersion;
import com.valvotra.app.smartprint.mvp.base.BaseView;

public interface VersionView extends BaseView {
    void showVersionError(String message);
    void showReportError(String message);

    void showVersion(NewVersion response);
    void onReportSuccess();
}
