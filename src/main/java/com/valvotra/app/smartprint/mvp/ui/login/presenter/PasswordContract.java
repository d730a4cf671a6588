/*
 * Pairs the password screen's presenter requests (sending a code, updating, resetting, binding an
 * account) with View2 callbacks; bindAccount has no matching View2 callback.
 */
package com.valvotra.app.smartprint.mvp.ui.login.presenter;

import java.util.Map;

public interface PasswordContract {

    interface View2 {

        void onCodeSent();

        void onPasswordUpdated();

        void onResetSuccess();
    }

    interface Presenter {
        void sendCode(Map<String, String> code);

        void updatePassword(Map<String, String> password);

        void resetPassword(Map<String, String> password);

        void bindAccount(Map<String, Object> map);
    }

}
