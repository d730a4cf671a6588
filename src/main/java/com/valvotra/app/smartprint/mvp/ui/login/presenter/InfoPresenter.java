/*
 * Runs three asynchronous requests for the info screen and passes each result to the View2 given
 * at construction. Each method builds an Rx chain from a request map, applies the inherited
 * applySchedulers transformer, subscribes with a SpecialSubscriber bound to the stored Context,
 * and casts the emitted object to the type its callback expects. Every subscription goes into the
 * inherited disposables set, which is created on first use, so the base presenter holds all of
 * them together.
 */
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
        // Passes false as SpecialSubscriber's second argument, where submitData and uploadFile
        // pass true. It is also the only request here that forwards errors to view.onError.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) apiService
                .getUserInfo(map)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, false) {

                    @Override
                    public void onNext(Object o) {
                        // The emitted object must be a UserInfo; any other type throws
                        // ClassCastException before the view is called.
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
        // Creates the shared set lazily, so the first request after construction still has
        // somewhere to register; later calls reuse it.
        if (null == disposables) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void submitData(Map<String, Object> mapParam) {
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) apiService
                .setPersonalInfo(mapParam)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onNext(Object o) {
                        // The response is cast to JSONObject but its content is ignored; the
                        // arrival of a response alone triggers onDataSuccess.
                        notifySubmitted((JSONObject) o);
                    }

                    public void notifySubmitted(JSONObject data) {
                        if (view != null) {
                            view.onDataSuccess();
                        }
                    }
                });
        if (null == disposables) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);

    }

    @Override
    public void uploadFile(Map<String, RequestBody> map) {

        // Builds its own SmartPrintApi through HttpManager instead of using the inherited
        // apiService, so this upload goes through whatever instance that factory returns for the
        // true flag.
        io.reactivex.observers.DisposableObserver disposable = (io.reactivex.observers.DisposableObserver) HttpManager.getInstance().createApi(SmartPrintApi.class, true)
                .uploadSingleFile(map)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onNext(Object o) {
                        notifyUploaded((FileUploadDate) o);
                    }

                    public void notifyUploaded(FileUploadDate data) {
                        if (view != null) {
                            view.onUploadSuccess(data);
                        }
                    }
                });
        if (null == disposables) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);

    }
}
