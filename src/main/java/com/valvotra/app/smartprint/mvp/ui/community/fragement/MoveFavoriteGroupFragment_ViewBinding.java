/*
 * Binds MoveFavoriteGroupFragment's srlvFavorite field to its RecyclerView and releases it again.
 * The constructor runs when the fragment binds, and unbind runs from the fragment's onDestroyView.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class MoveFavoriteGroupFragment_ViewBinding implements Unbinder {
    private MoveFavoriteGroupFragment target;

    @UiThread
    public MoveFavoriteGroupFragment_ViewBinding(MoveFavoriteGroupFragment target, View source) {
        this.target = target;

        // Throws if R.id.srlv_favorite is missing from the layout or is not a RecyclerView, so a
        // layout mismatch shows up at bind time.
        target.srlvFavorite = Utils.findRequiredViewAsType(source, R.id.srlv_favorite, "field 'srlvFavorite'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MoveFavoriteGroupFragment target = this.target;
        // A second unbind throws because target was cleared by the first one. Clearing the field
        // lets the destroyed view be freed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srlvFavorite = null;
    }
}
