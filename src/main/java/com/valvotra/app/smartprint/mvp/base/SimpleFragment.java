/*
 * Base for fragments that need no custom presenter: createPresenter supplies a plain BasePresenter
 * built from the fragment's context, and back presses are handed to HandleBackUtil.
 */
package com.valvotra.app.smartprint.mvp.base;

import android.support.annotation.NonNull;

import com.valvotra.app.smartprint.utils.HandleBackUtil;
import com.valvotra.app.smartprint.view.HandleBackInterface;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

public abstract class SimpleFragment extends BaseFragment implements HandleBackInterface {
  @NonNull @Override public MvpPresenter createPresenter() {
    return newPresenter();
  }

  @NonNull public BasePresenter<BaseView> newPresenter() {
    return new BasePresenter<>(getContext());
  }

  @Override public boolean onBackPressed() {
    return HandleBackUtil.handleBackPress(this);
  }
}
