/*
 * Binds one notice row that shows an avatar, a title and an optional subtitle. It maps nine layout
 * views into public fields and holds a NoticeTypeData, an ItemPositionActionHandler and a
 * position. Setters mark bits in mDirtyFlags and request a rebind. executeBindings reads data only
 * when the data bit or the full-rebind bit is set, loads the avatar through ImageLoader, sets both
 * texts, and shows or hides the subtitle from data.isShowSubTitle(). Taps are caught on the inner
 * clickArea layout rather than the root, and they forward the current data and position to the
 * handler.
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
import com.valvotra.app.smartprint.view.CircleImageView;

public class ItemNoticeDoubleLineBinding extends ViewDataBinding implements OnClickListener.Listener
{
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static
    {
        sViewsWithIds = new SparseIntArray();
        // Ids without bound expressions and their slots: the padding view 5, status icon 6, unread
        // tip 7 and top divider 8. Slots 0 to 4 are the bound views.
        sViewsWithIds.put(R.id.first_item_padding_top, 5);
        sViewsWithIds.put(R.id.iv_notice_activity_status, 6);
        sViewsWithIds.put(R.id.notice_activity_unread_number_tip, 7);
        sViewsWithIds.put(R.id.top_divider, 8);
    }

    @NonNull
    public final CircleImageView avatar;
    @NonNull
    public final ConstraintLayout clickArea;
    @NonNull
    public final View firstItemPadding;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final View topDivider;
    @NonNull
    public final TextView title;
    @NonNull
    public final DropFake unreadTip;
    /**
     * The listener with source id 1 that is attached to clickArea. Its taps go to
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback;
    private NoticeTypeData mData;
    @NonNull
    private final ConstraintLayout mRoot;
    private ItemPositionActionHandler mHandler;
    private int mPosition;
    private long mDirtyFlags = -1;


    public ItemNoticeDoubleLineBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 9-slot array: 0 root, 1 clickArea, 2 avatar, 3 title, 4 subTitle, 5 to 8 as
        // listed in sViewsWithIds. The casts below depend on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.firstItemPadding = (View) bindings[5];
        this.avatar = (CircleImageView) bindings[2];
        this.avatar.setTag(null);
        this.statusIcon = (ImageView) bindings[6];
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.clickArea = (ConstraintLayout) bindings[1];
        this.clickArea.setTag(null);
        this.unreadTip = (DropFake) bindings[7];
        this.topDivider = (View) bindings[8];
        this.title = (TextView) bindings[3];
        this.title.setTag(null);
        this.subTitle = (TextView) bindings[4];
        this.subTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit. It also falls inside the 0x9 test, so the next pass
                // reloads the avatar, texts and subtitle visibility and attaches the click
                // listener.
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
        // Ids 5, 1 and 6 select data, handler and position, and anything else returns false. The
        // position value is unboxed, so a null Integer throws NullPointerException.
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
            // Bit 0x1 makes executeBindings re-read every field of the data on the next pass.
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
            // Bit 0x2 fails both tests in executeBindings (0x2 & 0x9 = 0), so a handler change
            // redraws nothing. The click callback reads the handler when a tap happens.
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
            // Bit 0x4 also misses the 0x9 test, so no view shows the position. It matters only as
            // the second argument to onItemClick.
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
            // The flags are taken and cleared together under the lock, so bits set by a concurrent
            // setter land in the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvotra.app.smartprint.model.notice.NoticeTypeData data = mData;
        java.lang.String dataMiniIconsUrl = null;
        boolean dataShowSubTitle = false;
        java.lang.String dataSubTitle = null;
        java.lang.String dataNotifyTitle = null;
        ItemPositionActionHandler handler = mHandler;
        int position = mPosition;
        int dataShowSubTitleViewVISIBLEViewGONE = 0;

        // Reads the data only for a data change (0x1) or a full rebind (0x8). If data is null,
        // every local keeps its default: null strings and false for showSubTitle.
        if ((dirtyFlags & 0x9L) != 0) {

            if (data != null) {
                // read data.miniIconsUrl
                dataMiniIconsUrl = data.miniIconsUrl;
                // read data.showSubTitle
                dataShowSubTitle = data.isShowSubTitle();
                // read data.subTitle
                dataSubTitle = data.subTitle;
                // read data.notifyTitle
                dataNotifyTitle = data.notifyTitle;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (dataShowSubTitle) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read data.showSubTitle ? View.VISIBLE : View.GONE
                dataShowSubTitleViewVISIBLEViewGONE = ((dataShowSubTitle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener goes on clickArea only during a full rebind, since mCallback is fixed
            // for the life of this binding.
            this.clickArea.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // All four updates run under the same 0x9 test, so the avatar, texts and subtitle
            // visibility always come from one snapshot of the data.
            ImageLoader.bindImage(this.avatar, dataMiniIconsUrl);
            TextViewBindingAdapter.setText(this.subTitle, dataSubTitle);
            TextViewBindingAdapter.setText(this.title, dataNotifyTitle);
            this.subTitle.setVisibility(dataShowSubTitleViewVISIBLEViewGONE);
        }
    }

    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        ItemPositionActionHandler handler = mHandler;
        // data
        com.valvotra.app.smartprint.model.notice.NoticeTypeData data = mData;
        // position
        int position = mPosition;



        handlerJavaLangObjectNull = (handler) != (null);
        // If no handler is set the tap is dropped. Otherwise data, which may be null, is passed
        // with the position as last set.
        if (handlerJavaLangObjectNull) {




            handler.onItemClick(data, position);
        }
    }

    @NonNull
    public static ItemNoticeDoubleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNoticeDoubleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemNoticeDoubleLineBinding>inflate(inflater, R.layout.item_notice_double_line, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemNoticeDoubleLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNoticeDoubleLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_notice_double_line, null, false), bindingComponent);
    }

    @NonNull
    public static ItemNoticeDoubleLineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNoticeDoubleLineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root view without this layout's exact tag string, including an untagged one, throws
        // a RuntimeException that shows the tag it found.
        if (!"layout/item_notice_double_line_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNoticeDoubleLineBinding(bindingComponent, view);
    }
}
