/*
 * Fragment base that wraps subclass content in a MultiStateLayout whose states are 0 content, 1
 * loading, 2 error and 3 empty. onCreateView inflates the layout and installs the view from
 * createContentView as state 0. onViewCreated then hands that view to initContentView and wires
 * the reload buttons of the error and empty views. Subclasses switch states through the show
 * methods and get visibility callbacks from setUserVisibleHint, while resume and pause report page
 * starts and ends to Umeng analytics.
 */
package com.valvotra.app.smartprint.mvp.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.utils.HandleBackUtil;
import com.valvotra.app.smartprint.view.HandleBackInterface;
import com.valvotra.app.smartprint.view.MultiStateLayout;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseMultiStateFragment extends BaseLoadIndicatorFragment
    implements HandleBackInterface {
  protected MultiStateLayout multiStateLayout;
  protected boolean visibleToUser;
  /**
   * Shared by both reload buttons. Because loading is shown first, onReload must later move the
   * layout to content, error or empty itself, or the loading state stays on screen.
   */
  private final View.OnClickListener reloadClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      showLoading();
      onReload();
    }
  };

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    multiStateLayout = (MultiStateLayout) inflater.inflate(
        R.layout.abs_multi_state_layout, container, false);
    View contentView = createContentView(inflater);
    multiStateLayout.setViewForState(contentView, 0);
    // Runs after state 0 is filled, so overrides can add further views through the
    // multiStateLayout field.
    onInflateExtraView(inflater);
    return multiStateLayout;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initContentView(multiStateLayout.getView(0));
    View errorView = multiStateLayout.getView(2);
    assert errorView != null;
    View reload = errorView.findViewById(R.id.reload);
    if (reload != null) {
      reload.setOnClickListener(reloadClickListener);
    } else {
      // The error layout must contain R.id.reload; if it is missing, creation fails here rather
      // than leaving an error screen with no way to retry.
      throw new IllegalStateException("ErrorView must container a view with id is reload");
    }
    View emptyView = multiStateLayout.getView(3);
    assert emptyView != null;
    View reload1 = emptyView.findViewById(R.id.reload);
    if (reload1 != null) {
      reload1.setOnClickListener(reloadClickListener);
    } else {
      throw new IllegalStateException("EmptyView must container a view with id is reload");
    }
  }

  /**
   * visibleToUser is updated before the matching callback runs, so onUserVisible and
   * onUserInvisible can read it.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (getUserVisibleHint()) {
      visibleToUser = true;
      onUserVisible();
    } else {
      visibleToUser = false;
      onUserInvisible();
    }
  }

  protected void onUserVisible() {
  }

  protected void onUserInvisible() {
  }

  protected void showLoading() {
    multiStateLayout.setViewState(1);
  }

  protected void showError2() {
    multiStateLayout.setViewState(2);
  }

  protected void showContent() {
    multiStateLayout.setViewState(0);
  }

  protected void showEmpty() {
    multiStateLayout.setViewState(3);
  }

  /**
   * -1 means onCreateView has not run yet and no layout exists.
   */
  protected int getViewState() {
    return multiStateLayout != null ? multiStateLayout.getViewState() : -1;
  }

  protected abstract @NonNull View createContentView(LayoutInflater inflater);

  protected abstract void initContentView(View contentView);

  protected abstract void onReload();

  protected void onInflateExtraView(LayoutInflater inflater) {

  }

  @Override public boolean onBackPressed() {
    return HandleBackUtil.handleBackPress(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // RecommendTabFragment is matched by its simple class name and left out of page tracking;
    // renaming that class would bring it back into tracking.
    if (!getClass().getSimpleName().equals("RecommendTabFragment")) {
      MobclickAgent.onPageStart(getClass().getSimpleName());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (!getClass().getSimpleName().equals("RecommendTabFragment")) {
      MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
  }
}
