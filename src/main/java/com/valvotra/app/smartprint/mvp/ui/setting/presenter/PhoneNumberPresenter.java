/*
 * Presenter for PhoneNumberView that sends two requests through api, each composed with
 * getTransformer and observed by a SpecialSubscriber built with the context and true. An emission
 * calls the matching view callback, onPhoneUpdated or onCodeSent, without reading the JSON. Each
 * subscription is added to disposables when that field is non-null.
 */
package com.valvotra.app.smartprint.mvp.ui.setting.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.setting.view.PhoneNumberView;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

public class PhoneNumberPresenter extends BasePresenter<PhoneNumberView> {

    public PhoneNumberPresenter(Context context) {
        super(context);
    }

    public void updatePhone(Map<String, String> optionsMap) {
        Disposable disposable = api.getVerificationCode(optionsMap)
                .compose(getTransformer())
                .subscribeWith(new SpecialSubscriber<JSONObject>(getContext(), true) {
                    @Override
                    public void onNext(JSONObject result) {
                        handleResult(result);
                    }

                    private void handleResult(JSONObject result) {
                        // The view is notified only while one is still attached, so a response
                        // that arrives after detach is dropped.
                        if (PhoneNumberPresenter.this.getView() != null) {
                            PhoneNumberPresenter.this.getView().onPhoneUpdated();
                        }
                    }

                });
        // When disposables is null the request still runs, but it cannot be cancelled through the
        // composite.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    public void sendVerifyCode(Map<String, String> requestMap) {
        Disposable disposable = api.passRecall(requestMap)
                .compose(getTransformer())
                .subscribeWith(new SpecialSubscriber<JSONObject>(getContext(), true) {
                    @Override
                    public void onNext(JSONObject result) {
                        handleResult(result);
                    }

                    private void handleResult(JSONObject result) {
                        // Same pattern as updatePhone, except that the view callback is
                        // onCodeSent.
                        if (PhoneNumberPresenter.this.getView() != null) {
                            PhoneNumberPresenter.this.getView().onCodeSent();
                        }
                    }

                });
        // Same null guard as in updatePhone.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

}
