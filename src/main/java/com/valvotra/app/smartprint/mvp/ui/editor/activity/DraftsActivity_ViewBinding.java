/*
 * Finds the drafts screen's title, toolbar, bottom line, two radio buttons, radio group and pager
 * in a view tree and stores them in the activity's fields. unbind sets those fields back to null.
 * The constructor must run before unbind, and unbind works only once.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.NoScrollViewPager;

public class DraftsActivity_ViewBinding implements Unbinder {
  private DraftsActivity target;

  @UiThread public DraftsActivity_ViewBinding(DraftsActivity target) {
    // With no explicit source view, the window's decor view is searched, so the activity's content
    // view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public DraftsActivity_ViewBinding(DraftsActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type; the
    // quoted field name goes into that error message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarBottomLine = Utils.findRequiredView(source, R.id.toolbar_bottom_line, "field 'toolbarBottomLine'");
    target.rbDraftsLeft = Utils.findRequiredViewAsType(source, R.id.rb_drafts_left, "field 'rbDraftsLeft'", RadioButton.class);
    target.rbDraftsRight = Utils.findRequiredViewAsType(source, R.id.rb_drafts_right, "field 'rbDraftsRight'", RadioButton.class);
    target.rgDrafts = Utils.findRequiredViewAsType(source, R.id.rg_drafts, "field 'rgDrafts'", RadioGroup.class);
    target.nvpDrafts = Utils.findRequiredViewAsType(source, R.id.nvp_drafts, "field 'nvpDrafts'", NoScrollViewPager.class);
  }

  @Override @CallSuper public void unbind() {
    DraftsActivity target = this.target;
    // target was set to null by the first call, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.toolbarBottomLine = null;
    target.rbDraftsLeft = null;
    target.rbDraftsRight = null;
    target.rgDrafts = null;
    target.nvpDrafts = null;
  }
}
