/*
 * Callbacks VerifyPasswordPresenter uses to report password check success or failure.
 */
package com.valvotra.app.smartprint.mvp.ui.setting.view;

import com.valvotra.app.smartprint.mvp.base.BaseView;

public interface VerifyPasswordView extends BaseView {
    void onVerifySuccess();
    void onVerifyFailure();
}
