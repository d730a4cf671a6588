/*
 * Fetches consumable data from the server and passes it to the attached ConsumableView.
 * loadConsumable runs the apiService request through the base presenter's schedulers. It sends a
 * ConsumableData result to showConsumable and an error message to showConsumableError. The
 * subscription is kept in the presenter's CompositeDisposable.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.model.printer.ConsumableData;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ConsumablePresenter extends BasePresenter<ConsumableView> {

    private SmartPrintApi service = HttpManager.getInstance().createService(SmartPrintApi.class, true);

    public ConsumablePresenter(Context context) {
        super(context);
    }

    public void loadConsumable() {
        Disposable disposable = apiService.getShopInfo()
                .compose(super.<ConsumableData>applySchedulers())
                .subscribeWith(new SpecialSubscriber<ConsumableData>(getContext(),false) {
                    @Override
                    public void onSuccess(ConsumableData response) {
                        deliverConsumable(response);
                    }

                    public void deliverConsumable(ConsumableData response) {
                        // The view may be detached before the response arrives, so each callback
                        // checks for it first and drops the result if it is gone.
                        if(getMvpView() != null){
                            getMvpView().showConsumable(response);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                        if(getMvpView() != null){
                            getMvpView().showConsumableError(ex.getMessage());
                        }
                        return false;
                    }
                });

        // The container is created on first use, so the first request made through this presenter
        // allocates the one later requests share.
        if(compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

}
