/*
 * Loads the slogan from the server and shows it on the attached SloganView. loadSlogan applies the
 * base presenter's schedulers to the apiService request. It passes a SloganData result to
 * showSlogan or an error message to showSloganError, and stores the subscription in the
 * presenter's CompositeDisposable.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.model.printer.SloganData;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SloganPresenter extends BasePresenter<SloganView> {

    private SmartPrintApi service = HttpManager.getInstance().createService(SmartPrintApi.class, true);

    public SloganPresenter(Context context) {
        super(context);
    }

    public void loadSlogan() {
        Disposable disposable = apiService.getSlogan()
                .compose(super.<SloganData>applySchedulers())
                .subscribeWith(new SpecialSubscriber<SloganData>(getContext(),true) {
                    @Override
                    public void onSuccess(SloganData response) {
                        deliverSlogan(response);
                    }

                    public void deliverSlogan(SloganData response) {
                        // The view can be detached before the response arrives, so each callback
                        // checks for it and drops the result if it is gone.
                        if(getMvpView() != null){
                            getMvpView().showSlogan(response);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                        if(getMvpView() != null){
                            getMvpView().showSloganError(ex.getMessage());
                        }
                        return false;
                    }
                });

        // Created only when still null, so the first request made through this presenter allocates
        // the container that later requests share.
        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

}
