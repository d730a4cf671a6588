/*
 * Binds one row of the item_template_main layout to a TemplateListData entry. It shows the
 * template's name, loads the thumbnail through ImageLoader.bindImg keyed by the row position, and
 * forwards a click on the row to an ItemActionHandler with the template. Setters store a value,
 * set a dirty bit and request a rebind; executeBindings takes and clears the bits under the lock
 * and refreshes only the affected views. Bit 0x8 is the full-refresh bit set by invalidateAll, and
 * it is the only bit that attaches the click listener. The static inflate and bind methods create
 * instances after checking the root's layout tag.
 */
package com.valvotra.app.smartprint.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;

public class ItemTemplateMainBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the status image has no binding expression, and this entry places it in slot 3 so the
     * constructor can read it.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_template_main_status, 3);
    }
    // views
    @NonNull
    public final android.widget.ImageView thumbImage;
    @NonNull
    public final android.widget.ImageView statusImage;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView nameText;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.model.template.TemplateListData templateData;
    @Nullable
    private com.valvotra.app.smartprint.mvp.bind.ItemActionHandler actionHandler;
    @Nullable
    private int mPosition;
    // dirty flags, see the flag mapping below
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener onItemClickListener;

    /**
     * mapBindings fills four slots: 0 for the root, 1 for the thumbnail, 2 for the name and 3 for
     * the status image. The bound views get their tag cleared, and the closing invalidateAll makes
     * the first pass fill everything.
     */
    public ItemTemplateMainBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.thumbImage = (android.widget.ImageView) bindings[1];
        this.thumbImage.setTag(null);
        this.statusImage = (android.widget.ImageView) bindings[3];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        onItemClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Sets only 0x8. The name mask (0x9), the image mask (0xc) and the listener mask (0x8) all
     * include it, so a full pass touches every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Ids 5, 1 and 6 select templateData, actionHandler and position. Any other id changes nothing
     * and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setTemplateData((com.valvotra.app.smartprint.model.template.TemplateListData) variable);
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

    /**
     * Bit 0x1 makes the next pass re-read templateData.name and set the name text.
     */
    public void setTemplateData(@Nullable com.valvotra.app.smartprint.model.template.TemplateListData templateData) {
        this.templateData = templateData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.model.template.TemplateListData getTemplateData() {
        return templateData;
    }
    /**
     * Bit 0x2 is never tested in executeBindings; the click callback reads the handler field when
     * the click happens.
     */
    public void setActionHandler(@Nullable com.valvotra.app.smartprint.mvp.bind.ItemActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.valvotra.app.smartprint.mvp.bind.ItemActionHandler getActionHandler() {
        return actionHandler;
    }
    /**
     * Bit 0x4 reloads the thumbnail. For example, setPosition(3) leaves only 0x4 set: 0x4 & 0x9 is
     * zero, so the name is skipped; 0x4 & 0xc reloads the image for position 3; the listener is
     * left alone.
     */
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public int getPosition() {
        return mPosition;
    }

    /**
     * No observable fields are registered, so there is nothing to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the mask together under the lock keeps bits set by setters during
        // this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvotra.app.smartprint.model.template.TemplateListData templateData = this.templateData;
        com.valvotra.app.smartprint.mvp.bind.ItemActionHandler actionHandler = this.actionHandler;
        int position = mPosition;
        java.lang.String templateDataName = null;

        if ((dirtyFlags & 0x9L) != 0) {



                // A null templateData leaves the name null, and the text view receives that null.
                if (templateData != null) {
                    // read templateData.name
                    templateDataName = templateData.name;
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.valvotra.app.smartprint.mvp.bind.ImageLoader.bindImg(this.thumbImage, mPosition);
        }
        // The listener never changes, so it is attached only on a full refresh.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(onItemClickListener);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, templateDataName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // templateData
        com.valvotra.app.smartprint.model.template.TemplateListData templateData = this.templateData;
        // actionHandler
        com.valvotra.app.smartprint.mvp.bind.ItemActionHandler actionHandler = this.actionHandler;
        // actionHandler != null
        boolean actionHandlerJavaLangObjectNull = false;



        // Only one listener exists, so sourceId is not consulted. The click is ignored when no
        // handler is set, and only the template, not the position, reaches the handler.
        actionHandlerJavaLangObjectNull = (actionHandler) != (null);
        if (actionHandlerJavaLangObjectNull) {


            actionHandler.onItemClick(templateData);
        }
    }

    @NonNull
    public static ItemTemplateMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemTemplateMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemTemplateMainBinding>inflate(inflater, com.valvotra.app.smartprint.R.layout.item_template_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemTemplateMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then goes through bind so the layout tag is
     * checked.
     */
    @NonNull
    public static ItemTemplateMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.valvotra.app.smartprint.R.layout.item_template_main, null, false), bindingComponent);
    }
    @NonNull
    public static ItemTemplateMainBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException that names the tag found when the view's tag is not this layout's
     * root marker.
     */
    @NonNull
    public static ItemTemplateMainBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/item_template_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTemplateMainBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): templateData
        flag 1 (0x2L): actionHandler
        flag 2 (0x4L): position
        flag 3 (0x8L): null
    flag mapping end*/
}
