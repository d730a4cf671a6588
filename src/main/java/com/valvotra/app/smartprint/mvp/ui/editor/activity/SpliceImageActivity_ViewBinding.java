/*
 * Binds SpliceImageActivity's layout views to its fields and later clears them, as
 * ButterKnife.bind in onCreate expects. The one-argument constructor looks the views up from the
 * activity window's decor view, and the two-argument constructor does each lookup. A missing id,
 * or a view of the wrong type, fails with an exception that names the field.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class SpliceImageActivity_ViewBinding implements Unbinder {
  private SpliceImageActivity target;

  @UiThread
  public SpliceImageActivity_ViewBinding(SpliceImageActivity target) {
    // Searches the whole window, so binding has to happen after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpliceImageActivity_ViewBinding(SpliceImageActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarBottomLine = Utils.findRequiredView(source, R.id.toolbar_bottom_line, "field 'toolbarBottomLine'");
    target.rlSplice = Utils.findRequiredViewAsType(source, R.id.rl_splice, "field 'rlSplice'", RelativeLayout.class);
    target.guideline = Utils.findRequiredViewAsType(source, R.id.guideline, "field 'guideline'", Guideline.class);
    target.rbSplice2 = Utils.findRequiredViewAsType(source, R.id.rb_splice_2, "field 'rbSplice2'", RadioButton.class);
    target.rbSplice4 = Utils.findRequiredViewAsType(source, R.id.rb_splice_4, "field 'rbSplice4'", RadioButton.class);
    target.rbSplice6 = Utils.findRequiredViewAsType(source, R.id.rb_splice_6, "field 'rbSplice6'", RadioButton.class);
    target.rbSplice9 = Utils.findRequiredViewAsType(source, R.id.rb_splice_9, "field 'rbSplice9'", RadioButton.class);
    target.rgSplice = Utils.findRequiredViewAsType(source, R.id.rg_splice, "field 'rgSplice'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpliceImageActivity target = this.target;
    // A second unbind throws. target is cleared first, so the fields are set to null only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the activity's views be freed after the activity is gone.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.toolbarBottomLine = null;
    target.rlSplice = null;
    target.guideline = null;
    target.rbSplice2 = null;
    target.rbSplice4 = null;
    target.rbSplice6 = null;
    target.rbSplice9 = null;
    target.rgSplice = null;
  }
}
