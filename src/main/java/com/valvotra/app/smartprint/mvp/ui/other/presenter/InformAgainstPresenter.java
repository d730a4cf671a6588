/*
 * Fetches report categories and submits reports through mApi, passing the results to the attached
 * InformAgainstView. Each request is composed with getTransformer and subscribed with a
 * SpecialSubscriber. The resulting observer is added to mDisposables, which is created on first
 * use, so it can be disposed with the presenter's other subscriptions.
 */
package com.valvotra.app.smartprint.mvp.ui.other.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.other.inform.InformAgainstView;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InformAgainstPresenter extends BasePresenter<InformAgainstView> {

    public InformAgainstPresenter(Context context) {
        super(context);
    }

    public void loadReportTypes(Map<String, String> map) {
        DisposableObserver observableReportType = mApi.getTagList(map)
                .compose(getTransformer())
                .subscribeWith(new SpecialSubscriber(getContext(), true) {
                    @Override
                    public void onSuccess(Object bean) {
                        // The success payload is treated as a list of category records; its
                        // elements are not type-checked here.
                        onTagsLoaded((List) bean);
                    }

                    public void onTagsLoaded(List<InformAgainstContent> list) {
                        // The update is skipped when no view is attached, for example after the
                        // screen has been closed.
                        if (InformAgainstPresenter.this.getView() != null) {
                            InformAgainstPresenter.this.getView().showInformAgainstList(list);
                        }
                    }
                });

        // The composite is created lazily so the new observer can always be tracked.
        if (mDisposables == null) {
            mDisposables = new io.reactivex.disposables.CompositeDisposable();
        }
        mDisposables.add(observableReportType);
    }

    public void submitReport(Map<String, Object> map) {
        DisposableObserver observableReport = mApi.reportRecord(map)
                .compose(getTransformer())
                .subscribeWith(new SpecialSubscriber(getContext(), true) {
                            @Override
                            public void onSuccess(Object bean) {
                                // The reply is cast to JSONObject, but only its successful arrival
                                // matters. It triggers showLoading, which in the fragment shows a
                                // confirmation and closes the screen.
                                onReportSubmitted((JSONObject) bean);
                            }

                            public void onReportSubmitted(JSONObject jsonObject) {
                                if (InformAgainstPresenter.this.getView() != null) {
                                    InformAgainstPresenter.this.getView().showLoading();
                                }
                            }
                        }
                );

        if (mDisposables == null) {
            mDisposables = new io.reactivex.disposables.CompositeDisposable();
        }
        mDisposables.add(observableReport);
    }
}
