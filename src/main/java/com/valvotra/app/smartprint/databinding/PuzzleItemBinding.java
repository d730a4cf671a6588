/*
 * Data-binding class for the puzzle group row. The factories either inflate layout_puzzle_item or
 * wrap an existing root, and bind first checks the root's tag. The constructor has mapBindings
 * walk the hierarchy into a five-slot array indexed by sViewsWithIds. With no variables, the dirty
 * flags only move between 1, set by invalidateAll, and 0, cleared by executeBindings, so no view
 * value is ever written here.
 */
package com.valvotra.app.smartprint.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;

/**
 * Binds the layout_puzzle_item layout: a puzzle group row with an icon, a title, a description and
 * a horizontal list of formats. It has no variables; the adapter fills the views itself.
 */
public class PuzzleItemBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root, so
     * these ids start at 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // None of these views has a binding expression; they are found by id.
        sViewsWithIds.put(R.id.rlv_puzzle_pic, 1);
        sViewsWithIds.put(R.id.iv_puzzle_icon, 2);
        sViewsWithIds.put(R.id.tv_puzzle_title, 3);
        sViewsWithIds.put(R.id.tv_puzzle_content, 4);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final android.support.v7.widget.RecyclerView rlvPuzzlePic;
    @NonNull
    public final android.widget.ImageView ivPuzzleIcon;
    @NonNull
    public final android.widget.TextView tvPuzzleTitle;
    @NonNull
    public final android.widget.TextView tvPuzzleContent;
    // dirty flags, see the flag mapping below
    private long mDirtyFlags = -1L;

    public PuzzleItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 is the count of observable fields the base class tracks, which is why
        // onFieldChange only returns false.
        super(bindingComponent, root, 0);
        // 5 slots: the root and the four views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Each cast must match the widget type in the layout; another widget type at one of these
        // ids fails here with ClassCastException.
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the layout tag that bind checked, so the root can carry this binding instead.
        this.mboundView0.setTag(null);
        this.rlvPuzzlePic = (android.support.v7.widget.RecyclerView) bindings[1];
        this.ivPuzzleIcon = (android.widget.ImageView) bindings[2];
        this.tvPuzzleTitle = (android.widget.TextView) bindings[3];
        this.tvPuzzleContent = (android.widget.TextView) bindings[4];
        // Stores this binding on the root, where DataBindingUtil.getBinding can find it later.
        setRootTag(root);
        // Sets flag 0, so hasPendingBindings reports true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass; no view takes a value from an
            // expression.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @NonNull
    public static PuzzleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PuzzleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PuzzleItemBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.layout_puzzle_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PuzzleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PuzzleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false leaves the root detached; the caller adds it to a
        // container itself.
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.layout_puzzle_item, null, false), bindingComponent);
    }
    @NonNull
    public static PuzzleItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PuzzleItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from layout_puzzle_item carries this tag, so any other view fails
        // here before a view is cast.
        if (!"layout/layout_puzzle_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PuzzleItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
