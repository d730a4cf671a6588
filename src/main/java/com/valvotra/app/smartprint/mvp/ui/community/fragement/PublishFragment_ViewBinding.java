/*
 * Fills the five view fields of a PublishFragment from its inflated layout, each looked up by id
 * and cast to its declared type, and empties them again on unbind. The fragment creates this
 * binding in onCreateView and releases it in onDestroyView. A second unbind finds target already
 * null and throws.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class PublishFragment_ViewBinding implements Unbinder {
  private PublishFragment target;

  @UiThread
  public PublishFragment_ViewBinding(PublishFragment target, View source) {
    this.target = target;

    target.etPublishLabel = Utils.findRequiredViewAsType(source, R.id.et_publish_label, "field 'etPublishLabel'", AppCompatEditText.class);
    target.gHisLabel = Utils.findRequiredViewAsType(source, R.id.g_his_label, "field 'gHisLabel'", Group.class);
    target.gHotlabel = Utils.findRequiredViewAsType(source, R.id.g_hotlabel, "field 'gHotlabel'", Group.class);
    target.tflHisLabel = Utils.findRequiredViewAsType(source, R.id.tfl_his_label, "field 'tflHisLabel'", TagFlowLayout.class);
    target.tflHotLabel = Utils.findRequiredViewAsType(source, R.id.tfl_hot_label, "field 'tflHotLabel'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishFragment target = this.target;
    // A null target means this binding was already released, so the fields below are not touched
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPublishLabel = null;
    target.gHisLabel = null;
    target.gHotlabel = null;
    target.tflHisLabel = null;
    target.tflHotLabel = null;
  }
}
