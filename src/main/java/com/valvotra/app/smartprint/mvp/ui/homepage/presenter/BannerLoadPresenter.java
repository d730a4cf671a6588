/*
 * Loads the home banners through the inherited apiService and passes them, or the failure message,
 * to the BannerView given at construction. Each loadBanners call subscribes a new
 * SpecialSubscriber and adds it to the inherited disposables. As a result, detachView or destroy
 * on the base presenter drops a load that is still in flight.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.presenter;

import android.content.Context;

import com.valvotra.app.http.base.SpecialSubscriber;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.template.HomeBanner;
import com.valvotra.app.smartprint.mvp.base.ApiPresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Loads the home banners (GET adv/getAdvInfo) for the carousel.
 */
public class BannerLoadPresenter extends ApiPresenter implements BannerContract.Presenter {

    private Context mContext;
    private BannerContract.BannerView view;

    public BannerLoadPresenter(Context context, BannerContract.BannerView view) {
        this.mContext = context;
        this.view = view;
    }

    @Override
    public void loadBanners() {
        SpecialSubscriber<List<HomeBanner>> subscriber = new SpecialSubscriber<List<HomeBanner>>(mContext, false) {
            @Override
            public void onSuccess(List<HomeBanner> banners) {
                if (view != null) {
                    view.showBanners(banners);
                }
            }

            @Override
            protected boolean onSpecialErrorHandle(ExceptionHandler.GivenMessageException ex) {
                if (view != null) {
                    view.showError(ex.getMessage());
                }
                return false;
            }
        };
        // applySchedulers turns a response code other than "0" into the GivenMessageException
        // handled above, and it delivers results on the main thread, so the view is only touched
        // on the UI thread.
        apiService.getAdvInfo()
                .compose(applySchedulers())
                .subscribe(subscriber);
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscriber);
    }
}
