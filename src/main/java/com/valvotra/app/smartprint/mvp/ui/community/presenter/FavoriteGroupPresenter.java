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

import io.reactivex.disposables.a_2;
import io.reactivex.observers.d;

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
     * Loading shows the dialog, while delete and rename below do not. On success the view is used
     * without a null check.
     */
    public void loadFavoriteGroups(Map<String, String> params) {
        d disposable = api.getMyWeiboGroups(params)
                .a(applySchedulers())
                .f(new SpecialSubscriber(getContext(), true) {
                    @Override
                    public void onSuccess(Object model) {
                        // This is an unchecked cast, so element types are only checked when the
                        // view reads an element.
                        handleFavoriteGroups((List<FavoriteGroupList>) model);
                    }

                    public void handleFavoriteGroups(List<FavoriteGroupList> model) {
                        getView().showFavoriteGroups(model);
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (getView() != null) {
                            getView().onFavoriteGroupsError(exception.getMessage());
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
     * Each call carries its target in params and reports only success or error, never the updated
     * list. The view has to reload the groups itself.
     */
    public void deleteFavoriteGroup(Map<String,String> params) {
        d disposable = api.deleteWeiboGroup(params)
                .a(applySchedulers())
                .f(new SpecialSubscriber(getContext(), false) {
                    @Override
                    public void onSuccess(Object model) {
                        // The response must be a JSONObject, or the cast throws. Its content is
                        // ignored.
                        handleDeleted((JSONObject) model);
                    }

                    public void handleDeleted(JSONObject model) {
                        getView().onGroupDeleted();
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (getView() != null) {
                            getView().onDeleteGroupError(exception.getMessage());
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
     * Renaming uses updateWeiboGroup without a dialog. Errors reach the view only while one is
     * attached.
     */
    public void renameFavoriteGroup(Map<String, String> params) {
        d disposable = api.updateWeiboGroup(params)
                .a(applySchedulers())
                .f(new SpecialSubscriber(getContext(), false) {
                    @Override
                    public void onSuccess(Object model) {
                        handleRenamed((JSONObject) model);
                    }

                    public void handleRenamed(JSONObject model) {
                        getView().onGroupRenamed();
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (getView() != null) {
                            getView().onRenameGroupError(exception.getMessage());
                        }
                        return false;
                    }
                });

        // The disposables field is created on first use, as in every request method here.
        if (disposables == null) {
            disposables = new a_2();
        }
        disposables.c(disposable);
    }

}
