/*
 * Sends one multipart upload through the presenter's api and hands the decoded result to the
 * attached UploadView. If the view has gone by the time the reply arrives, the result is dropped.
 */
package com.valvotra.app.smartprint.mvp.ui.user.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.user.view.UploadView;

import java.util.Map;

import io.reactivex.observers.DisposableObserver;

import okhttp3.RequestBody;

/**
 * 上传头像: multipart POST file/upload (parts uid, type, file); the stored file's data goes to
 * showUploadResult.
 */
public class UploadPresenter extends BasePresenter<UploadView> {

    public UploadPresenter(Context context) {
        super(context);
    }

    public void upload(Map<String, RequestBody> params) {
        // applySchedulers, from BasePresenter, is applied before subscribing; errors are left to
        // SpecialSubscriber's own handling.
        DisposableObserver<FileUploadDate> disposable = api.uploadFile(params)
                .compose(this.<FileUploadDate>applySchedulers())
                .subscribeWith(new SpecialSubscriber<FileUploadDate>(getContext(), true) {
                    @Override
                    public void onSuccess(FileUploadDate data) {
                        // The view can be detached while the request is in flight, so it is
                        // checked before every delivery.
                        if (getView() != null) {
                            getView().showUploadResult(data);
                        }
                    }
                });
        // Tracked with the presenter's other subscriptions so it can be disposed together with
        // them.
        disposables.add(disposable);
    }
}
