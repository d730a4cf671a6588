/*
 * Binds ManageFavoriteGroupFragment's srlvFavorite field to its view and releases it again. The
 * constructor runs when the fragment binds, and unbind runs from the fragment's onDestroyView.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuRecyclerView;
import com.valvotra.app.smartprint.R;

public class ManageFavoriteGroupFragment_ViewBinding implements Unbinder {
    private ManageFavoriteGroupFragment target;

    @UiThread
    public ManageFavoriteGroupFragment_ViewBinding(ManageFavoriteGroupFragment target, View source) {
        this.target = target;

        // Throws if R.id.srlv_favorite is missing from the layout or is not a
        // SwipeMenuRecyclerView, so a layout mismatch shows up at bind time.
        target.srlvFavorite = Utils.findRequiredViewAsType(source, R.id.srlv_favorite, "field 'srlvFavorite'", SwipeMenuRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ManageFavoriteGroupFragment target = this.target;
        // A second unbind throws because target was cleared by the first one. Clearing both
        // references lets the destroyed views be freed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlvFavorite = null;
    }
}
