/*
 * Data-binding class for one user home grid cell. It holds three variables, item, listener and
 * position, set through their setters or through setVariable with ids 5, 1 and 6. Each setter
 * raises its own dirty bit, notifies the property and schedules a rebind. executeBindings acts
 * only on bit 0x8, which invalidateAll sets, and then attaches the single click listener to
 * ivMore; no variable is written into a view. A click goes through _internalCallbackOnClick, which
 * reads the variables as they stand at that moment.
 */
package com.valvotra.app.smartprint.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;

/**
 * Binds the item_user_home layout: one post of the user home grid. The adapter loads the picture
 * into ivMore; a click on the picture reports the post, its position and ivMore to a
 * DefaultUserHomeHandler.
 */
public class UserHomeItemBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // ivMore has no binding expression and takes slot 1 by its id.
        sViewsWithIds.put(R.id.iv_more, 1);
    }
    // views
    @NonNull
    public final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView ivMore;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.model.template.RecommendTabList mItem;
    @Nullable
    private com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler mListener;
    @Nullable
    private int mPosition;
    // dirty flags, see the flag mapping below
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mIvMoreClickListener;

    public UserHomeItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root ConstraintLayout at 0 and ivMore at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the layout tag that bind checked, so the root can carry this binding.
        this.rootLayout.setTag(null);
        this.ivMore = (android.widget.ImageView) bindings[1];
        setRootTag(root);
        // listeners
        mIvMoreClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets only 0x8, so the first executeBindings attaches the click listener even if no
        // variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full rebind is bit 0x8 alone; the variable bits 0x1 to 0x4 are left clear
                // because no view reads them.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An id other than 5, 1 or 6 returns false, so the caller learns the variable is not part
        // of this layout.
        boolean variableSet = true;
        if (5 == variableId) {
            setItem((com.valvotra.app.smartprint.model.template.RecommendTabList) variable);
        }
        else if (1 == variableId) {
            setListener((com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler) variable);
        }
        else if (6 == variableId) {
            // Position is an int, so a null value here throws NullPointerException on unboxing.
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.valvotra.app.smartprint.model.template.RecommendTabList Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is recorded, but executeBindings tests only 0x8, so a new item changes no
            // view; a click reads mItem directly.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers registered on this binding see the change under property id 5.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.model.template.RecommendTabList getItem() {
        return mItem;
    }
    public void setListener(@Nullable com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler getListener() {
        return mListener;
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public int getPosition() {
        return mPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying the flags and clearing them under one lock means bits set by a setter during
        // this pass are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener is attached on a full rebind; clicks read item, position and listener at
        // click time.
        if ((dirtyFlags & 0x8L) != 0) {

            this.ivMore.setOnClickListener(mIvMoreClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // item
        com.valvotra.app.smartprint.model.template.RecommendTabList item = mItem;
        // position
        int position = mPosition;
        // listener
        com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = (listener) != (null);
        // With no listener set, a click does nothing; item may still be null and is passed on
        // unchanged.
        if (listenerJavaLangObjectNull) {


            // The view argument is ivMore, the only view given this listener. Example: after
            // setItem(p), setPosition(3) and setListener(h), a click calls h.onHomeTabClick(p, 3,
            // ivMore).
            listener.onHomeTabClick(item, position, callbackArg_0);
        }
    }

    @NonNull
    public static UserHomeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserHomeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<UserHomeItemBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.item_user_home, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static UserHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserHomeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent; the caller attaches the root.
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.item_user_home, null, false), bindingComponent);
    }
    @NonNull
    public static UserHomeItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static UserHomeItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from item_user_home carries this tag.
        if (!"layout/item_user_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserHomeItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): listener
        flag 2 (0x4L): position
        flag 3 (0x8L): null
    flag mapping end*/
}
