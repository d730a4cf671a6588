package com.valvotra.app.smartprint.mvp.ui.user.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.user.view.UserInfoView;

import java.util.Map;

import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

/**
 * 个人资料: loads the signed-in user's profile and saves edits to it. Failures are shown by
 * SpecialSubscriber's default handling (a toast of the server message).
 */
public class ProfilePresenter extends BasePresenter<UserInfoView> {

    public ProfilePresenter(Context context) {
        super(context);
    }

    /**
     * POST user/getUserInfo with uid and checkedUid; the profile goes to showUserInfo.
     */
    public void loadUserInfo(Map<String, Object> params) {
        DisposableObserver<UserInfo> disposable = api.getUserInfo(params)
                .compose(this.<UserInfo>applySchedulers())
                .subscribeWith(new SpecialSubscriber<UserInfo>(getContext(), false) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (getView() != null) {
                            getView().showUserInfo(userInfo);
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * POST user/setUpPersonalInfo with the whole profile (userId, avatarUrl, nickName, gender,
     * birthday, area, individualitySignature); success goes to onSuccess.
     */
    public void submitAction(Map<String, Object> params) {
        DisposableObserver<JSONObject> disposable = api.setPersonalInfo(params)
                .compose(this.<JSONObject>applySchedulers())
                .subscribeWith(new SpecialSubscriber<JSONObject>(getContext(), true) {
                    @Override
                    public void onSuccess(JSONObject model) {
                        if (getView() != null) {
                            getView().onSuccess();
                        }
                    }
                });
        disposables.add(disposable);
    }
}
