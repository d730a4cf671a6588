/*
 * Fetches the user's favorite groups and sends an operateWeiboGroup request, reporting both to the
 * attached FavoriteListView. Each request passes a parameter map to an inherited api call and
 * applies the base schedulers. A SpecialSubscriber then casts the untyped result, and the
 * subscription joins the disposables container, which is created on first use.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import android.content.Context;

import com.valvotra.app.http.HttpManager;
import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.api.SmartPrintApi;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.base.BasePresenter;
import com.valvotra.app.smartprint.mvp.ui.community.view.FavoriteListView;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

/**
 * 添加到收藏夹的收藏夹列表
 */
public class FavoriteListPresenter extends BasePresenter<FavoriteListView> {

    private SmartPrintApi apiService;

    public FavoriteListPresenter(Context context) {
        super(context);
        apiService = HttpManager.getInstance().create(SmartPrintApi.class, true);
    }

    /**
     * The group list goes to showFavoriteGroupList. A load failure is reported through the view's
     * showDeleteError while a view is attached.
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
                        getView().showFavoriteGroupList(model);
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (getView() != null) {
                            getView().showDeleteError(e.getMessage());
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
     * Passes false as SpecialSubscriber's second argument. On success the JSONObject is ignored
     * and, if a view is attached, showEmptyList is called.
     */
    public void addToFavorite(Map<String, String> params) {
        DisposableObserver disposable = api.operateWeiboGroup(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(getContext(), false) {
                    @Override
                    public void onSuccess(Object model) {
                        handleAdded((JSONObject) model);
                    }

                    public void handleAdded(JSONObject model) {
                        if (getView() != null) {
                            getView().showEmptyList();
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (getView() != null) {
                            getView().showAddError(e.getMessage());
                        }
                        return false;
                    }
                });
        // Shared with loadFavoriteGroups, so both subscriptions live in one container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

}
