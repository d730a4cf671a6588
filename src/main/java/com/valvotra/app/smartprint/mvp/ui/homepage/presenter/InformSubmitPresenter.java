/*
 * submitInform posts the given parameters to getTagList and passes the returned tag list, or the
 * failure message, to the InformView given at construction. Each call makes its own
 * SpecialSubscriber, so several calls can be in flight at once. Each subscriber goes into the
 * inherited disposables, so detachView or destroy on the base presenter cancels them.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

/**
 * Loads the tag list of the type given in the parameters (POST tag/getList), e.g. "weibo" for the
 * community tabs.
 */
public class InformSubmitPresenter extends ApiPresenter implements InformContract.Presenter {

    private Context mContext;
    private InformContract.InformView view;

    public InformSubmitPresenter(Context context, InformContract.InformView view) {
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void submitInform(Map<String, String> params) {
        SpecialSubscriber<List<InformAgainstContent>> subscriber = new SpecialSubscriber<List<InformAgainstContent>>(mContext, false) {
            @Override
            public void onSuccess(List<InformAgainstContent> informList) {
                if (view != null) {
                    view.showInforms(informList);
                }
            }

            @Override
            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                if (view != null) {
                    view.showError(ex.getMessage());
                }
                return false;
            }
        };
        // applySchedulers runs the request on the io scheduler, fails on a code other than "0",
        // and delivers on the main thread.
        apiService.getTagList(params)
                .compose(applySchedulers())
                .subscribe(subscriber);
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        // Once added here, the subscriber is disposed when the base presenter clears this set.
        disposables.add(subscriber);
    }
}
