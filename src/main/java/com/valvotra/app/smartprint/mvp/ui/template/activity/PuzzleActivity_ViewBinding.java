/*
 * Binds the view fields of PuzzleActivity to views found in its layout, and clears them again on
 * unbind. The one-argument constructor uses the activity's window decor view as the search root
 * and hands off to the two-argument constructor. That constructor fills every field by id through
 * ButterKnife's Utils helpers. unbind() may run only once: it drops the stored target first, then
 * nulls every field it set.
 */
package com.valvotra.app.smartprint.mvp.ui.template.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.TabRadioButton;

/**
 * The views are looked up once, at construction, so the target's layout must already be inflated
 * when this object is created.
 */
public class PuzzleActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind(); null means the bindings are already cleared.
   */
  private PuzzleActivity target;

  @UiThread
  public PuzzleActivity_ViewBinding(PuzzleActivity target) {
    // The decor view is the root of the whole window, so every id below is searched across the
    // full activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PuzzleActivity_ViewBinding(PuzzleActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception if the id is absent under source or the view is
    // not of the given class. The quoted field name is only used in that error message.
    target.photoEditorView = Utils.findRequiredViewAsType(source, R.id.photoEditorView, "field 'photoEditorView'", PhotoEditorView.class);
    target.rlvTools = Utils.findRequiredViewAsType(source, R.id.rlv_tools, "field 'rlvTools'", RecyclerView.class);
    target.guideline = Utils.findRequiredViewAsType(source, R.id.guideline, "field 'guideline'", Guideline.class);
    target.rbText = Utils.findRequiredViewAsType(source, R.id.rb_text, "field 'rbText'", RadioButton.class);
    target.rbScrawl = Utils.findRequiredViewAsType(source, R.id.rb_scrawl, "field 'rbScrawl'", RadioButton.class);
    target.rgTools = Utils.findRequiredViewAsType(source, R.id.rg_tools, "field 'rgTools'", RadioGroup.class);
    // findRequiredView returns a plain View with no type check, for fields that only need View
    // methods.
    target.vRlvButtom = Utils.findRequiredView(source, R.id.v_rlv_buttom, "field 'vRlvButtom'");
    target.rbTvScrawlClean = Utils.findRequiredViewAsType(source, R.id.rb_tv_scrawl_clean, "field 'rbTvScrawlClean'", TextView.class);
    target.rbTvScrawlMin = Utils.findRequiredViewAsType(source, R.id.rb_tv_scrawl_min, "field 'rbTvScrawlMin'", TabRadioButton.class);
    target.rbTvScrawlZhong = Utils.findRequiredViewAsType(source, R.id.rb_tv_scrawl_zhong, "field 'rbTvScrawlZhong'", TabRadioButton.class);
    target.rbTvScrawlMax = Utils.findRequiredViewAsType(source, R.id.rb_tv_scrawl_max, "field 'rbTvScrawlMax'", TabRadioButton.class);
    target.rbTvScrawlEraser = Utils.findRequiredViewAsType(source, R.id.rb_tv_scrawl_eraser, "field 'rbTvScrawlEraser'", CheckBox.class);
    target.rbTvScrawlSure = Utils.findRequiredViewAsType(source, R.id.rb_tv_scrawl_sure, "field 'rbTvScrawlSure'", ImageView.class);
    target.rgScrawl = Utils.findRequiredViewAsType(source, R.id.rg_scrawl, "field 'rgScrawl'", RadioGroup.class);
    target.rbTvTextBubble = Utils.findRequiredViewAsType(source, R.id.rb_tv_text_bubble, "field 'rbTvTextBubble'", TabRadioButton.class);
    target.rbTvTextFont = Utils.findRequiredViewAsType(source, R.id.rb_tv_text_font, "field 'rbTvTextFont'", TabRadioButton.class);
    target.rbTvTextColor = Utils.findRequiredViewAsType(source, R.id.rb_tv_text_color, "field 'rbTvTextColor'", TabRadioButton.class);
    target.rbTvTextSure = Utils.findRequiredViewAsType(source, R.id.rb_tv_text_sure, "field 'rbTvTextSure'", ImageView.class);
    target.rgText = Utils.findRequiredViewAsType(source, R.id.rg_text, "field 'rgText'", RadioGroup.class);
    target.vOtherRlv = Utils.findRequiredView(source, R.id.v_other_rlv, "field 'vOtherRlv'");
    target.vTop = Utils.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ConstraintLayout.class);
    target.vRbScrawlTop = Utils.findRequiredView(source, R.id.v_rb_scrawl_top, "field 'vRbScrawlTop'");
    target.llTools = Utils.findRequiredViewAsType(source, R.id.ll_tools, "field 'llTools'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the field into a local and nulling it before clearing lets a second unbind() fail at
    // the check instead of silently clearing again.
    PuzzleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views after unbinding, so the
    // view tree is not held through these fields.
    target.photoEditorView = null;
    target.rlvTools = null;
    target.guideline = null;
    target.rbText = null;
    target.rbScrawl = null;
    target.rgTools = null;
    target.vRlvButtom = null;
    target.rbTvScrawlClean = null;
    target.rbTvScrawlMin = null;
    target.rbTvScrawlZhong = null;
    target.rbTvScrawlMax = null;
    target.rbTvScrawlEraser = null;
    target.rbTvScrawlSure = null;
    target.rgScrawl = null;
    target.rbTvTextBubble = null;
    target.rbTvTextFont = null;
    target.rbTvTextColor = null;
    target.rbTvTextSure = null;
    target.rgText = null;
    target.vOtherRlv = null;
    target.vTop = null;
    target.rootView = null;
    target.vRbScrawlTop = null;
    target.llTools = null;
  }
}
