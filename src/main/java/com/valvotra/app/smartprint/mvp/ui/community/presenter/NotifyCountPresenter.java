/*
 * Asks the inherited apiService for the unread notice count and passes it to a NotifyCountView.
 * loadNotifyCount sends the request through the base presenter's transformer, a SpecialSubscriber
 * built with the stored context receives the answer, and the subscription goes into the inherited
 * compositeDisposable.
 */
package com.valvotra.app.smartprint.mvp.ui.community.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.template.NotifyUnRead;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import io.reactivex.observers.DisposableObserver;

/**
 * Unread notice count for the badge on the community tab: GET notify/getNotifyCount. A failed
 * load leaves the badge as it is and shows nothing.
 */
public class NotifyCountPresenter extends ApiPresenter {

    public interface NotifyCountView {
        void showNotifyCount(int count);
    }

    private Context mContext;
    private NotifyCountView view;

    public NotifyCountPresenter(Context context, NotifyCountView view) {
        super();
        this.mContext = context;
        this.view = view;
    }

    public void loadNotifyCount() {
        DisposableObserver<NotifyUnRead> disposable = apiService.getNotifyCount()
                .compose(this.<NotifyUnRead>getTransformer())
                .subscribeWith(new SpecialSubscriber<NotifyUnRead>(mContext, false) {
                    @Override
                    public void onSuccess(NotifyUnRead unRead) {
                        // The constructor accepts any view, including null; with no view the
                        // received count is simply dropped.
                        if (view != null) {
                            view.showNotifyCount(unRead.notifyCount);
                        }
                    }

                    @Override
                    protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException exception) {
                        // Returns false for every given-message error rather than handling any of
                        // them here.
                        return false;
                    }
                });
        // Each call adds one more subscription to the shared composite, so repeated loads are all
        // held there.
        compositeDisposable.add(disposable);
    }
}
