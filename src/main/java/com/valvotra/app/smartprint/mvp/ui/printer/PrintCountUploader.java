/*
 * Reports a print count to the backend and only logs the outcome, with no feedback to any view.
 * The request runs through applySchedulers. subscribeWith returns the subscriber itself as the
 * Disposable, and that Disposable is kept in the presenter's compositeDisposable, which is created
 * on the first upload.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.content.Context;

import com.valvotra.app.common.utils.tool.Logger2;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.base.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the print count (activation report) for PrinterCountService; the result is only logged.
 */
public class PrintCountUploader extends BasePresenter<BaseView> {

    public PrintCountUploader(Context context) {
        super(context);
    }

    /**
     * params go to countPrintActivation unchanged; each call starts a separate request, so
     * repeated calls report repeatedly.
     */
    public void uploadPrintCount(Map<String, Object> params) {
        Disposable disposable = apiService.countPrintActivation(params)
                .compose(super.<JSONObject>applySchedulers())
                .subscribeWith(new SpecialSubscriber<JSONObject>(getContext(), false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A success only writes a debug log line; the response body is not read.
                        Logger2.d("uploadPrintCount success");
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                        Logger2.e("uploadPrintCount error:" + ex.getMessage());
                        return false;
                    }
                });

        // Created lazily so the first upload sets up the container and later uploads add to it.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
}
