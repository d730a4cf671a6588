/*
 * Presenter for VerifyPasswordView that sends the given options map through api.updatePassword and
 * reports the outcome to the view. A response reaching onNext calls onVerifySuccess. A
 * GivenMessageException routed to onSpecialErrorHandle is shown as a short toast and then calls
 * onVerifyFailure. Both view calls are skipped when no view is attached.
 */
package com.valvotra.app.smartprint.mvp.ui.setting.presenter;

import android.content.Context;
import android.widget.Toast;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.setting.view.VerifyPasswordView;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

public class VerifyPasswordPresenter extends BasePresenter<VerifyPasswordView> {

    public VerifyPasswordPresenter(Context context) {
        super(context);
    }

    public void verifyPassword(Map<String, Object> optionsMap) {
        Disposable disposable = api.updatePassword(optionsMap)
                .compose(getTransformer())
                .subscribeWith(new SpecialSubscriber<JSONObject>(getContext(), true) {
                    @Override
                    public void onNext(JSONObject result) {
                        handleResult(result);
                    }

                    private void handleResult(JSONObject result) {
                        // The null check keeps a late response from reaching a detached view.
                        if (VerifyPasswordPresenter.this.getView() != null) {
                            VerifyPasswordPresenter.this.getView().onVerifySuccess();
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        // The toast is shown even with no view attached, because only the view
                        // callback is behind the null check.
                        Toast.makeText(VerifyPasswordPresenter.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        if (VerifyPasswordPresenter.this.getView() != null) {
                            VerifyPasswordPresenter.this.getView().onVerifyFailure();
                        }
                        return false;
                    }
                });
        // The subscription is added only when disposables exists, so it can be disposed together
        // with the rest of that composite.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }
}
