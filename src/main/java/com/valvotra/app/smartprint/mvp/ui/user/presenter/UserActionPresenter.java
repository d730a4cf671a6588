/*
 * Serves a user's home page by issuing one request per action through apiService, each composed
 * with getTransformer and observed by a SpecialSubscriber. Every success and every handled error
 * is turned into a call on the View2 given at construction. Action methods pass their adapter
 * position through to the callbacks unchanged. Each subscription is added to compositeDisposable.
 * The methods share no state other than the context and the view, so they can be called in any
 * order and overlap.
 */
package com.valvotra.app.smartprint.mvp.ui.user.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.RecommendTabData;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import java.util.Map;

import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

/**
 * Presenter of a user's home page: the profile, the user's posts page by page, following and
 * unfollowing the user, deleting one's own post and counting downloads. The view may be null;
 * every callback checks it.
 */
public class UserActionPresenter extends ApiPresenter implements UserContract.Presenter {

    /**
     * Context given to every SpecialSubscriber; it is held for the presenter's lifetime.
     */
    private Context mContext;
    /**
     * May be null; every callback checks it before use, so replies to a missing view are dropped.
     */
    private UserContract.View2 view;

    public UserActionPresenter(Context context, UserContract.View2 view) {
        // The view is passed in here rather than attached later, so it is known before the first
        // request.
        super();
        this.mContext = context;
        this.view = view;
    }

    /**
     * POST user/getUserInfo {checkedUid}.
     */
    @Override
    public void loadUserInfo(Map<String, Object> params) {
        DisposableObserver<UserInfo> disposable = apiService.getUserInfo(params)
                .compose(this.<UserInfo>getTransformer())
                .subscribeWith(new SpecialSubscriber<UserInfo>(mContext, false) {
                    // Profile success goes only to showUserInfo; this method has no separate empty
                    // case.
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (view != null) {
                            view.showUserInfo(userInfo);
                        }
                    }

                    // A failure with a given message becomes a toast through the view; returning
                    // false hands control back to SpecialSubscriber.
                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (view != null) {
                            view.showToast(exception.getMessage());
                        }
                        return false;
                    }
                });
        // Every request is added here so that all in-flight calls share one place where they can
        // be disposed.
        compositeDisposable.add(disposable);
    }

    /**
     * POST weibo/queryAllWeiboByUid {checkedUid, pageNo}. A page without rows goes to
     * showEmptyTabs.
     */
    @Override
    public void loadRecommendTabs(Map<String, Object> params) {
        DisposableObserver<RecommendTabData> disposable = apiService.queryAllWeiboByUid(params)
                .compose(this.<RecommendTabData>getTransformer())
                .subscribeWith(new SpecialSubscriber<RecommendTabData>(mContext, false) {
                    @Override
                    public void onSuccess(RecommendTabData data) {
                        if (view != null) {
                            // A null or zero-size content list counts as empty, e.g. a page past
                            // the last one; data itself is assumed non-null.
                            if (data.content != null && data.content.size() > 0) {
                                // The page object and its rows are passed together so the view can
                                // use both.
                                view.showRecommendTabs(data, data.content);
                            } else {
                                view.showEmptyTabs();
                            }
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (view != null) {
                            // Page failures go to onError, unlike profile failures, which go to
                            // showToast.
                            view.onError(exception.getMessage());
                        }
                        return false;
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Follows the user: POST user/follow/ {uid, checkedUid}.
     */
    @Override
    public void fetchFocusStatus(Map<String, String> params, final int position) {
        // position is final so the anonymous subscriber can capture it and echo it to the view.
        DisposableObserver<FocusStatusData> disposable = apiService.follow(params)
                .compose(this.<FocusStatusData>getTransformer())
                .subscribeWith(new SpecialSubscriber<FocusStatusData>(mContext, false) {
                    @Override
                    public void onSuccess(FocusStatusData data) {
                        if (view != null) {
                            // On success the server's follow data is passed along with the echoed
                            // position.
                            view.showFocusStatus(data, position);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (view != null) {
                            // The failure carries the same position so the view can revert that
                            // row.
                            view.onFocusStatusFailed(position, exception.getMessage());
                        }
                        return false;
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Unfollows the user: POST user/follow/cancel {uid, checkedUid}.
     */
    @Override
    public void unfocusUser(Map<String, String> params, final int position) {
        // Unfollowing returns only a JSONObject, which is ignored; success is reported by position
        // alone.
        DisposableObserver<JSONObject> disposable = apiService.cancelFollow(params)
                .compose(this.<JSONObject>getTransformer())
                .subscribeWith(new SpecialSubscriber<JSONObject>(mContext, false) {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (view != null) {
                            view.onUnfocusSuccess(position);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (view != null) {
                            // Failure reports the position with the server message.
                            view.onUnfocusFailed(position, exception.getMessage());
                        }
                        return false;
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Deletes one's own post: POST weibo/delete {wbId}.
     */
    @Override
    public void focusUser(Map<String, String> params, final int position) {
        // Despite its name, focusUser calls deleteWeibo, and its callbacks are onFocusSuccess and
        // onFocusFailed.
        DisposableObserver<JSONObject> disposable = apiService.deleteWeibo(params)
                .compose(this.<JSONObject>getTransformer())
                .subscribeWith(new SpecialSubscriber<JSONObject>(mContext, false) {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (view != null) {
                            // The position identifies the deleted row for the view.
                            view.onFocusSuccess(position);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (view != null) {
                            view.onFocusFailed(position, exception.getMessage());
                        }
                        return false;
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Counts a download of the post: POST weibo/updateDownloads {wbId}. No callback.
     */
    @Override
    public void logEvent(Map<String, String> params) {
        // Nothing is reported to the view; with no error override here, failures fall to
        // SpecialSubscriber's defaults.
        DisposableObserver<JSONObject> disposable = apiService.updateWeiboDownloads(params)
                .compose(this.<JSONObject>getTransformer())
                .subscribeWith(new SpecialSubscriber<JSONObject>(mContext, false));
        // Added like the others even though no callback follows.
        compositeDisposable.add(disposable);
    }
}
