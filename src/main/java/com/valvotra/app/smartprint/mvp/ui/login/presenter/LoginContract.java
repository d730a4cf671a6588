/*
 * Groups the login screen's callbacks: View2 receives the logged-in User or the error, and the
 * package-private Presenter takes the login parameter map.
 */
package com.valvotra.app.smartprint.mvp.ui.login.presenter;

import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.user.User;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import java.util.Map;

public class LoginContract extends ApiPresenter {

    public interface View2 {
        void onLoginSuccess(User user);

        void onLoginError(ExceptionHandler.GivenMessageException ex);
    }

    interface Presenter {
        void login(Map<String, String> parameter);
    }
}
