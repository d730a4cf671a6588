/*
 * Binds the item_add_favorite row, a ConstraintLayout root with a name text, a count text and an
 * add-favorite view, to a FavoriteGroupList and an ItemActionHandler. The group and handler
 * setters each store the value, OR a dirty bit (group 0x1, handler 0x2), notify the property id
 * and request a rebind. executeBindings reads the mask once, copies the group's name and num into
 * the two texts, and attaches the root click listener on a full invalidate (0x8). A click on the
 * root reaches _internalCallbackOnClick, which hands the group current at click time to the
 * handler's onItemClick. Position is only stored; it sets no dirty bit and is read nowhere else.
 */
package com.valvotra.app.smartprint.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.valvotra.app.smartprint.R;

public class ItemAddFavoriteBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // tv_add_favorite has no binding expression of its own. It is registered by id so that
        // mapBindings places it in slot 3, and it is then exposed as addFavorite.
        sViewsWithIds.put(R.id.tv_add_favorite, 3);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mRootLayout;
    @NonNull
    public final android.view.View addFavorite;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView numText;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.model.template.FavoriteGroupList mFavoriteGroup;
    @Nullable
    private com.valvotra.app.smartprint.mvp.bind.ItemActionHandler mActionHandler;
    @Nullable
    private int mPosition;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mRootClickListener;

    /**
     * Every bit starts set; invalidateAll then narrows the mask to the full-rebind bit 0x8.
     */
    private long mDirtyFlags = -1L;

    public ItemAddFavoriteBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 the name text, 2 the count text, and 3 the view found by
        // id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mRootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // This view is found by id, not through a binding tag, so its tag is left as it is.
        this.addFavorite = (android.view.View) bindings[3];
        this.nameText = (android.widget.TextView) bindings[1];
        this.nameText.setTag(null);
        this.numText = (android.widget.TextView) bindings[2];
        this.numText.setTag(null);
        setRootTag(root);
        // listeners
        mRootClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. The group and handler use 0x1 and 0x2, so a full
                // pass and individual changes never collide.
                mDirtyFlags = 0x8L;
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
            setFavoriteGroup((com.valvotra.app.smartprint.model.template.FavoriteGroupList) variable);
        }
        else if (1 == variableId) {
            setActionHandler((com.valvotra.app.smartprint.mvp.bind.ItemActionHandler) variable);
        }
        else if (6 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFavoriteGroup(@Nullable com.valvotra.app.smartprint.model.template.FavoriteGroupList FavoriteGroup) {
        this.mFavoriteGroup = FavoriteGroup;
        synchronized(this) {
            // ORing keeps any bits already pending. For example, group then handler before a pass
            // gives 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Id 5 matches the id setVariable uses for the group, so observers of property 5 hear
        // about the change.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.model.template.FavoriteGroupList getFavoriteGroup() {
        return mFavoriteGroup;
    }
    public void setActionHandler(@Nullable com.valvotra.app.smartprint.mvp.bind.ItemActionHandler ActionHandler) {
        this.mActionHandler = ActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.bind.ItemActionHandler getActionHandler() {
        return mActionHandler;
    }
    /**
     * Stores the value only. Unlike the other two setters, it neither marks a bit nor requests a
     * rebind.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String favoriteGroupNum = null;
        com.valvotra.app.smartprint.model.template.FavoriteGroupList favoriteGroup = mFavoriteGroup;
        com.valvotra.app.smartprint.mvp.bind.ItemActionHandler actionHandler = mActionHandler;
        java.lang.String favoriteGroupName = null;

        // 0x9 is 0x1 (group changed) combined with 0x8 (full rebind). After only setActionHandler
        // the mask is 0x2, so neither this block nor the text update below runs.
        if ((dirtyFlags & 0x9L) != 0) {



                // With a null group, both strings stay null and both texts are then set to null.
                if (favoriteGroup != null) {
                    // read favoriteGroup.num
                    favoriteGroupNum = favoriteGroup.getNum();
                    // read favoriteGroup.name
                    favoriteGroupName = favoriteGroup.name;
                }
        }
        // The listener is attached only on a full pass. It reads mFavoriteGroup and mActionHandler
        // when clicked, so later changes need no rebinding of the listener.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mRootLayout.setOnClickListener(mRootClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // This runs under the same 0x9 test as the read above, so the texts always receive
            // values computed in this pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, favoriteGroupName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.numText, favoriteGroupNum);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // favoriteGroup
        com.valvotra.app.smartprint.model.template.FavoriteGroupList favoriteGroup = mFavoriteGroup;
        // actionHandler
        com.valvotra.app.smartprint.mvp.bind.ItemActionHandler actionHandler = mActionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;



        // A null handler means the click is ignored.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {



            // The group can be null here; the handler receives whatever mFavoriteGroup holds at
            // the moment of the click.
            actionHandler.onItemClick(favoriteGroup);
        }
    }
    @NonNull
    public static ItemAddFavoriteBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAddFavoriteBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates item_add_favorite into the given parent and returns its binding
        // for that layout.
        return android.databinding.DataBindingUtil.<ItemAddFavoriteBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.item_add_favorite, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemAddFavoriteBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAddFavoriteBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and sends the result through bind, so the tag check below
        // applies.
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.item_add_favorite, null, false), bindingComponent);
    }
    @NonNull
    public static ItemAddFavoriteBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemAddFavoriteBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag must be "layout/item_add_favorite_0". A null or different tag, including the
        // null left on an already-bound root, throws a RuntimeException.
        if (!"layout/item_add_favorite_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAddFavoriteBinding(bindingComponent, view);
    }
}
