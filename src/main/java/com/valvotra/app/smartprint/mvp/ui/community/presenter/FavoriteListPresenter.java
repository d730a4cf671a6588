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

import io.reactivex.disposables.a_2;
import io.reactivex.observers.d;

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
     * This is the same request and handling as FavoriteGroupPresenter.loadFavoriteGroups, but
     * against FavoriteListView.
     */
    public void loadFavoriteGroups(Map<String, String> params) {
        d disposable = api.getMyWeiboGroups(params)
                .a(applySchedulers())
                .f(new SpecialSubscriber(getContext(), true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleFavoriteGroups((List<FavoriteGroupList>) model);
                    }

                    public void handleFavoriteGroups(List<FavoriteGroupList> model) {
                        getView().showFavoriteGroups(model);
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (getView() != null) {
                            getView().onFavoriteGroupsError(e.getMessage());
                        }
                        return false;
                    }
                });
        if (disposables == null) {
            disposables = new a_2();
        }
        disposables.c(disposable);
    }

    /**
     * The item is added through operateWeiboGroup without a dialog. Both success and error check
     * that a view is attached.
     */
    public void addToFavorite(Map<String, String> params) {
        d disposable = api.operateWeiboGroup(params)
                .a(applySchedulers())
                .f(new SpecialSubscriber(getContext(), false) {
                    @Override
                    public void onSuccess(Object model) {
                        // The response must be a JSONObject, or the cast throws.
                        handleAdded((JSONObject) model);
                    }

                    public void handleAdded(JSONObject model) {
                        if (getView() != null) {
                            getView().onAddedToFavorite();
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (getView() != null) {
                            getView().onAddToFavoriteError(e.getMessage());
                        }
                        return false;
                    }
                });
        // The disposables field is created on first use, then receives this subscription.
        if (disposables == null) {
            disposables = new a_2();
        }
        disposables.c(disposable);
    }

}
