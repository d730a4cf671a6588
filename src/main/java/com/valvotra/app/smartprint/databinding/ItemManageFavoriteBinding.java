/*
 * Binds one row of the favorite-group management list: it maps the inflated layout's views into
 * public fields, holds a FavoriteGroupList item and an ItemActionHandler, and copies the item's
 * name and number into two TextViews when a rebind runs. Each setter records which input changed
 * as a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views tied to them. A tap on the root layout goes through
 * mCallback to _internalCallbackOnClick, which hands the current item to the handler. Instances
 * come from the static inflate and bind methods, and bind rejects any view whose tag does not
 * match this layout.
 */
package com.valvotra.app.smartprint.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

public class ItemManageFavoriteBinding extends ViewDataBinding implements OnClickListener.Listener
{
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Holds the ids of views that have no bound expression, with their slots in the bindings
     * array: v_line goes to slot 3 and tv_add_favorite to slot 4, so mapBindings can place them by
     * id.
     */
    private static final SparseIntArray sViewsWithIds;

    static
    {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_line, 3);
        sViewsWithIds.put(R.id.tv_add_favorite, 4);
    }

    @NonNull
    public final View addFavorite;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView number;
    @NonNull
    public final View vLine;
    /**
     * A single listener with source id 1, created in the constructor and attached to the root in
     * executeBindings; every tap it receives arrives in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback;
    private FavoriteGroupList mItem;
    @NonNull
    private final ConstraintLayout mRoot;
    private ItemActionHandler mActionHandler;


    // 位置信息
    private int mPosition;


    public ItemManageFavoriteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 5-slot array from the view tree under root: 0 root layout, 1 name, 2 number, 3
        // vLine, 4 addFavorite. The casts below rely on this slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.addFavorite = (View) bindings[4];
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        this.number = (TextView) bindings[2];
        this.number.setTag(null);
        this.vLine = (View) bindings[3];
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means a full rebind. executeBindings tests the listener with 0x8 and the
                // texts with 0x9, and 0x8 & 0x9 = 0x8 is nonzero, so this one bit refreshes
                // everything on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }




    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed. The check reads the flags under the same
            // lock the setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5, 1 and 6 select item, actionHandler and position. Any other id returns false and
        // changes nothing. For id 6 the Integer is unboxed, so a null value throws
        // NullPointerException.
        if (5 == variableId) {
            setItem((FavoriteGroupList) variable);
        }else if (1 == variableId) {
            setActionHandler((ItemActionHandler) variable);
        }else if (6 == variableId) {
            setPosition((Integer)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable FavoriteGroupList item) {
        mItem = item;
        synchronized(this) {
            // Bit 0x1 tells executeBindings that the item changed and the name and number texts
            // must be rewritten.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public FavoriteGroupList getItem() {
        return mItem;
    }


    public void setActionHandler(@Nullable ItemActionHandler actionHandler) {
        mActionHandler = actionHandler;
        synchronized(this) {
            // Bit 0x2 does not pass either test in executeBindings (0x2 & 0x9 = 0), so a new
            // handler changes no view. It still takes effect, because the click callback reads
            // mActionHandler at tap time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ItemActionHandler getActionHandler() {
        return mActionHandler;
    }
    public void setPosition(int position) {
        mPosition = position;
    }
    public int getPosition() {
        return mPosition;
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces the value with 0x8.
     */
    private long mDirtyFlags = -1;


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // bindings
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a setter that runs during
            // this pass leaves its bit for the following pass and the bit is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvotra.app.smartprint.model.template.FavoriteGroupList item = mItem;
        ItemActionHandler actionHandler = mActionHandler;

        java.lang.String itemNum = null;
        java.lang.String itemName = null;

        // 0x9 matches an item change (0x1) or a full rebind (0x8). With a null item, itemName and
        // itemNum stay null and both TextViews are given null.
        if ((dirtyFlags & 0x9L) != 0) {

            if (item != null) {
                // read item.num
                itemNum = item.getNum();
                // read item.name
                itemName = item.name;
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener is attached only on a full rebind because mCallback never changes after
            // construction.
            this.mRoot.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.name, itemName);
            TextViewBindingAdapter.setText(this.number, itemNum);
        }
    }

    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.valvotra.app.smartprint.model.template.FavoriteGroupList item = mItem;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;
        // actionHandler
        ItemActionHandler actionHandler = mActionHandler;



        // With no handler the tap is ignored. The item is passed as it is, so the handler can
        // receive null.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {



            actionHandler.onItemClick(item);
        }
    }

    @NonNull
    public static ItemManageFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemManageFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemManageFavoriteBinding>inflate(inflater, R.layout.item_manage_favorite, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemManageFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemManageFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, so the root tag is checked the same
        // way as for any other view.
        return bind(inflater.inflate(R.layout.item_manage_favorite, null, false), bindingComponent);
    }

    @NonNull
    public static ItemManageFavoriteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemManageFavoriteBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root view tagged with this layout's tag string is accepted. Any other view,
        // including one with no tag, throws a RuntimeException that shows the tag it found.
        if (!"layout/item_manage_favorite_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemManageFavoriteBinding(bindingComponent, view);
    }
}
