/*
 * Callbacks through which SloganPresenter hands a loaded slogan or an error message to the screen.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import com.valvotra.app.smartprint.model.printer.SloganData;
import com.valvotra.app.smartprint.mvp.base.BaseView;

public interface SloganView extends BaseView {
    void showSloganError(String message);
    void showSlogan(SloganData response);
}
