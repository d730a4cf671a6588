/*
 * Binds the abs_bind_choice_item layout, whose FrameLayout root is the only mapped view, and holds
 * five item variables: a Void value, a selected flag, an action handler, a position and a choice
 * mode. Callers set the variables by numeric id through setVariable or through the typed setters,
 * and read them back through the getters. The constructor maps the root and then calls
 * invalidateAll, which marks a full rebind as pending. executeBindings only takes and clears that
 * pending mask under the lock. Every static inflate and bind entry point ends in the constructor,
 * either directly through bind's tag check or through DataBindingUtil.
 */
package com.valvotra.app.smartprint.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AbsBindChoiceItemBinding extends android.databinding.ViewDataBinding  {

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
    private boolean mSelected;
    @Nullable
    private com.valvotra.app.smartprint.mvp.bind.ItemActionHandler mActionHandler;
    @Nullable
    private int mPosition;
    @Nullable
    private int mChoiceMode;

    /**
     * Starts with every bit set, so a binding is pending from the moment the object exists.
     * invalidateAll replaces this value with 0x20 before the constructor returns.
     */
    private long mDirtyFlags = -1L;

    public AbsBindChoiceItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for one slot, index 0, which is the root. With no includes and no id table, nothing
        // else is mapped.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mRootLayout = (android.widget.FrameLayout) bindings[0];
        // The root's layout tag is cleared once it has been mapped, and setRootTag then records
        // this binding on the root. As a result, a view that is already bound no longer passes the
        // tag check in bind.
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The dirty mask is only read or written while holding this object's lock, so
        // hasPendingBindings and executeBindings never see a half-updated value.
        synchronized(this) {
                // Assigns rather than ORs, so any partial flags set earlier are replaced by the
                // single full-invalidate bit.
                mDirtyFlags = 0x20L;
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
            setVoidValue((com.valvotra.app.smartprint.mvp.bind.Void) variable);
        }
        else if (3 == variableId) {
            // This is an unboxing cast, so passing null or a non-Boolean object for id 3 throws
            // here. The int ids 6 and 2 behave the same way.
            setSelected((boolean) variable);
        }
        else if (1 == variableId) {
            setActionHandler((com.valvotra.app.smartprint.mvp.bind.ItemActionHandler) variable);
        }
        else if (6 == variableId) {
            setPosition((int) variable);
        }
        else if (2 == variableId) {
            setChoiceMode((int) variable);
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
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
    }
    public boolean isSelected() {
        return mSelected;
    }
    public void setActionHandler(@Nullable com.valvotra.app.smartprint.mvp.bind.ItemActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.bind.ItemActionHandler getActionHandler() {
        return mActionHandler;
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
    }
    public int getPosition() {
        return mPosition;
    }
    public void setChoiceMode(int ChoiceMode) {
        this.mChoiceMode = ChoiceMode;
    }
    public int getChoiceMode() {
        return mChoiceMode;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swaps the mask out and zeroes it in one locked step, so a flag set by a concurrent
            // caller lands in the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static AbsBindChoiceItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AbsBindChoiceItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AbsBindChoiceItemBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.abs_bind_choice_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AbsBindChoiceItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AbsBindChoiceItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the layout tag
        // check still runs.
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.abs_bind_choice_item, null, false), bindingComponent);
    }
    @NonNull
    public static AbsBindChoiceItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AbsBindChoiceItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The inflated root must still carry the "layout/abs_bind_choice_item_0" tag. A view from
        // another layout fails with a RuntimeException that names the tag it found. A view already
        // bound also fails, because its tag was set to null in the constructor.
        if (!"layout/abs_bind_choice_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AbsBindChoiceItemBinding(bindingComponent, view);
    }
}
