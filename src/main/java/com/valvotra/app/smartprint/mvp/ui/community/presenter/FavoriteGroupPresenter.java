/*
 * Loads, deletes and renames favorite groups through the inherited api calls and reports each
 * outcome to the attached FavoriteGroupView. Each method builds an Observable from a parameter map
 * and applies the base class schedulers. It then subscribes a SpecialSubscriber whose onSuccess
 * casts the untyped result, and adds the subscription to the shared disposables container,
 * creating it on first use. The load request passes true as SpecialSubscriber's second argument;
 * delete and rename pass false.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.community.view.FavoriteGroupView;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

/**
 * 我的收藏夹操作
 */
public class FavoriteGroupPresenter extends BasePresenter<FavoriteGroupView> {

    private SmartPrintApi apiService;

    public FavoriteGroupPresenter(Context context) {
        super(context);
        apiService = HttpManager.getInstance().create(SmartPrintApi.class, true);
    }

    /**
     * The result is cast to a List of FavoriteGroupList without a check, so a list of another
     * element type fails only when an element is read.
     */
    public void loadFavoriteGroups(Map<String, String> params) {
        DisposableObserver disposable = api.getMyWeiboGroups(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(getContext(), true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleFavoriteGroups((List<FavoriteGroupList>) model);
                    }

                    public void handleFavoriteGroups(List<FavoriteGroupList> model) {
                        getView().showFavoriteGroups(model);
                    }

                    // Failures are forwarded to showLoadError only while a view is attached.
                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (getView() != null) {
                            getView().showLoadError(exception.getMessage());
                        }
                        return false;
                    }
                });
        // Created lazily so any of the three requests can be the first; every later request adds
        // to the same container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * On success the JSONObject payload is ignored, and the view is told to show its empty-groups
     * state.
     */
    public void deleteFavoriteGroup(Map<String,String> params) {
        DisposableObserver disposable = api.deleteWeiboGroup(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(getContext(), false) {
                    @Override
                    public void onSuccess(Object model) {
                        handleDeleted((JSONObject) model);
                    }

                    public void handleDeleted(JSONObject model) {
                        getView().showEmptyGroups();
                    }

                    // Errors reach showCancelError with the exception message while a view is
                    // attached.
                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (getView() != null) {
                            getView().showCancelError(exception.getMessage());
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
     * On success the payload is ignored and the view only hides its loading indicator. Failures go
     * to showOperationError.
     */
    public void renameFavoriteGroup(Map<String, String> params) {
        DisposableObserver disposable = api.updateWeiboGroup(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(getContext(), false) {
                    @Override
                    public void onSuccess(Object model) {
                        handleRenamed((JSONObject) model);
                    }

                    public void handleRenamed(JSONObject model) {
                        getView().hideLoading();
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (getView() != null) {
                            getView().showOperationError(exception.getMessage());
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
