/*
 * Binds the nine view fields of a UserInfoSettingFragment to views found by id under a given root
 * view, and clears them again in unbind. The constructor must run before the fragment touches any
 * of these fields. unbind works once per binding: it nulls every field it set and drops the
 * target, so a second call throws.
 */
package com.valvotra.app.smartprint.mvp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.CircleImageView;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelAreaPicker;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelDatePicker;

public class UserInfoSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null here as the sign that bindings were
   * already cleared.
   */
  private UserInfoSettingFragment target;

  @UiThread
  public UserInfoSettingFragment_ViewBinding(UserInfoSettingFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent under source, and the typed
    // variants also fail if the view is not of the given class. A layout change therefore shows up
    // here rather than as a null later on.
    target.mSettingAvatarContainer = Utils.findRequiredView(source, R.id.user_info_setting_avatar_container, "field 'mSettingAvatarContainer'");
    target.mCIVAvatar = Utils.findRequiredViewAsType(source, R.id.user_info_setting_avatar, "field 'mCIVAvatar'", CircleImageView.class);
    target.mInfoList = Utils.findRequiredViewAsType(source, R.id.user_setting_info_list, "field 'mInfoList'", RecyclerView.class);
    target.mWheelPickerContainer = Utils.findRequiredView(source, R.id.wheel_picker_container, "field 'mWheelPickerContainer'");
    target.mWheelPickerConfirm = Utils.findRequiredViewAsType(source, R.id.wheel_picker_confirm, "field 'mWheelPickerConfirm'", TextView.class);
    target.mWheelPickerCancel = Utils.findRequiredViewAsType(source, R.id.wheel_picker_cancel, "field 'mWheelPickerCancel'", TextView.class);
    target.mWheelPickerTitle = Utils.findRequiredViewAsType(source, R.id.wheel_picker_title, "field 'mWheelPickerTitle'", TextView.class);
    target.mWheelAreaPicker = Utils.findRequiredViewAsType(source, R.id.wheel_area_picker, "field 'mWheelAreaPicker'", WheelAreaPicker.class);
    target.mWheelDatePicker = Utils.findRequiredViewAsType(source, R.id.wheel_date_picker, "field 'mWheelDatePicker'", WheelDatePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    target.mSettingAvatarContainer = null;
    target.mCIVAvatar = null;
    target.mInfoList = null;
    target.mWheelPickerContainer = null;
    target.mWheelPickerConfirm = null;
    target.mWheelPickerCancel = null;
    target.mWheelPickerTitle = null;
    target.mWheelAreaPicker = null;
    target.mWheelDatePicker = null;
  }
}
