/*
 * Uploads image files and project files as RequestBody parts and sends a feedback post. Every
 * outcome goes to a FileUploadListener rather than to an attached view. Both uploads call
 * apiService.uploadFiles and differ only in which listener callback receives the resulting list of
 * FileUploadDate. Feedback goes through the inherited api.sendWeibo. Each subscription joins the
 * disposables container, which is created on first use.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 文件上传
 */
public class FileUploadPresenter  extends ApiPresenter {

    protected SmartPrintApi apiService;
    private Context mContext;
    /**
     * Read when each response arrives, not when the request starts, so a listener set before the
     * response still receives it. While it is null, results are dropped.
     */
    private FileUploadListener listener;
    private CommunityContract.CommunityView communityView;

    /**
     * Builds its own SmartPrintApi through HttpManager, which both upload methods use.
     */
    public FileUploadPresenter(Context context) {
        this.mContext = context;
        this.apiService = HttpManager.getInstance().create(SmartPrintApi.class, true);
    }

    public void setListener(FileUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 上传图片文件
     */
    public void uploadImages(Map<String, RequestBody> params) {
        DisposableObserver disposable = apiService.uploadFiles(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleImages((List<FileUploadDate>) model);
                    }

                    // Logs the count and the list contents, then hands the list to
                    // onImageUploaded.
                    public void handleImages(List<FileUploadDate> model) {
                        Logger2.d("\u56fe\u7247\u6587\u4ef6\u4e0a\u4f20\u6210\u529f\uff0c" + model.size() + model.toString());
                        if (listener != null) {
                            listener.onImageUploaded(model);
                        }
                    }

                    // Errors reach the listener as onImageUploadError with the exception message.
                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (listener != null) {
                            listener.onImageUploadError(e.getMessage());
                        }
                        return false;
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 上传工程文件内容
     */
    public void uploadProjectFiles(Map<String, RequestBody> params) {
        // Uses the same endpoint as uploadImages, but success goes to onProjectFileUploaded. There
        // is no onSpecialErrorHandle override, so failures get only SpecialSubscriber's own
        // handling.
        DisposableObserver disposable = apiService.uploadFiles(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleProjectFiles((List<FileUploadDate>) model);
                    }

                    public void handleProjectFiles(List<FileUploadDate> model) {
                        Logger2.d("\u5de5\u7a0b\u6587\u4ef6\u4e0a\u4f20\u6210\u529f\uff0c" + model.size() + model.toString());
                        if (listener != null) {
                            listener.onProjectFileUploaded(model);
                        }
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 发送反馈
     */
    public void sendFeedback(Map<String, Object> params) {
        // On success the payload is ignored and the listener gets onSendSuccess; on failure it
        // gets onSendError with the message.
        DisposableObserver disposable = api.sendWeibo(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleSent((JSONObject) model);
                    }

                    public void handleSent(JSONObject model) {
                        Logger2.d("\u53d1\u9001\u6210\u529f\uff0c");
                        if (listener != null) {
                            listener.onSendSuccess();
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (listener != null) {
                            listener.onSendError(e.getMessage());
                        }
                        return false;
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Callbacks for the three requests; project-file uploads have no error callback of their own.
     */
    public interface FileUploadListener {
        void onImageUploaded(List<FileUploadDate> data);
        void onProjectFileUploaded(List<FileUploadDate> data);
        void onImageUploadError(String error);
        void onSendSuccess();
        void onSendError(String error);
    }

}
