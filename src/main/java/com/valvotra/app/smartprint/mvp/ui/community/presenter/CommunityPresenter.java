/*
 * Presenter that turns community feed actions into apiService requests and forwards each outcome
 * to a CommunityContract.CommunityView. Every method follows the same path. It picks an apiService
 * observable, applies getTransformer and subscribes a SpecialSubscriber bound to mContext. It then
 * adds the returned observer to compositeDisposable, which is created on first use if still null.
 * Success goes to one view callback and a GivenMessageException to another, passing back the
 * caller's position and, where the method takes one, contentValue.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.RecommendTabData;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommunityPresenter extends ApiPresenter implements CommunityContract.CommunityPresenter {

    private Context mContext;
    /**
     * Set once in the constructor. Every callback that uses the view checks it for null first, so
     * with no view the results are dropped.
     */
    private CommunityContract.CommunityView view;

    /**
     * The context is handed to each SpecialSubscriber; apiService, getTransformer and
     * compositeDisposable come from ApiPresenter.
     */
    public CommunityPresenter(Context context, CommunityContract.CommunityView view) {
        super();
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void submitRecommendTab(Map<String, Object> params, String type) {
        Logger2.d("getTabListDetail:"+type);
        // queryAllWeibo is the default, so any type not matched below, such as an unknown string,
        // still uses it. A null type throws NullPointerException at the first equals.
        Observable observable = apiService.queryAllWeibo(params);
        // The same params map goes to whichever endpoint the type selects. For example,
        // key_community_type_me sends it to queryAllWeiboByCgId, and key_community_type_search
        // shares queryAllWeibo with key_community_type_comm.
        if (type.equals("key_community_type_comm")||type.equals("key_community_type_search")){
            observable = apiService.queryAllWeibo(params);
        }else if (type.equals("key_community_type_fous")){
            observable = apiService.queryAllWeiboAlt(params);
        }else if (type.equals("key_community_type_id")){
            observable = apiService.queryAllWeiboByUid(params);
        }else if (type.equals("key_community_type_me")){
            observable = apiService.queryAllWeiboByCgId(params);
        }
        // The raw cast holds because subscribeWith returns the same SpecialSubscriber passed in,
        // which serves here as a DisposableObserver.
        io.reactivex.observers.DisposableObserver<RecommendTabData> disposableObserver =
                (io.reactivex.observers.DisposableObserver) observable.compose(getTransformer())
                .subscribeWith(new SpecialSubscriber(mContext,false) {
                    @Override
                    public void onSuccess(Object t) {
                        // The untyped success value is cast to RecommendTabData, so the
                        // transformed stream must emit that type.
                        handleRecommendTabs((RecommendTabData) t);
                    }

                    public void handleRecommendTabs(RecommendTabData data) {
                        if (view != null) {
                            // A null or empty content list counts as nothing to show: a response
                            // with 0 items only ends the refresh through onRefreshComplete and
                            // never reaches onRecommendLoaded.
                            if (data.content != null && data.content.size() > 0) {
                                view.onRecommendLoaded(data, data.content);
                            } else {
                                view.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        if (view != null) {
                            view.onError(exception.getMessage());
                        }
                        return false;
                    }
                });
        // compositeDisposable may still be null here, so it is created lazily. Every method
        // repeats this check so any of them can be the first request.
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitCollect(Map<String, String> params, final int position) {
        // Calls goodWeibo. Success reports onCollectSuccess(position); a GivenMessageException
        // reports onDeleteSuccess with the position and the exception message. position is final
        // so the subscriber can still read it when the response arrives.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.goodWeibo(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {
                                if (view != null) {
                                    view.onCollectSuccess(position);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.onDeleteSuccess(position, exception.getMessage());
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitBlock(Map<String, String> params, final int position) {
        // Uses the same goodWeibo endpoint as submitCollect, but with other callbacks:
        // onLikeSuccess(position) on success, and onReportSuccess with the position and message on
        // a GivenMessageException.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.goodWeibo(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {
                                if (view != null) {
                                    view.onLikeSuccess(position);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.onReportSuccess(position, exception.getMessage());
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitLike(Map<String, String> params, final int position, final String contentValue) {
        // Calls follow and hands the returned FocusStatusData, with the position, to
        // onFocusStatus. On a GivenMessageException the view gets showActionResult with the
        // message and the caller's contentValue.
        io.reactivex.observers.DisposableObserver<FocusStatusData> disposableObserver =
                apiService.follow(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleFocusStatus((FocusStatusData) t);
                            }

                            public void handleFocusStatus(FocusStatusData status) {
                                if (view != null) {
                                    view.onFocusStatus(status,position);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.showActionResult(position, exception.getMessage(), contentValue);
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }



    @Override
    public void submitComment(Map<String, String> params, final int position, final String contentValue) {
        // Calls cancelFollow. Success reports onShareSuccess and a GivenMessageException reports
        // showActionError, both with the position and contentValue.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.cancelFollow(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {
                                if (view != null) {
                                    view.onShareSuccess(position, contentValue);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.showActionError(position, exception.getMessage(), contentValue);
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitDelete(Map<String, String> params, final int position) {
        // Calls getMyWeiboGroups and passes the group list and position to onFavoriteGroupsLoaded;
        // an empty list is passed through without a check. A GivenMessageException goes to
        // onBlockSuccess with the message.
        io.reactivex.observers.DisposableObserver<List<FavoriteGroupList>> disposableObserver =
                apiService.getMyWeiboGroups(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                // Generic types are erased, so this cast does not check the
                                // elements; an element of another type would only fail when the
                                // view reads it.
                                handleFavoriteGroups((List<FavoriteGroupList>) t);
                            }

                            public void handleFavoriteGroups(List<FavoriteGroupList> lists) {
                                if (view != null) {
                                    view.onFavoriteGroupsLoaded(lists, position);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.onBlockSuccess(position, exception.getMessage());
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitShare(Map<String, String> params, final int position, final String contentValue) {
        // Calls operateWeiboGroup. Success reports onCommentSuccess with position and
        // contentValue; a GivenMessageException reports onTopSuccess with the position and
        // message.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.operateWeiboGroup(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {
                                if (view != null) {
                                    view.onCommentSuccess(position, contentValue);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.onTopSuccess(position, exception.getMessage());
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitReport(Map<String, String> params, final int position, final String contentValue) {
        // Also calls operateWeiboGroup with the caller's params. Success reports
        // onHideSuccess(position), and a GivenMessageException reports showSecondaryResult with
        // message and contentValue. This method and submitShare differ only in these callbacks.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.operateWeiboGroup(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {
                                if (view != null) {
                                    view.onHideSuccess(position);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.showSecondaryResult(position, exception.getMessage(), contentValue);
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitTop(Map<String, String> params, final int position) {
        // Calls deleteWeibo. Success reports onRemoveSuccess(position); a GivenMessageException
        // reports onTopSuccessFailure with the position and message.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.deleteWeibo(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {
                                if (view != null) {
                                    view.onRemoveSuccess(position);
                                }
                            }

                            @Override
                            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                                if (view != null) {
                                    view.onTopSuccessFailure(position, exception.getMessage());
                                }
                                return false;
                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitFollow(Map<String, String> params) {
        // Calls updateWeiboViews and ignores the response. With no onSpecialErrorHandle override
        // here, errors stay with SpecialSubscriber's own handling and the view is never told.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.updateWeiboViews(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {

                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }

    @Override
    public void submitUnfollow(Map<String, String> params) {
        // Same shape as submitFollow but against updateWeiboDownloads: the response is ignored and
        // the view gets no callback on success or failure.
        io.reactivex.observers.DisposableObserver<JSONObject> disposableObserver =
                apiService.updateWeiboDownloads(params)
                        .compose(getTransformer())
                        .subscribeWith(new SpecialSubscriber(mContext, false) {
                            @Override
                            public void onSuccess(Object t) {
                                handleSuccess((JSONObject) t);
                            }

                            public void handleSuccess(JSONObject object) {

                            }
                        });
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposableObserver);
    }
}
