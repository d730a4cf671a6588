/*
 * Callbacks PhoneNumberPresenter calls after its code and phone requests succeed.
 */
package com.valvotra.app.smartprint.mvp.ui.setting.view;

import com.valvotra.app.smartprint.mvp.base.BaseView;

public interface PhoneNumberView extends BaseView {
    void onCodeSent();
    void onPhoneUpdated();
}
