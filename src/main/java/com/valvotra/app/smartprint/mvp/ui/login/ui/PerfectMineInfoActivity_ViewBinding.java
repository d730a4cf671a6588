/*
 * Binds six fields of PerfectMineInfoActivity to the wheel-picker views in its layout and releases
 * them again. The single-argument constructor uses the window's decor view as the search root; the
 * two-argument one looks up each id under the given view. Butter Knife's Utils throws
 * IllegalStateException naming the field if a required view is missing or, for the typed lookups,
 * has the wrong class.
 */
package com.valvotra.app.smartprint.mvp.ui.login.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelAreaPicker;
import com.valvotra.app.smartprint.view.wheelpicker.widgets.WheelDatePicker;

public class PerfectMineInfoActivity_ViewBinding implements Unbinder {
  private PerfectMineInfoActivity target;

  @UiThread
  public PerfectMineInfoActivity_ViewBinding(PerfectMineInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PerfectMineInfoActivity_ViewBinding(PerfectMineInfoActivity target, View source) {
    this.target = target;

    // Only the container is bound as a plain View; the other five are cast to TextView or to the
    // picker widget classes.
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
    PerfectMineInfoActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelPickerContainer = null;
    target.mWheelPickerConfirm = null;
    target.mWheelPickerCancel = null;
    target.mWheelPickerTitle = null;
    target.mWheelAreaPicker = null;
    target.mWheelDatePicker = null;
  }
}
