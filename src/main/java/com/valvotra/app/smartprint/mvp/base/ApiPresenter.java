package com.valvotra.app.smartprint.mvp.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Presenter base for presenters that keep their own view reference and are created without a
 * context: the API, disposables and transformer of BasePresenter.
 */
public class ApiPresenter extends BasePresenter<MvpView> {
    public ApiPresenter() {
        super();
    }
}
