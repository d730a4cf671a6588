/*
 * Binds one single-line notice row made of an icon and a title, with a status icon and an unread
 * tip that are exposed but not bound. The constructor maps five layout views, attaches nothing
 * yet, and calls invalidateAll so the first pass sets up everything. setData, setHandler and
 * setPosition each store a value, mark a bit in mDirtyFlags and request a rebind. executeBindings
 * clears the bits under the lock and, for a data change or full rebind, loads the icon through
 * ImageLoader and sets the title. Taps on the root layout forward the current data and position to
 * the handler.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.common.ui.view.drop.DropFake;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.notice.NoticeTypeData;
import com.valvotra.app.smartprint.mvp.bind.ImageLoader;
import com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler;
import com.valvotra.app.smartprint.view.RoundedImageView;

public class ItemNoticeSingleLineBinding extends ViewDataBinding implements OnClickListener.Listener
{
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static
    {
        sViewsWithIds = new SparseIntArray();
        // Views without bound expressions and their slots: the status icon goes to 3 and the
        // unread tip to 4, so mapBindings can place them by id.
        sViewsWithIds.put(R.id.iv_notice_main_status, 3);
        sViewsWithIds.put(R.id.notice_unread_number_tip, 4);
    }

    @NonNull
    public final RoundedImageView icon;
    /**
     * The root layout is a public field here and is the view that receives the click listener.
     */
    @NonNull
    public final ConstraintLayout mRoot;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView title;
    @NonNull
    public final DropFake unreadTip;
    /**
     * The listener with source id 1, set on the root during a full rebind. It routes taps to
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback;
    private NoticeTypeData mData;
    private ItemPositionActionHandler mHandler;
    private int mPosition;
    private long mDirtyFlags = -1;


    public ItemNoticeSingleLineBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 5-slot array: 0 root, 1 icon, 2 title, 3 statusIcon, 4 unreadTip, matching the
        // casts that follow.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.icon = (RoundedImageView) bindings[1];
        this.icon.setTag(null);
        this.statusIcon = (ImageView) bindings[3];
        this.unreadTip = (DropFake) bindings[4];
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough for a complete pass: it satisfies the 0x8 listener test, and
                // 0x8 & 0x9 = 0x8 satisfies the icon and title test.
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
        // Ids 5, 1 and 6 map to data, handler and position, and other ids return false. A null
        // value for id 6 fails when it is unboxed to int.
        if (5 == variableId) {
            setData((NoticeTypeData) variable);
        }else if (1 == variableId) {
            setHandler((ItemPositionActionHandler) variable);
        }else if (6 == variableId) {
            setPosition((Integer)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable NoticeTypeData data) {
        mData = data;
        synchronized(this) {
            // Bit 0x1 makes the next pass re-read miniIconsUrl and notifyTitle.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public NoticeTypeData getData() {
        return mData;
    }


    public void setHandler(@Nullable ItemPositionActionHandler handler) {
        mHandler = handler;
        synchronized(this) {
            // 0x2 & 0x9 = 0 and 0x2 & 0x8 = 0, so a new handler triggers no view update. It is
            // read fresh when a tap happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public ItemPositionActionHandler getHandler() {
        return mHandler;
    }

    public void setPosition(int position) {
        mPosition = position;
        synchronized(this) {
            // Bit 0x4 drives no view. The stored position reaches only onItemClick.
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
        // bindings
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and reset atomically with respect to the setters, so no
            // dirty bit set in between is dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataMiniIconsUrl = null;
        java.lang.String dataNotifyTitle = null;
        NoticeTypeData data = mData;
        ItemPositionActionHandler handler = mHandler;
        int position = mPosition;

        // Data is read only when bit 0x1 or 0x8 is set. A null data leaves both strings null, and
        // the icon and title are then bound with null.
        if ((dirtyFlags & 0x9L) != 0) {

            if (data != null) {
                // read data.miniIconsUrl
                dataMiniIconsUrl = data.miniIconsUrl;
                // read data.notifyTitle
                dataNotifyTitle = data.notifyTitle;
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener is attached once per full rebind. It does not depend on data or
            // handler, which the callback reads at tap time.
            this.mRoot.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            ImageLoader.bindImage(this.icon, dataMiniIconsUrl);
            TextViewBindingAdapter.setText(this.title, dataNotifyTitle);
        }
    }

    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // data
        NoticeTypeData data = mData;
        // position
        int position = mPosition;
        // handler
        ItemPositionActionHandler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        handlerJavaLangObjectNull = (handler) != (null);
        // A missing handler makes the tap a no-op. Otherwise the handler gets the data, which may
        // be null, and the last stored position.
        if (handlerJavaLangObjectNull) {




            handler.onItemClick(data, position);
        }
    }

    @NonNull
    public static ItemNoticeSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNoticeSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemNoticeSingleLineBinding>inflate(inflater, R.layout.item_notice_single_line, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemNoticeSingleLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNoticeSingleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and then validates the root tag in bind.
        return bind(inflater.inflate(R.layout.item_notice_single_line, null, false), bindingComponent);
    }

    @NonNull
    public static ItemNoticeSingleLineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNoticeSingleLineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not exactly this layout's tag string, including a view with no tag,
        // causes a RuntimeException that reports the tag found.
        if (!"layout/item_notice_single_line_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNoticeSingleLineBinding(bindingComponent, view);
    }
}
