package com.valvotra.app.smartprint.mvp.ui.homepage.presenter;

import com.valvotra.app.smartprint.model.template.HomeBanner;

import java.util.List;

public interface BannerContract {

    /**
     * Receives the home banners, or the message of a failed load.
     */
    interface BannerView {
        void showBanners(List<HomeBanner> banners);

        void showError(String msg);
    }

    interface Presenter {
        void loadBanners();
    }
}
