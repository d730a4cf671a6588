/*
 * Base activity for the MVP screens: it creates its presenter in onCreate, attaches itself as the
 * presenter's view and destroys the presenter in onDestroy.
 */
package com.valvotra.app.smartprint.mvp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpActivity;

/**
 * 基础Activity
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpActivity<V, P> implements View.OnClickListener {
    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        this.presenter = createPresenter();
        // The cast is unchecked, so each subclass must itself implement its view type V for the
        // attached view to work.
        presenter.attachView((V)mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().destroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
