/*
 * Loads notice detail data for the screen. loadDetail sends the params to getNotifyUserInfo,
 * applies the base presenter's transformer and subscribes a SpecialSubscriber. A result goes to
 * onDataLoaded only when its content list has at least one entry; a null result, null list or
 * empty list goes to onEmpty. Handled errors go to onError, and each subscription joins the shared
 * disposables set.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.notice.NoticeDetailData;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;

import java.util.Map;

public class NoticeDetailPresenter extends BasePresenter implements NoticeDetailContract.Presenter {


    private Context mContext;
    private NoticeDetailContract.View2 view;

    public NoticeDetailPresenter(Context context, NoticeDetailContract.View2 view) {
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void loadDetail(Map<String, Object> params) {
        io.reactivex.observers.DisposableObserver subscriber = (io.reactivex.observers.DisposableObserver) apiService.getNotifyUserInfo(params)
                .compose(transformer())
                .subscribeWith(new SpecialSubscriber(mContext, false) {
                    @Override
                    public void onSuccess(Object o) {
                        showDetail((NoticeDetailData) o);
                    }

                    public void showDetail(NoticeDetailData data) {
                        // A null view, for example one cleared by the screen, silently drops the
                        // result.
                        if(view != null) {
                            if(data != null && data.content != null && data.content.size() > 0) {
                                view.onDataLoaded(data);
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
        // disposables may still be null before the first request, so it is created on demand and
        // collects every subscription in one CompositeDisposable.
        if(disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(subscriber);
    }

}
