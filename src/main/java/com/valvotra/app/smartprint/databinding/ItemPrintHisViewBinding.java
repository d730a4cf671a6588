/*
 * Binds one draft-history row to five variables: a drafts list item, a selected flag, an action
 * handler, an edit-mode flag and a position. The row is a card holding a thumbnail, two time texts
 * and a checkbox. Each setter stores its value, sets one dirty bit under the object's lock and
 * requests a rebind; executeBindings later takes and clears those bits and updates only the views
 * that depend on them. Card and checkbox clicks go through numbered callbacks to the handler,
 * which receives the current item and position. The static inflate and bind methods build an
 * instance from the item_print_his_view layout, and bind rejects a view whose tag does not match.
 */
package com.valvotra.app.smartprint.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;

/**
 * Serves as the OnClickListener.Listener for its own two click callbacks, so
 * _internalCallbackOnClick receives every click from the card and the checkbox.
 */
public class ItemPrintHisViewBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    public final android.widget.ImageView thumbnail;
    /**
     * Root of the layout at mapped index 0; it is only used here as the click target for the first
     * action.
     */
    @NonNull
    private final android.support.v7.widget.CardView card;
    @NonNull
    public final android.widget.TextView timeTwo;
    @NonNull
    public final android.widget.TextView timeOne;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.model.printer.DraftsList mDraftsList;
    @Nullable
    private com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler mListener;
    @Nullable
    private boolean mSelected;
    @Nullable
    private int mPosition;
    @Nullable
    private boolean mEditMode;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings locates the five views in the order card 0, thumbnail 1, timeTwo 2, timeOne 3,
     * checkBox 4, and each view's tag is cleared once it is captured. The 0 passed to super means
     * no observable fields are tracked, which is why onFieldChange returns false.
     */
    public ItemPrintHisViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.checkBox = (android.widget.CheckBox) bindings[4];
        this.checkBox.setTag(null);
        this.thumbnail = (android.widget.ImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.card = (android.support.v7.widget.CardView) bindings[0];
        this.card.setTag(null);
        this.timeTwo = (android.widget.TextView) bindings[2];
        this.timeTwo.setTag(null);
        this.timeOne = (android.widget.TextView) bindings[3];
        this.timeOne.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings sets the texts, the visibility and
        // both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x20 instead of OR-ing it because that bit is part of every mask tested in
        // executeBindings, so any bits pending before are covered anyway.
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the listener and position bits, which
            // update no view.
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
            setDraftsList((com.valvotra.app.smartprint.model.printer.DraftsList) variable);
        }
        else if (3 == variableId) {
            setSelected((boolean) variable);
        }
        else if (1 == variableId) {
            setListener((com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler) variable);
        }
        else if (4 == variableId) {
            setEditMode((boolean) variable);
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
     * Each setter follows the same order: store the field, OR in its dirty bit under the lock,
     * notify observers with the same id used in setVariable, then schedule a rebind. The bits are
     * 0x1 item, 0x2 selected, 0x4 listener, 0x8 edit mode and 0x10 position.
     */
    public void setDraftsList(@Nullable com.valvotra.app.smartprint.model.printer.DraftsList DraftsList) {
        this.mDraftsList = DraftsList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.model.printer.DraftsList getDraftsList() {
        return mDraftsList;
    }
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public boolean isSelected() {
        return mSelected;
    }
    /**
     * The listener bit drives no view update. The click handler reads mListener when a click
     * happens, so a new listener takes effect without rebinding.
     */
    public void setListener(@Nullable com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler getListener() {
        return mListener;
    }
    public void setEditMode(boolean EditMode) {
        this.mEditMode = EditMode;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public boolean isEditMode() {
        return mEditMode;
    }
    /**
     * Like the listener, position is only read when a click is dispatched and changes nothing on
     * screen.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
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
        // Copies and clears the flags inside the lock, so setters called while binding set fresh
        // bits for the next pass instead of being lost. Each block below tests a mask that
        // combines one variable's bit with the 0x20 full-refresh bit, for example 0x21 for the
        // item and 0x28 for edit mode.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvotra.app.smartprint.model.printer.DraftsList draftsList = mDraftsList;
        java.lang.String draftsListTimeOne = null;
        java.lang.String draftsListPic = null;
        boolean selected = mSelected;
        com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler listener = mListener;
        boolean editMode = mEditMode;
        java.lang.String draftsListTimeTwo = null;
        int position = mPosition;
        int editModeViewVISIBLEViewGONE = 0;
        float editModeDimenDp0DimenDp20 = 0;
        float editModeDimenDp01DimenDp201 = 0;

        // With a null item the three strings stay null, so both texts and the thumbnail are bound
        // with null.
        if ((dirtyFlags & 0x21L) != 0) {
                if (draftsList != null) {
                    // read draftsList.timeOne
                    draftsListTimeOne = draftsList.getTimeOne();
                    // read draftsList.pic
                    draftsListPic = draftsList.pic;
                    // read draftsList.timeTwo
                    draftsListTimeTwo = draftsList.getTimeTwo();
                }
        }
        // When edit mode is on, the checkbox becomes VISIBLE and both time texts get the dp_0 left
        // padding; when it is off, the checkbox is GONE and both get dp_20. Each dimension is
        // resolved in pixels from its text view's resources.
        if ((dirtyFlags & 0x28L) != 0) {
                if ((dirtyFlags & 0x28L) != 0) {
                    if(editMode) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }
                // read editMode ? @dimen/dp_0 : @dimen/dp_20
                editModeDimenDp0DimenDp20 = this.timeTwo.getResources().getDimension(editMode ? R.dimen.dp_0 : R.dimen.dp_20);
                // read editMode ? View.VISIBLE : View.GONE
                editModeViewVISIBLEViewGONE = ((editMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read editMode ? @dimen/dp_0 : @dimen/dp_20
                editModeDimenDp01DimenDp201 = this.timeOne.getResources().getDimension(editMode ? R.dimen.dp_0 : R.dimen.dp_20);
        }
        // The checkbox state follows mSelected only when bit 0x2 or a full refresh is pending.
        if ((dirtyFlags & 0x22L) != 0) {
                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, selected);
        }
        // Click listeners are attached only on a full refresh, normally once after construction.
        // They never need re-attaching because they read the current fields when fired.
        if ((dirtyFlags & 0x20L) != 0) {
                this.checkBox.setOnClickListener(mCallback1);
                this.card.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                this.checkBox.setVisibility(editModeViewVISIBLEViewGONE);
                android.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.timeTwo, editModeDimenDp0DimenDp20);
                android.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.timeOne, editModeDimenDp01DimenDp201);
        }
        // ImageLoader.bindImage receives the item's pic string as it is, including null.
        if ((dirtyFlags & 0x21L) != 0) {
                com.valvotra.app.smartprint.mvp.bind.ImageLoader.bindImage(this.thumbnail, draftsListPic);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.timeTwo, draftsListTimeTwo);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.timeOne, draftsListTimeOne);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads listener, item and position into locals when the click happens. With no listener
        // set the click does nothing, while a null item is still passed through.
        switch(sourceId) {
            // Id 2 comes from the checkbox click.
            case 2: {
                // localize variables for thread safety
                // listener
                com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler listener = mListener;
                // draftsList
                com.valvotra.app.smartprint.model.printer.DraftsList draftsList = mDraftsList;
                // position
                int position = mPosition;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener::onThirdAction != null
                boolean listenerOnThirdActionJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listenerOnThirdActionJavaLangObjectNull = (listener) != (null);
                    if (listenerOnThirdActionJavaLangObjectNull) {


                        listener.onThirdAction(draftsList, position);
                    }
                }
                break;
            }
            // Id 1 comes from the card click.
            case 1: {
                // localize variables for thread safety
                // listener
                com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler listener = mListener;
                // draftsList
                com.valvotra.app.smartprint.model.printer.DraftsList draftsList = mDraftsList;
                // position
                int position = mPosition;
                // listener::onFirstAction != null
                boolean listenerOnFirstActionJavaLangObjectNull = false;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {




                    listenerOnFirstActionJavaLangObjectNull = (listener) != (null);
                    if (listenerOnFirstActionJavaLangObjectNull) {


                        listener.onFirstAction(draftsList, position);
                    }
                }
                break;
            }
        }
    }
    /**
     * Uses the default binding component. When attachToRoot is true the inflated row is added to
     * root.
     */
    @NonNull
    public static ItemPrintHisViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPrintHisViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemPrintHisViewBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.item_print_his_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemPrintHisViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, so no parent layout params are applied, and then validates the
     * result through bind.
     */
    @NonNull
    public static ItemPrintHisViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.item_print_his_view, null, false), bindingComponent);
    }
    @NonNull
    public static ItemPrintHisViewBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The tag check makes sure the view is the root of item_print_his_view. Any other view throws
     * a RuntimeException that reports the tag it found.
     */
    @NonNull
    public static ItemPrintHisViewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_print_his_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPrintHisViewBinding(bindingComponent, view);
    }
}
