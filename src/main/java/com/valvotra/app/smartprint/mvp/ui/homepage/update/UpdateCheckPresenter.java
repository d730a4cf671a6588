/*
 * Checks for a newer app version. The request carries the fixed platform "android" and the
 * installed version name, goes through the API service with ApiPresenter's schedulers, and its
 * result or a failure is passed to the UpdateView given at construction. The subscription is kept
 * in the inherited disposables container, which is created on first use.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.update;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.BuildConfig;
import com.valvotra.app.smartprint.model.UpdateInfo;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the newest app version (POST app/getAppVersion) with the platform and the
 * installed version name, and hands the record to the view.
 */
public class UpdateCheckPresenter extends ApiPresenter implements UpdateContract.Presenter {

    /**
     * The context goes to each subscriber; the view may be null, and then results are dropped.
     */
    private Context mContext;
    private UpdateContract.UpdateView view;

    public UpdateCheckPresenter(Context context, UpdateContract.UpdateView view) {
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void checkUpdate() {
        // A new map is built per call, e.g. {type=android, version=VERSION_NAME}, so two calls
        // send two independent requests.
        Map<String, Object> params = new HashMap<>();
        params.put("type", "android");
        params.put("version", BuildConfig.VERSION_NAME);
        SpecialSubscriber<UpdateInfo> subscriber = new SpecialSubscriber<UpdateInfo>(mContext, false) {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                // The view is checked in both callbacks because the constructor accepts a null
                // view.
                if (view != null) {
                    view.showUpdate(updateInfo);
                }
            }

            @Override
            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                if (view != null) {
                    view.showUpdateError();
                }
                return false;
            }
        };
        apiService.getUpdateInfo(params)
                .compose(applySchedulers())
                .subscribe(subscriber);
        // The container is made on the first check and reused for later ones, so all subscriptions
        // can be disposed together.
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscriber);
    }
}
