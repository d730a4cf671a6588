/*
 * Implements the follow and follower presenter on top of ApiPresenter, keeping the view and
 * context passed to its constructor. Each method sends its map through an inherited api call,
 * applies the base schedulers and wraps the callbacks in a SpecialSubscriber built with mContext.
 * It then adds the subscription to the disposables container, which is created on first use. Every
 * view call is guarded by a null check on view.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.user.FansOrFocusModel;
import com.valvotra.app.smartprint.model.user.OthersInfo;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

public class UserRelationPresenterImpl extends ApiPresenter implements UserRelationContract.UserRelationPresenter {

    private Context mContext;
    /**
     * Set once in the constructor; because each callback checks it for null, a null view just
     * drops results.
     */
    private UserRelationContract.UserRelationView view;


    public UserRelationPresenterImpl(Context context, UserRelationContract.UserRelationView userRelationView) {
        this.mContext = context;
        this.view = userRelationView;
    }

    /**
     * Passes isShowDialog straight through as SpecialSubscriber's second argument. The result is
     * cast to FansOrFocusModel and handed to onFansOrFocus.
     */
    @Override
    public void loadFansOrFocus(Map<String, Object> body, boolean isShowDialog) {
        DisposableObserver disposable = api.getFollowsOrFollowers(body)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, isShowDialog) {
                    @Override
                    public void onSuccess(Object model) {
                        handleFansOrFocus((FansOrFocusModel)model);
                    }
                    public void handleFansOrFocus(FansOrFocusModel models) {
                        if (view!=null) {
                            view.onFansOrFocus(models);
                        }
                    }

                    // Reports the message to onFollowError, then returns whatever
                    // SpecialSubscriber's own handling returns, where the other presenters here
                    // return false.
                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException e) {
                        if (view!=null) {
                            view.onFollowError(e.getMessage());
                        }
                        return super.onSpecialErrorHandle(e);
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * The subscriber captures position and returns it with the FocusStatusData, so the view can
     * update the same row. With no onSpecialErrorHandle override, a failed follow gets
     * SpecialSubscriber's default handling.
     */
    @Override
    public void focusUser(Map<String, String> body, final int position) {
        DisposableObserver disposable = api.follow(body)  //关注
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleFocusStatus((FocusStatusData) model);
                    }
                    public void handleFocusStatus(FocusStatusData model) {
                        if (view!=null) {
                            view.onFocusStatus(model, position);
                        }
                    }
                });

        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * The JSONObject payload is ignored and only the captured position reaches onUnfollowSuccess.
     * Failures get SpecialSubscriber's default handling.
     */
    @Override
    public void unfocusUser(Map<String, String> params, final int position) {
        DisposableObserver disposable = api.cancelFollow(params)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleUnfollow((JSONObject)model);
                    }
                    public void handleUnfollow(JSONObject model) {
                        if (view!=null) {
                            view.onUnfollowSuccess(position);
                        }
                    }
                });
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Passes true as SpecialSubscriber's second argument, and the result is cast to a list of
     * OthersInfo for showOthersInfo.
     */
    @Override
    public void loadOthersInfo(Map<String, Object> body) {
        DisposableObserver disposable = api.queryFansOrFollowByNickName(body)
                .compose(applySchedulers())
                .subscribeWith(new SpecialSubscriber(mContext, true) {
                    @Override
                    public void onSuccess(Object model) {
                        handleOthersInfo((List<OthersInfo>)model);
                    }

                    public void handleOthersInfo(List<OthersInfo> model) {
                        if (view!=null) {
                            view.showOthersInfo(model);
                        }
                    }
                });
        // The same lazily created container as the other three methods.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
}
