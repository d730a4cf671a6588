/*
 * Callbacks through which the consumable presenter hands a loaded result or an error message to
 * the screen.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import com.valvotra.app.smartprint.model.printer.ConsumableData;
import com.valvotra.app.smartprint.mvp.base.BaseView;

public interface ConsumableView extends BaseView {
    void showConsumableError(String message);
    void showConsumable(ConsumableData response);
}
