/*
 * Issues the verification-code, password and account-binding requests for the password screen and
 * notifies PasswordContract.View2 when they succeed. Every method takes the same path: the request
 * map goes into an inherited apiService call, then the applySchedulers transformer, then a
 * SpecialSubscriber whose onNext casts the response to JSONObject. Three of the four then call one
 * view method. Response contents are never read; only their arrival matters.
 */
package com.valvotra.app.smartprint.mvp.ui.login.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import java.util.Map;

import org.json.JSONObject;

public class PasswordPresenter extends ApiPresenter implements PasswordContract.Presenter {

    private Context mContext;
    private PasswordContract.View2 view;

    public PasswordPresenter(Context mContext, PasswordContract.View2 view) {
        this.mContext = mContext;
        this.view = view;
    }

    @Override
    public void sendCode(Map<String, String> code) {

        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) apiService
                .getVerificationCode(code)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onNext(Object o) {
                        // A non-JSONObject emission throws ClassCastException, and view.onCodeSent
                        // is not called.
                        notifyResult((JSONObject) o);
                    }

                    public void notifyResult(JSONObject bean) {
                        if (view != null) {
                            view.onCodeSent();
                        }
                    }
                });

        // Tracks the subscription only when the inherited disposables set already exists. Unlike
        // InfoPresenter and LoginPresenter, this class never creates the set itself, so a null set
        // leaves the request untracked.
        if (null != disposables) {
            disposables.add(disposable);
        }

    }

    @Override
    public void bindAccount(Map<String, Object> map) {
        // Posts through the same setPersonalInfo endpoint that InfoPresenter.submitData uses,
        // taking an Object-valued map.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) apiService
                .setPersonalInfo(map)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onNext(Object o) {
                        notifyResult((JSONObject) o);
                    }

                    public void notifyResult(JSONObject bean) {
                        if (view != null) {
                        }
                    }
                });

        if (null != disposables) {
            disposables.add(disposable);
        }
    }

    @Override
    public void updatePassword(Map<String, String> password) {
        // Sends the password map through apiService.register and reports success as
        // onPasswordUpdated.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) apiService
                .register(password)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onNext(Object o) {
                        notifyResult((JSONObject) o);
                    }

                    public void notifyResult(JSONObject bean) {
                        if (view != null) {
                            view.onPasswordUpdated();
                        }
                    }
                });

        if (null != disposables) {
            disposables.add(disposable);
        }

    }

    @Override
    public void resetPassword(Map<String, String> password) {
        // Sends the map through apiService.passRecall and reports success as onResetSuccess,
        // separate from the update path.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) apiService
                .passRecall(password)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onNext(Object o) {
                        notifyResult((JSONObject) o);
                    }

                    public void notifyResult(JSONObject bean) {
                        if (view != null) {
                            view.onResetSuccess();
                        }
                    }
                });

        if (null != disposables) {
            disposables.add(disposable);
        }

    }
}
