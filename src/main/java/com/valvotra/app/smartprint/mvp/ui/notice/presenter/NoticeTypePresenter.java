/*
 * Drives the notice type screen through two requests. loadAllTypes calls getNotifyTitleOrCount and
 * passes a non-empty list of groups to onTypesLoaded, or calls onEmpty when the reply is null or
 * empty; handled errors go to onError. loadNoticeTypes sends its params to
 * changeUnReadNotifyStatus and does nothing with the reply. Both add their subscription to the
 * shared disposables set, creating it on first use.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.notice.NoticeTypeData;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NoticeTypePresenter extends BasePresenter implements NoticeTypeContract.Presenter {


    private Context mContext;
    private NoticeTypeContract.View2 view;

    public NoticeTypePresenter(Context context, NoticeTypeContract.View2 view) {
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void loadAllTypes() {
        io.reactivex.observers.DisposableObserver subscriber = (io.reactivex.observers.DisposableObserver) apiService.getNotifyTitleOrCount()
                .compose(transformer())
                .subscribeWith(new SpecialSubscriber(mContext, false) {
                    @Override
                    public void onSuccess(Object o) {
                        // The outer cast throws ClassCastException if the reply isn't a List; the
                        // element types aren't checked at runtime.
                        showTypes((List<List<NoticeTypeData>>) o);
                    }

                    public void showTypes(List<List<NoticeTypeData>> types) {
                        if(view != null) {
                            // Only the outer list is tested, so one empty group still counts as
                            // loaded and reaches onTypesLoaded.
                            if(types != null && types.size() > 0) {
                                view.onTypesLoaded(types);
                            }else {
                                view.onEmpty();
                            }
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if(view != null) {
                            view.onError(exception);
                        }
                        return false;
                    }
                });
        // Created on the first request that needs it, so every subscription ends up in one
        // CompositeDisposable.
        if(disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(subscriber);
    }

    @Override
    public void loadNoticeTypes(Map<String, Object> params) {
        io.reactivex.observers.DisposableObserver subscriber = (io.reactivex.observers.DisposableObserver) apiService.changeUnReadNotifyStatus(params)
                .compose(transformer())
                .subscribeWith(new SpecialSubscriber(mContext, false) {
                    @Override
                    public void onSuccess(Object o) {
                        // A reply that isn't a JSONObject throws ClassCastException here. With no
                        // onSpecialErrorHandle override, errors from this request never reach the
                        // view's onError.
                        handleResult((JSONObject) o);
                    }

                    public void handleResult(JSONObject result) {
                    }
                });
        if(disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(subscriber);
    }

}
