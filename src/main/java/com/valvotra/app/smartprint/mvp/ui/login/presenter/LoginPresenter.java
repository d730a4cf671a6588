/*
 * Sends the login request built by the screen and reports the outcome to LoginContract.View2: a
 * User on success, the GivenMessageException on failure. The subscription is added to the
 * inherited disposables set, which is created if it does not exist yet.
 */
package com.valvotra.app.smartprint.mvp.ui.login.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.user.User;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import java.util.Map;

public class LoginPresenter extends ApiPresenter implements LoginContract.Presenter {

    private Context mContext;
    private LoginContract.View2 view;

    public LoginPresenter(Context context, LoginContract.View2 view) {
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void login(Map<String, String> parameter) {
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) apiService
                .login(parameter)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onNext(Object o) {
                        // The response must deserialize to User; the cast fails for any other
                        // type.
                        notifySuccess((User) o);
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                        if (view != null) {
                            view.onLoginError(ex);
                        }
                        return false;
                    }

                    // Left empty and without a super call, so a token-expiration error raised
                    // during login skips SpecialSubscriber's own handling for it.
                    @Override
                    protected void onHandleTokenExpiration(ExceptionHandler.GivenMessageException ex) {

                    }

                    public void notifySuccess(User user) {
                        if (view != null) {
                            view.onLoginSuccess(user);
                        }
                    }
                });
        // Creates the shared set on first use, so this subscription is always tracked.
        if (null == disposables) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }
}
