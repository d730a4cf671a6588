/*
 * Connects each view field of UserInfoFragment to its view in the fragment's layout and releases
 * them again. The constructor looks up every id under source and stores the view in the matching
 * field, failing with a message that names the field if a view is missing or has another type.
 * unbind nulls the same fields and drops the target, so each binding can be released once;
 * UserInfoFragment reaches it through its unbinder field in onDestroyView.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.CircleImageView;
import com.valvotra.app.smartprint.view.dachshundtablayout.DachshundTabLayout;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which marks this binding as cleared.
   */
  private UserInfoFragment target;

  /**
   * Runs on the UI thread once the fragment's root view exists, since every lookup below searches
   * source.
   */
  @UiThread
  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    target.ivUserMainHead = Utils.findRequiredViewAsType(source, R.id.iv_user_main_head, "field 'ivUserMainHead'", ImageView.class);
    target.tvUserMainFocusStatus = Utils.findRequiredViewAsType(source, R.id.tv_user_main_focus_status, "field 'tvUserMainFocusStatus'", TextView.class);
    // guideline and vLine2 are declared as View in the fragment, so they are looked up without a
    // type check; every other field is checked against its declared class, including the custom
    // CircleImageView and DachshundTabLayout.
    target.guideline = Utils.findRequiredView(source, R.id.guideline, "field 'guideline'");
    target.ivUserMainPic = Utils.findRequiredViewAsType(source, R.id.iv_user_main_pic, "field 'ivUserMainPic'", CircleImageView.class);
    target.ivUserMainSex = Utils.findRequiredViewAsType(source, R.id.iv_user_main_sex, "field 'ivUserMainSex'", ImageView.class);
    target.tvUserMainName = Utils.findRequiredViewAsType(source, R.id.tv_user_main_name, "field 'tvUserMainName'", TextView.class);
    target.tvUserMainDes = Utils.findRequiredViewAsType(source, R.id.tv_user_main_des, "field 'tvUserMainDes'", TextView.class);
    target.guideline2 = Utils.findRequiredViewAsType(source, R.id.guideline2, "field 'guideline2'", Guideline.class);
    target.tvUserMainFocusNum = Utils.findRequiredViewAsType(source, R.id.tv_user_main_focus_num, "field 'tvUserMainFocusNum'", TextView.class);
    target.tvUserMainFocus = Utils.findRequiredViewAsType(source, R.id.tv_user_main_focus, "field 'tvUserMainFocus'", TextView.class);
    target.tvUserMainFansNum = Utils.findRequiredViewAsType(source, R.id.tv_user_main_fans_num, "field 'tvUserMainFansNum'", TextView.class);
    target.tvUserMainFans = Utils.findRequiredViewAsType(source, R.id.tv_user_main_fans, "field 'tvUserMainFans'", TextView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.tabFocus = Utils.findRequiredViewAsType(source, R.id.tab_focus, "field 'tabFocus'", DachshundTabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.mainVpContainer = Utils.findRequiredViewAsType(source, R.id.main_vp_container, "field 'mainVpContainer'", ViewPager.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_Layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.ivUserHomeSetting = Utils.findRequiredViewAsType(source, R.id.iv_user_home_setting, "field 'ivUserHomeSetting'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvUserMainWorkNum = Utils.findRequiredViewAsType(source, R.id.tv_user_main_work_num, "field 'tvUserMainWorkNum'", TextView.class);
    target.tvUserMainWorks = Utils.findRequiredViewAsType(source, R.id.tv_user_main_works, "field 'tvUserMainWorks'", TextView.class);
    target.ivTabManager = Utils.findRequiredViewAsType(source, R.id.iv_tab_manager, "field 'ivTabManager'", ImageView.class);
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line2, "field 'vLine2'");
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second call finds target null and throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here in the same order, so the fragment stops
    // holding views of the destroyed layout; a field added to one list must be added to the other.
    target.ivUserMainHead = null;
    target.tvUserMainFocusStatus = null;
    target.guideline = null;
    target.ivUserMainPic = null;
    target.ivUserMainSex = null;
    target.tvUserMainName = null;
    target.tvUserMainDes = null;
    target.guideline2 = null;
    target.tvUserMainFocusNum = null;
    target.tvUserMainFocus = null;
    target.tvUserMainFansNum = null;
    target.tvUserMainFans = null;
    target.collapsingToolbarLayout = null;
    target.tabFocus = null;
    target.appBarLayout = null;
    target.mainVpContainer = null;
    target.nsv = null;
    target.coordinatorLayout = null;
    target.ivUserHomeSetting = null;
    target.toolbar = null;
    target.tvUserMainWorkNum = null;
    target.tvUserMainWorks = null;
    target.ivTabManager = null;
    target.vLine2 = null;
    target.srlRefresh = null;
  }
}
