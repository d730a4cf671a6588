/*
 * Submits a createWeiboGroup request built from a parameter map through the inherited api and
 * reports the outcome to the attached CreateGroupView.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.community.view.CreateGroupView;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

public class ProfilePresenter extends BasePresenter<CreateGroupView> {

    private SmartPrintApi apiService;

    public ProfilePresenter(Context context) {
        super(context);
        apiService = HttpManager.getInstance().create(SmartPrintApi.class, true);
    }

    /**
     * Passes true as SpecialSubscriber's second argument. The JSONObject payload is ignored, so
     * only success or failure reaches the view: showCreateSuccess, or showCreateError with the
     * message. Each is called only while a view is attached.
     */
    public void submitProfile(Map<String, String> params) {
        DisposableObserver disposable = api.createWeiboGroup(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(getContext(), true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleSuccess((JSONObject) model);
                    }

                    public void handleSuccess(JSONObject model) {
                        if (getView() != null) {
                            getView().showCreateSuccess();
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (getView() != null) {
                            getView().showCreateError(e.getMessage());
                        }
                        return false;
                    }
                });
        // Created on first use and then shared by later requests from this presenter.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

}
