/*
 * Requests the user profile with caller-supplied parameters and passes either the decoded UserInfo
 * or a failure to the attached HomepageView. Each call builds a new subscriber, runs the request
 * through the presenter's transformer and adds the subscription to the shared disposables
 * container.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.homepage.view.HomepageView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

/**
 * Fetches a user's profile (POST user/getUserInfo) for the "me" tab.
 */
public class UserInfoPresenter extends BasePresenter<HomepageView> {

    public UserInfoPresenter(Context context) {
        super(context);
    }

    /**
     * The params map goes to the API unchanged; nothing here adds or checks keys.
     */
    public void requestUserInfo(Map<String, Object> params) {
        SpecialSubscriber<UserInfo> subscriber = new SpecialSubscriber<UserInfo>(getContext(), false) {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // getView() is checked in each callback because the response can arrive after the
                // view is gone; with no view the result is dropped.
                if (getView() != null) {
                    getView().showUserInfo(userInfo);
                }
            }

            @Override
            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                if (getView() != null) {
                    getView().showLoadError();
                }
                return false;
            }
        };
        apiService.getUserInfo(params)
                .compose(this.<UserInfo>getTransformer())
                .subscribe(subscriber);
        // disposables is created lazily, so the first request sets it up and later ones add to the
        // same container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscriber);
    }
}
