/*
 * Binds the abs_bind_item_holder layout, a lone FrameLayout root, to two variables: a Void value
 * and an ItemActionHandler. Callers set them by id through setVariable or through the setters, and
 * read them through the getters. The constructor maps the root and calls invalidateAll, which
 * records a pending full bind under the object's lock. executeBindings consumes that pending state
 * without touching any view. Every static factory funnels into bind's tag check and the
 * constructor, or into DataBindingUtil.
 */
package com.valvotra.app.smartprint.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AbsBindItemHolderBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mRootLayout;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.mvp.bind.Void mVoidValue;
    @Nullable
    private com.valvotra.app.smartprint.mvp.bind.ItemActionHandler mActionHandler;

    /**
     * All bits are set initially, so hasPendingBindings reports true even before invalidateAll
     * narrows the mask to 0x4.
     */
    private long mDirtyFlags = -1L;

    public AbsBindItemHolderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot, the root at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mRootLayout = (android.widget.FrameLayout) bindings[0];
        // Clearing the root's tag means bind will later reject this same view, because its tag is
        // no longer the layout string.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with the single full-rebind bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            // The cast throws ClassCastException when the object is neither null nor a Void.
            setVoidValue((com.valvotra.app.smartprint.mvp.bind.Void) variable);
        }
        else if (1 == variableId) {
            setActionHandler((com.valvotra.app.smartprint.mvp.bind.ItemActionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVoidValue(@Nullable com.valvotra.app.smartprint.mvp.bind.Void VoidValue) {
        this.mVoidValue = VoidValue;
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.bind.Void getVoidValue() {
        return mVoidValue;
    }
    public void setActionHandler(@Nullable com.valvotra.app.smartprint.mvp.bind.ItemActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.bind.ItemActionHandler getActionHandler() {
        return mActionHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies the mask and zeroes it under one lock, so a flag raised during a pass is kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static AbsBindItemHolderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component that DataBindingUtil holds.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AbsBindItemHolderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AbsBindItemHolderBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.abs_bind_item_holder, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AbsBindItemHolderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AbsBindItemHolderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then routes through bind so the tag is verified.
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.abs_bind_item_holder, null, false), bindingComponent);
    }
    @NonNull
    public static AbsBindItemHolderBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AbsBindItemHolderBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view's tag has to equal "layout/abs_bind_item_holder_0". Anything else, including a
        // null tag, throws a RuntimeException that reports the actual tag.
        if (!"layout/abs_bind_item_holder_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AbsBindItemHolderBinding(bindingComponent, view);
    }
}
