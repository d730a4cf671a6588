/*
 * Sends two requests to the server and reports each outcome to the attached VersionView.
 * checkVersion sends the given parameters to the version endpoint and passes on the NewVersion
 * result or the error message. submitReport posts the given parameters to the activation count
 * endpoint and signals only success or failure. Both use the base presenter's apiService and
 * schedulers and add their subscriptions to the shared CompositeDisposable, creating it when it is
 * still null.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.printer.NewVersion;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

public class VersionPresenter extends BasePresenter<VersionView> {

    public VersionPresenter(Context context) {
        super(context);
    }

    public void checkVersion(Map<String, Object> params) {
        Disposable disposable = apiService.getNewVersion(params)
                .compose(super.<NewVersion>applySchedulers())
                .subscribeWith(new SpecialSubscriber<NewVersion>(getContext(), true) {
                    @Override
                    public void onSuccess(NewVersion response) {
                        deliverVersion(response);
                    }

                    public void deliverVersion(NewVersion response) {
                        // The view can be detached before the response arrives, so every callback
                        // checks for it and drops the result if it is gone.
                        if(getMvpView() != null){
                            getMvpView().showVersion(response);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                        if(getMvpView() != null){
                            getMvpView().showVersionError(ex.getMessage());
                        }
                        return false;
                    }
                });

        // Either request may be the first one made, so each creates the container when it is still
        // null before adding its subscription.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void submitReport(Map<String, Object> params) {
        Disposable disposable = apiService.countPrintActivation(params)
                .compose(super.<JSONObject>applySchedulers())
                .subscribeWith(new SpecialSubscriber<JSONObject>(getContext(),false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleReportResult(response);
                    }

                    // The JSON body is never read; any successful response counts as a completed
                    // report.
                    public void handleReportResult(JSONObject response) {
                        if(getMvpView() != null){
                            getMvpView().onReportSuccess();
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                        if(getMvpView() != null){
                            getMvpView().showReportError(ex.getMessage());
                        }
                        return false;
                    }
                });

        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

}
