package com.valvotra.app.smartprint.mvp.ui.login.presenter;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class InfoPresenter extends ApiPresenter implements InfoContract.Presenter {

    private Context mContext;
    private InfoContract.View2 view;

    public InfoPresenter(Context mContext, InfoContract.View2 view) {
        this.mContext = mContext;
        this.view = view;
    }

    @Override
    public void fetchUserInfo(Map<String, Object> map) {
        io.reactivex.observers.d disposable = apiService
                .fetchUserData(map)
                .a(applySchedulers())
                .f(new SpecialSubscriber(mContext, false) {

                    @Override
                    public void N(Object o) {
                        notifyUserInfo((UserInfo) o);
                    }

                    public void notifyUserInfo(UserInfo data) {
                        if (view != null) {
                            view.onUserInfoSuccess(data);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler
                                                                   .GivenMessageException ex) {
                        if (view != null) {
                            view.onError(ex);
                        }
                        return false;
                    }
                });
        if (null == disposables) {
            disposables = new io.reactivex.disposables.a_2();
        }
        disposables.c(disposable);
    }

    @Override
    public void submitData(Map<String, Object> mapParam) {
        io.reactivex.observers.d disposable = apiService
                .finishUserData(mapParam)
                .a(applySchedulers())
                .f(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void N(Object o) {
                        notifySubmitted((JSONObject) o);
                    }

                    public void notifySubmitted(JSONObject data) {
                        if (view != null) {
                            view.onDataSuccess();
                        }
                    }
                });
        if (null == disposables) {
            disposables = new io.reactivex.disposables.a_2();
        }
        disposables.c(disposable);

    }

    @Override
    public void uploadFile(Map<String, RequestBody> map) {

        io.reactivex.observers.d disposable = HttpManager.getInstance().createApi(SmartPrintApi.class, true)
                .uploadSingleFile(map)
                .a(applySchedulers())
                .f(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void N(Object o) {
                        notifyUploaded((FileUploadDate) o);
                    }

                    public void notifyUploaded(FileUploadDate data) {
                        if (view != null) {
                            view.onUploadSuccess(data);
                        }
                    }
                });
        if (null == disposables) {
            disposables = new io.reactivex.disposables.a_2();
        }
        disposables.c(disposable);

    }
}
