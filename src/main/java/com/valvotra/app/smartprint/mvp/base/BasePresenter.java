package com.valvotra.app.smartprint.mvp.base;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.valvotra.app.http.HttpContextHolder;
import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.BaseResponse;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter base: the backend API, one CompositeDisposable for the calls in flight, and the
 * transformer that unwraps BaseResponse data.
 * api, apiService and mApi are the same instance; so are disposables, compositeDisposable and
 * mDisposables; applySchedulers, transformer and getTransformer return the same transformer.
 */
public class BasePresenter<V extends MvpView> extends MvpBasePresenter<V> {
    protected Context context;

    protected SmartPrintApi api;
    protected SmartPrintApi apiService;
    protected SmartPrintApi mApi;

    protected CompositeDisposable disposables;
    protected CompositeDisposable compositeDisposable;
    protected CompositeDisposable mDisposables;

    public BasePresenter() {
        this(HttpContextHolder.getContext());
    }

    public BasePresenter(Context context) {
        this.context = context;
        api = HttpManager.getInstance().create(SmartPrintApi.class, true);
        apiService = api;
        mApi = api;
        disposables = new CompositeDisposable();
        compositeDisposable = disposables;
        mDisposables = disposables;
    }

    public Context getContext() {
        return context;
    }

    public V getMvpView() {
        return getView();
    }

    /**
     * Detaches the view and drops the calls in flight, whose results no view would receive.
     */
    public void detachView() {
        detachView(false);
        disposables.clear();
    }

    /**
     * Disposes every call in flight; called when the host is destroyed.
     */
    public void destroy() {
        disposables.clear();
    }

    /**
     * Unwraps the data of a BaseResponse. A code other than "0" fails with a
     * GivenMessageException carrying the code and msg; a null data becomes an empty JSONObject.
     * The call runs on the io scheduler and is observed on the main thread.
     */
    public <T> ObservableTransformer<BaseResponse<T>, T> applySchedulers() {
        return new ObservableTransformer<BaseResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<BaseResponse<T>, ObservableSource<T>>() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public ObservableSource<T> apply(BaseResponse<T> response) {
                                if (!response.isSuccess()) {
                                    return Observable.error(new ExceptionHandler.GivenMessageException(
                                            response.getCode(), response.getMsg()));
                                }
                                T data = response.getData();
                                if (data == null) {
                                    data = (T) new JSONObject();
                                }
                                return Observable.just(data);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public <T> ObservableTransformer<BaseResponse<T>, T> transformer() {
        return applySchedulers();
    }

    public <T> ObservableTransformer<BaseResponse<T>, T> getTransformer() {
        return applySchedulers();
    }
}
