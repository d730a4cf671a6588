/*
 * Binds one row of the item_select_favorite layout to a favorite group. It shows the group's name
 * and num text and a checkbox state, and forwards clicks on the row or the checkbox to an
 * ItemPositionActionHandler together with the group and the stored position. Each setter stores
 * its value, sets one bit in mDirtyFlags and asks for a rebind; executeBindings later takes and
 * clears those bits under the object's lock and updates only the views whose bits are set. Bit
 * 0x10 stands for a full refresh set by invalidateAll, and it is the only bit that attaches the
 * click listeners. Instances come from the static inflate and bind methods, which check the root's
 * layout tag first.
 */
package com.valvotra.app.smartprint.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;

public class ItemSelectFavoriteBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression to their slot in the bindings array so
     * mapBindings still collects them: v_line goes to slot 4 and tv_add_favorite to slot 5, which
     * the constructor reads into vLine and accentView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.v_line, 4);
        sViewsWithIds.put(R.id.tv_add_favorite, 5);
    }
    // views
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.view.View accentView;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView numText;
    @NonNull
    public final android.view.View vLine;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.model.template.FavoriteGroupList favoriteGroup;
    @Nullable
    private boolean checked;
    @Nullable
    private com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler actionHandler;
    @Nullable
    private int mPosition;
    // dirty flags, see the flag mapping below
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener onRootClickListener;
    /**
     * Source id 2 routes checkbox clicks into _internalCallbackOnClick; the root listener uses id
     * 1, and each id selects its own case there.
     */
    @Nullable
    private final android.view.View.OnClickListener onCheckClickListener;

    /**
     * Takes the views from the six-slot array that mapBindings fills from root: slots 0 to 3 hold
     * views with binding expressions and get their tag cleared, while slots 4 and 5 come from
     * sViewsWithIds. It ends with invalidateAll so that the first executeBindings fills every view
     * and attaches the listeners.
     */
    public ItemSelectFavoriteBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes zero local observable fields to the base class, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.checkBox = (android.widget.CheckBox) bindings[1];
        this.checkBox.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.accentView = (android.view.View) bindings[5];
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.numText = (android.widget.TextView) bindings[3];
        this.numText.setTag(null);
        this.vLine = (android.view.View) bindings[4];
        setRootTag(root);
        // listeners
        onRootClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        onCheckClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x10 alone. Every mask tested in executeBindings (0x11, 0x12,
     * 0x10) includes that bit, so a full pass rebinds both texts, the checkbox and the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Stays true while any dirty bit waits for executeBindings, which resets the mask to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the numeric variable id: 5 is favoriteGroup, 3 is checked, 1 is actionHandler
     * and 6 is position. Any other id leaves state untouched and returns false, so the caller
     * learns the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setFavoriteGroup((com.valvotra.app.smartprint.model.template.FavoriteGroupList) variable);
        }
        else if (3 == variableId) {
            setChecked((boolean) variable);
        }
        else if (1 == variableId) {
            setActionHandler((com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler) variable);
        }
        else if (6 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same steps: store the value, set its dirty bit under the lock,
     * announce the property id used by setVariable, then schedule a rebind. Bit 0x1 makes the next
     * pass rebind both texts.
     */
    public void setFavoriteGroup(@Nullable com.valvotra.app.smartprint.model.template.FavoriteGroupList favoriteGroup) {
        this.favoriteGroup = favoriteGroup;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.model.template.FavoriteGroupList getFavoriteGroup() {
        return favoriteGroup;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public boolean isChecked() {
        return checked;
    }
    /**
     * Bit 0x4 is recorded, but executeBindings never tests it on its own. Clicks read the handler
     * field at the moment they happen, so a new handler takes effect without a rebind.
     */
    public void setActionHandler(@Nullable com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler getActionHandler() {
        return actionHandler;
    }
    /**
     * Bit 0x8 has no view of its own either; the position reaches the handler only when a click
     * reads mPosition.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public int getPosition() {
        return mPosition;
    }

    /**
     * No observable fields are registered, so there is never a change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * For example, after setChecked(true) only 0x2 is set. 0x2 & 0x11 is zero, so the texts are
     * skipped; 0x2 & 0x12 updates the checkbox; 0x2 & 0x10 is zero, so the listeners are left as
     * they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading the mask and clearing it in one locked step means a setter running during this
        // pass sets a fresh bit and schedules another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvotra.app.smartprint.model.template.FavoriteGroupList favoriteGroup = this.favoriteGroup;
        boolean checked = this.checked;
        com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler actionHandler = this.actionHandler;
        int position = mPosition;
        java.lang.String favoriteGroupNum = null;
        java.lang.String favoriteGroupName = null;

        if ((dirtyFlags & 0x11L) != 0) {



                // With a null group both strings stay null, and both text views are given null.
                if (favoriteGroup != null) {
                    // read favoriteGroup.num
                    favoriteGroupNum = favoriteGroup.getNum();
                    // read favoriteGroup.name
                    favoriteGroupName = favoriteGroup.name;
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        // The listeners never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {

            this.checkBox.setOnClickListener(onCheckClickListener);
            this.rootLayout.setOnClickListener(onRootClickListener);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, favoriteGroupName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.numText, favoriteGroupNum);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 is the root row and source 2 the checkbox. Both pass the group and position
        // held at click time to the same handler method, and the click is dropped when no handler
        // is set. The checkbox toggles its own state when clicked; this method does not write that
        // state back into checked.
        switch(sourceId) {
            case 1: {
                // actionHandler
                com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // position
                int position = mPosition;
                // favoriteGroup
                com.valvotra.app.smartprint.model.template.FavoriteGroupList favoriteGroup = this.favoriteGroup;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onItemClick(favoriteGroup, position);
                }
                break;
            }
            case 2: {
                // actionHandler
                com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler actionHandler = this.actionHandler;
                // actionHandler != null
                boolean actionHandlerJavaLangObjectNull = false;
                // position
                int position = mPosition;
                // favoriteGroup
                com.valvotra.app.smartprint.model.template.FavoriteGroupList favoriteGroup = this.favoriteGroup;



                actionHandlerJavaLangObjectNull = (actionHandler) != (null);
                if (actionHandlerJavaLangObjectNull) {




                    actionHandler.onItemClick(favoriteGroup, position);
                }
                break;
            }
        }
    }

    /**
     * Uses the default binding component from DataBindingUtil.
     */
    @NonNull
    public static ItemSelectFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSelectFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemSelectFavoriteBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.item_select_favorite, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSelectFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then goes through bind so the layout tag is
     * checked.
     */
    @NonNull
    public static ItemSelectFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.item_select_favorite, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSelectFavoriteBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Rejects any view whose tag is not this layout's root marker by throwing a RuntimeException
     * that includes the tag it found.
     */
    @NonNull
    public static ItemSelectFavoriteBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_select_favorite_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSelectFavoriteBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): favoriteGroup
        flag 1 (0x2L): checked
        flag 2 (0x4L): actionHandler
        flag 3 (0x8L): position
        flag 4 (0x10L): null
    flag mapping end*/
}
