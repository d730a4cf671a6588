/*
 * Binds one item_drafts_view card to a draft and shows its thumbnail, name, time, a check box and
 * an action icon. Inputs are a DraftsList, a checked flag, an editing flag, a position and a
 * DraftsActionHandler. Each setter stores its value, ORs one dirty bit (draft 0x1, checked 0x2,
 * callback 0x4, editing 0x8, position 0x10), notifies its property id and requests a rebind;
 * invalidateAll sets 0x20. executeBindings takes the mask once and updates only the views whose
 * inputs changed: draft text and image, check state, and the editing layout. Three click listeners
 * with source ids 1 to 3 converge in _internalCallbackOnClick, which calls the callback's first,
 * second or third action with the current draft and position.
 */
package com.valvotra.app.smartprint.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.valvotra.app.smartprint.R;

public class ItemDraftsViewBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These two views have no binding expressions, so they are registered by id into slots 6
        // and 7.
        sViewsWithIds.put(R.id.v_white, 6);
        sViewsWithIds.put(R.id.guideline, 7);
    }
    // views
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    public final android.support.constraint.Guideline guideline;
    @NonNull
    public final android.widget.ImageView thumbnail;
    @NonNull
    public final android.widget.ImageView actionIcon;
    @NonNull
    private final android.support.v7.widget.CardView mRootCard;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView timeText;
    @NonNull
    public final android.view.View vWhite;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.model.printer.DraftsList mDraft;
    @Nullable
    private boolean mChecked;
    @Nullable
    private int mPosition;
    @Nullable
    private com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler mDraftsCallback;
    @Nullable
    private boolean mEditing;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mActionIconClickListener;
    @Nullable
    private final android.view.View.OnClickListener mCheckBoxClickListener;
    @Nullable
    private final android.view.View.OnClickListener mRootClickListener;

    /**
     * Every bit starts set; invalidateAll replaces the mask with 0x20 at the end of construction.
     */
    private long mDirtyFlags = -1L;

    public ItemDraftsViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: 0 card, 1 thumbnail, 2 name, 3 action icon, 4 time, 5 check box, 6 vWhite,
        // 7 guideline. Slots 6 and 7 come from the id table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.checkBox = (android.widget.CheckBox) bindings[5];
        this.checkBox.setTag(null);
        // The guideline and vWhite are mapped by id only, so unlike the tagged views their tags
        // are not cleared.
        this.guideline = (android.support.constraint.Guideline) bindings[7];
        this.thumbnail = (android.widget.ImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.actionIcon = (android.widget.ImageView) bindings[3];
        this.actionIcon.setTag(null);
        this.mRootCard = (android.support.v7.widget.CardView) bindings[0];
        this.mRootCard.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.timeText = (android.widget.TextView) bindings[4];
        this.timeText.setTag(null);
        this.vWhite = (android.view.View) bindings[6];
        setRootTag(root);
        // listeners
        mActionIconClickListener = new OnClickListener(this, 2);
        mCheckBoxClickListener = new OnClickListener(this, 3);
        mRootClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-rebind bit, one above the five per-variable bits, 0x1 through
                // 0x10.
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
        // Ids 5, 3, 1, 4 and 6 select draft, checked, callback, editing and position. Any other id
        // returns false and changes nothing.
        boolean variableSet = true;
        if (5 == variableId) {
            setDraft((com.valvotra.app.smartprint.model.printer.DraftsList) variable);
        }
        else if (3 == variableId) {
            // Unboxing casts, so a null or wrongly typed object for ids 3, 4 or 6 throws.
            setChecked((boolean) variable);
        }
        else if (1 == variableId) {
            setDraftsCallback((com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler) variable);
        }
        else if (4 == variableId) {
            setEditing((boolean) variable);
        }
        else if (6 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDraft(@Nullable com.valvotra.app.smartprint.model.printer.DraftsList Draft) {
        this.mDraft = Draft;
        // Every setter ORs its own bit, so several changes made before one pass are all applied in
        // that pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.model.printer.DraftsList getDraft() {
        return mDraft;
    }
    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public boolean isChecked() {
        return mChecked;
    }
    public void setDraftsCallback(@Nullable com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler DraftsCallback) {
        this.mDraftsCallback = DraftsCallback;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler getDraftsCallback() {
        return mDraftsCallback;
    }
    public void setEditing(boolean Editing) {
        this.mEditing = Editing;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public boolean isEditing() {
        return mEditing;
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Position has its own bit, 0x10, but no block in executeBindings tests it. The value
        // reaches callers only through the click handlers, which read mPosition at click time.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvotra.app.smartprint.model.printer.DraftsList draft = mDraft;
        float draftsViewNameTvPaddingLeft = 0;
        java.lang.String draftPic = null;
        boolean checked = mChecked;
        com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler draftsCallback = mDraftsCallback;
        boolean editing = mEditing;
        java.lang.String draftTime = null;
        int position = mPosition;
        int draftsViewCheckboxVisibility = 0;
        float draftsViewTimeTvPaddingLeft = 0;
        java.lang.String draftName = null;

        // 0x21 is a draft change or a full pass. Only then are pic, time and name re-read; a null
        // draft leaves all three null.
        if ((dirtyFlags & 0x21L) != 0) {



                if (draft != null) {
                    // read draft.pic
                    draftPic = draft.pic;
                    // read draft.Time
                    draftTime = draft.getTime();
                    // read draft.name
                    draftName = draft.name;
                }
        }
        // 0x28 is an editing change or a full pass. Setting only checked (0x2) skips the layout
        // recomputation entirely.
        if ((dirtyFlags & 0x28L) != 0) {
            if((dirtyFlags & 0x28L) != 0) {
                // The bits 0x40 through 0x800 are ORed only into the local copy, never into
                // mDirtyFlags, so they do not outlive this pass.
                if(editing) {
                        dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                }
            }


                // read editing ? @dimen/dp_0 : @dimen/dp_20
                draftsViewNameTvPaddingLeft = editing ? this.nameText.getResources().getDimension(R.dimen.dp_0) : this.nameText.getResources().getDimension(R.dimen.dp_20);
                // read editing ? @dimen/dp_0 : @dimen/dp_20
                draftsViewTimeTvPaddingLeft = editing ? this.timeText.getResources().getDimension(R.dimen.dp_0) : this.timeText.getResources().getDimension(R.dimen.dp_20);
                // read editing ? View.VISIBLE : View.GONE
                draftsViewCheckboxVisibility = editing ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0x22 is a checked change or a full pass. Changing checked alone touches only the box
        // state.
        if ((dirtyFlags & 0x22L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        // Listeners are attached on the full pass only. They read the fields when clicked, so a
        // later callback change (0x4) needs no rebinding and no block tests it.
        if ((dirtyFlags & 0x20L) != 0) {

            this.checkBox.setOnClickListener(mCheckBoxClickListener);
            this.actionIcon.setOnClickListener(mActionIconClickListener);
            this.mRootCard.setOnClickListener(mRootClickListener);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // Visibility and padding are applied together, under the same 0x28 test that computed
            // them.
            this.checkBox.setVisibility(draftsViewCheckboxVisibility);
            android.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.nameText, draftsViewNameTvPaddingLeft);
            android.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.timeText, draftsViewTimeTvPaddingLeft);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // The pic string, possibly null, is handed to ImageLoader.bindImage together with the
            // thumbnail view.
            com.valvotra.app.smartprint.mvp.bind.ImageLoader.bindImage(this.thumbnail, draftPic);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, draftName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, draftTime);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Source 1 is the card and calls onFirstAction, source 2 is the action icon and calls
        // onSecondAction, and source 3 is the check box and calls onThirdAction. Each case reads
        // the fields at click time.
        switch(sourceId) {
            case 1: {
                // draft
                com.valvotra.app.smartprint.model.printer.DraftsList draft = mDraft;
                // position
                int position = mPosition;
                // draftsCallback
                com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler draftsCallback = mDraftsCallback;
                // draftsCallback != null
                boolean draftsCallbackJavaLangObjectNull = false;



                // A null callback makes the click a no-op. The draft, by contrast, is passed on
                // even when it is null.
                draftsCallbackJavaLangObjectNull = (draftsCallback) != (null);
                if (draftsCallbackJavaLangObjectNull) {


                    draftsCallback.onFirstAction(draft, position);
                }
                break;
            }
            case 2: {
                // draft
                com.valvotra.app.smartprint.model.printer.DraftsList draft = mDraft;
                // position
                int position = mPosition;
                // draftsCallback
                com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler draftsCallback = mDraftsCallback;
                // draftsCallback != null
                boolean draftsCallbackJavaLangObjectNull = false;



                draftsCallbackJavaLangObjectNull = (draftsCallback) != (null);
                if (draftsCallbackJavaLangObjectNull) {


                    draftsCallback.onSecondAction(draft, position);
                }
                break;
            }
            case 3: {
                // draft
                com.valvotra.app.smartprint.model.printer.DraftsList draft = mDraft;
                // position
                int position = mPosition;
                // draftsCallback
                com.valvotra.app.smartprint.mvp.ui.editor.DraftsActionHandler draftsCallback = mDraftsCallback;
                // draftsCallback != null
                boolean draftsCallbackJavaLangObjectNull = false;



                draftsCallbackJavaLangObjectNull = (draftsCallback) != (null);
                if (draftsCallbackJavaLangObjectNull) {


                    draftsCallback.onThirdAction(draft, position);
                }
                break;
            }
        }
    }
    @NonNull
    public static ItemDraftsViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDraftsViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates item_drafts_view into the given parent and hands back its
        // binding.
        return android.databinding.DataBindingUtil.<ItemDraftsViewBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.item_drafts_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDraftsViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDraftsViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then routes through bind so the tag check applies.
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.item_drafts_view, null, false), bindingComponent);
    }
    @NonNull
    public static ItemDraftsViewBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDraftsViewBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Requires the tag "layout/item_drafts_view_0". A root already bound here has a null tag
        // and is rejected with a RuntimeException showing that tag.
        if (!"layout/item_drafts_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDraftsViewBinding(bindingComponent, view);
    }
}
