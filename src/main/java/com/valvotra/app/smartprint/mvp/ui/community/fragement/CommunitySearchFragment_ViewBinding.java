/*
 * Binds and releases the three views of CommunitySearchFragment by resource id. The constructor
 * looks each view up in the given root and casts it; findRequiredViewAsType fails at bind time if
 * a view is absent or has another type. unbind nulls the fragment's fields and its own target.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class CommunitySearchFragment_ViewBinding implements Unbinder {
    private CommunitySearchFragment target;

    @UiThread
    public CommunitySearchFragment_ViewBinding(CommunitySearchFragment target, View source) {
        this.target = target;

        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.hot_search_flowlayout, "field 'mFlowLayout'", TagFlowLayout.class);
        target.mTvCancel =  Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        target.mEtSearch =  Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEtSearch'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommunitySearchFragment target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a second call throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mFlowLayout = null;
            target.mTvCancel = null;
            target.mEtSearch =null;
        }
    }
}
