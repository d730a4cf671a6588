/*
 * Loads a list of InformAgainstContent entries through getTagList and sends a
 * checkWeiboSensitiveWord request, reporting both outcomes to the attached TagSearchView. Each
 * request applies the base schedulers, casts the untyped result in onSuccess and checks that a
 * view is attached before every callback. It then adds its subscription to the disposables
 * container, which is created on first use.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.community.view.TagSearchView;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

/**
 * 举报
 */
public class ReportPresenter extends BasePresenter<TagSearchView> {

    private SmartPrintApi apiService;

    public ReportPresenter(Context context) {
        super(context);
        apiService = HttpManager.getInstance().create(SmartPrintApi.class, true);
    }

    /**
     * The list is fetched through getTagList with the dialog shown. On success the view is used
     * only while attached, as on the error path.
     */
    public void loadInformContents(Map<String, String> params) {
        DisposableObserver disposable = api.getTagList(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(getContext(), true) {
                    @Override
                    public void onSuccess(Object model) {
                        // The unchecked cast accepts any list, so a mismatched element type fails
                        // only when an element is read as InformAgainstContent.
                        handleContents((List<InformAgainstContent>) model);
                    }

                    public void handleContents(List<InformAgainstContent> model) {
                        if (getView() != null) {
                            getView().showTags(model);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (getView() != null) {
                            getView().showLoadError(e.getMessage());
                        }
                        return false;
                    }
                });
        // Created lazily so either method may run first; both add to the same container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Unlike the load, passes false as SpecialSubscriber's second argument.
     */
    public void submitInform(Map<String, String> params) {
        DisposableObserver disposable = api.checkWeiboSensitiveWord(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(getContext(), false) {
                    @Override
                    public void onSuccess(Object model) {
                        handleSubmitSuccess((JSONObject) model);
                    }

                    // The JSONObject result is ignored; success only switches the view to
                    // showEmpty.
                    public void handleSubmitSuccess(JSONObject model) {
                        if (getView() != null) {
                            getView().showEmpty();
                        }
                    }

                    // A failure reaches the view as showOperationError with the exception message.
                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (getView() != null) {
                            getView().showOperationError(e.getMessage());
                        }
                        return false;
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

}
