package com.valvotra.app.smartprint.mvp.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * description : view基类
 */

public interface BaseView extends MvpView {
}
