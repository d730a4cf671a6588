/*
 * Binds one user-header list item's views to three inputs: a UserHomeData, a
 * DefaultUserHomeHandler and a list position. Each setter stores its value, sets a dirty bit under
 * the object lock and requests a rebind. executeBindings then takes and clears those bits, derives
 * texts, drawables, colour and visibility from the data, and pushes them into the views. Six
 * OnClickListener objects route taps by numeric id into _internalCallbackOnClick, which reads the
 * current data, position and handler at tap time. The static inflate and bind methods build an
 * instance, and only a root view carrying the item_user_head layout tag is accepted.
 */
package com.valvotra.app.smartprint.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.valvotra.app.smartprint.R;

/**
 * Implements OnClickListener.Listener so that every wired view's tap comes back into
 * _internalCallbackOnClick with the id that its listener was created with.
 */
public class ItemUserHeadBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener
{

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression, mapped to binding slots 11 to 17 so
        // that mapBindings can still expose them as fields; slots 0 to 10 hold the views that get
        // data or listeners.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 11);
        sViewsWithIds.put(R.id.guideline2, 12);
        sViewsWithIds.put(R.id.v_line2, 13);
        sViewsWithIds.put(R.id.v_line, 14);
        sViewsWithIds.put(R.id.cl_no_work, 15);
        sViewsWithIds.put(R.id.iv_empty, 16);
        sViewsWithIds.put(R.id.tv_empty, 17);
    }
    // views
    @NonNull
    public final android.support.constraint.ConstraintLayout clNoWork;
    @NonNull
    public final android.view.View guideline;
    @NonNull
    public final android.support.constraint.Guideline guideline2;
    @NonNull
    public final android.widget.ImageView ivBackground;
    @NonNull
    public final com.valvotra.app.smartprint.view.CircleImageView civAvatar;
    @NonNull
    public final android.widget.ImageView ivEmpty;
    @NonNull
    public final android.widget.ImageView ivSex;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.TextView tvDesc;
    @NonNull
    public final android.widget.TextView tvEmpty;
    @NonNull
    public final android.widget.TextView tvFans;
    @NonNull
    public final android.widget.TextView tvFansLabel;
    @NonNull
    public final android.widget.TextView tvFocus;
    @NonNull
    public final android.widget.TextView tvFocusLabel;
    @NonNull
    public final android.widget.TextView tvFocusNum;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.view.View vLine;
    @NonNull
    public final android.view.View vLine2;
    // variables
    @Nullable
    private com.valvotra.app.smartprint.model.template.UserHomeData mData;
    @Nullable
    private com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler mListener;
    /**
     * Not read by executeBindings; only the item click (id 1) uses it, passed to onHomeItemClick.
     */
    @Nullable
    private int mPosition;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mFocusClickListener;
    @Nullable
    private final android.view.View.OnClickListener mFansClickListener;
    @Nullable
    private final android.view.View.OnClickListener mItemClickListener;
    @Nullable
    private final android.view.View.OnClickListener mFocusLabelClickListener;
    @Nullable
    private final android.view.View.OnClickListener mFansLabelClickListener;
    @Nullable
    private final android.view.View.OnClickListener mFocusNumClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemUserHeadBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills an 18-entry array in which slot indexes match the casts below; for example
        // bindings[3] must be the CircleImageView, or the cast throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.clNoWork = (android.support.constraint.ConstraintLayout) bindings[15];
        this.guideline = (android.view.View) bindings[11];
        this.guideline2 = (android.support.constraint.Guideline) bindings[12];
        this.ivBackground = (android.widget.ImageView) bindings[1];
        // Clears the binding tag that was used to locate the view, so that the view's tag is free
        // afterwards.
        this.ivBackground.setTag(null);
        this.civAvatar = (com.valvotra.app.smartprint.view.CircleImageView) bindings[3];
        this.civAvatar.setTag(null);
        this.ivEmpty = (android.widget.ImageView) bindings[16];
        this.ivSex = (android.widget.ImageView) bindings[4];
        this.ivSex.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc = (android.widget.TextView) bindings[6];
        this.tvDesc.setTag(null);
        this.tvEmpty = (android.widget.TextView) bindings[17];
        this.tvFans = (android.widget.TextView) bindings[9];
        this.tvFans.setTag(null);
        this.tvFansLabel = (android.widget.TextView) bindings[10];
        this.tvFansLabel.setTag(null);
        this.tvFocus = (android.widget.TextView) bindings[2];
        this.tvFocus.setTag(null);
        this.tvFocusLabel = (android.widget.TextView) bindings[8];
        this.tvFocusLabel.setTag(null);
        this.tvFocusNum = (android.widget.TextView) bindings[7];
        this.tvFocusNum.setTag(null);
        this.tvName = (android.widget.TextView) bindings[5];
        this.tvName.setTag(null);
        this.vLine = (android.view.View) bindings[14];
        this.vLine2 = (android.view.View) bindings[13];
        // Stores this binding on the root view so that a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mFocusClickListener = new OnClickListener(this, 2);
        // The second argument is the id that _internalCallbackOnClick switches on: 1 item click, 2
        // edit, 3 and 4 report, 5 and 6 block; which view gets which id is decided at the listener
        // wiring near the end of executeBindings.
        mFansClickListener = new OnClickListener(this, 6);
        mItemClickListener = new OnClickListener(this, 1);
        mFocusLabelClickListener = new OnClickListener(this, 4);
        mFansLabelClickListener = new OnClickListener(this, 5);
        mFocusNumClickListener = new OnClickListener(this, 3);
        // Marks everything stale so that the first executeBindings both fills the views and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with exactly 0x8; since both the 0x9 data mask and the
                // 0x8 listener mask include this bit, one pass refreshes every bound view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x2 and 0x4 bits that no branch of executeBindings acts
            // on, counts as pending until the next pass clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable)  {
        // Maps binding variable ids to setters: 5 data, 1 listener, 6 position; any other id
        // returns false and stores nothing.
        boolean variableSet = true;
        if (5 == variableId) {
            setData((com.valvotra.app.smartprint.model.template.UserHomeData) variable);
        }
        else if (1 == variableId) {
            setListener((com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler) variable);
        }
        else if (6 == variableId) {
            // The value for id 6 must be a non-null Integer, since it is unboxed for setPosition.
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@android.support.annotation.Nullable com.valvotra.app.smartprint.model.template.UserHomeData Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 marks data as changed; together with 0x8 it forms the 0x9 mask that guards
            // all data-driven view updates.
            mDirtyFlags |= 0x1L;
        }
        // Property id 5 matches the id that setVariable accepts for data.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.valvotra.app.smartprint.model.template.UserHomeData getData() {
        return mData;
    }
    public void setListener(@android.support.annotation.Nullable com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 is tested by no branch of executeBindings, so a new handler changes no view;
            // the click listeners read mListener only when a tap happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler getListener() {
        return mListener;
    }
    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x4 likewise updates no view; the position only reaches the handler on an item
            // click.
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
        // Always false because the binding observes no observable fields, matching the zero passed
        // to the superclass constructor.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the dirty bits under the lock, so a setter that runs during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvotra.app.smartprint.model.template.UserHomeData data = mData;
        java.lang.String dataFans = null;
        java.lang.String dataPic = null;
        java.lang.String dataDes = null;
        android.graphics.drawable.Drawable ivSexDrawable = null;
        java.lang.String tvFocusText = null;
        java.lang.String dataFocusNum = null;
        java.lang.String notFollowedText = null;
        android.graphics.drawable.Drawable tvFocusBackground = null;
        // first holds data.focus == 3, later whether the focus button is shown
        boolean tvFocusShown = false;
        android.graphics.drawable.Drawable notFollowedBackground = null;
        com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
        int position = mPosition;
        boolean dataFocusOneOrTwo = false;
        java.lang.String dataBg;
        int tvFocusTextColor;
        boolean dataSexZero;
        int dataSex;
        java.lang.String dataName;
        boolean dataFocusTwo;
        boolean dataFocusOne;
        int dataFocus;

        // Entered when data changed (0x1) or everything was invalidated (0x8).
        if ((dirtyFlags & 0x9L) != 0) {
            // read data
            if (data != null) {
                // read data.fans
                dataFans = data.getFans();
                // read data.pic
                dataPic = data.pic;
                // read data.des
                dataDes = data.des;
                // read data.focusNum
                dataFocusNum = data.getFocusNum();
                // read data.bg
                dataBg = data.bg;
                // read data.focus
                dataFocus = data.focus;
                // read data.sex
                dataSex = data.getSex();
                // read data.name
                dataName = data.name;
            } else {
                // With null data, focus and sex read as 0: the focus button ends up GONE and the
                // sex icon becomes the men drawable, while names and images are bound as null.
                dataName = null;
                dataBg = null;
                dataFocus = 0;
                dataSex = 0;
            }


            // read data.focus == 2
            dataFocusTwo = dataFocus == 2;
            // read data.focus == 1
            dataFocusOne = dataFocus == 1;
            // read data.sex == 0
            dataSexZero = dataSex == 0;
            // Records which way data.focus == 2 went, 0x200/0x2000/0x20000 when true and
            // 0x100/0x1000/0x10000 when false, so later blocks test bits instead of re-evaluating
            // the comparison.
            if ((dirtyFlags & 0x9L) != 0) {
                if(dataFocusTwo)
                    dirtyFlags |= 0x200L | 0x2000L | 0x20000L;
                else
                    dirtyFlags |= 0x100L | 0x1000L | 0x10000L;
            }
            // On the non-2 background path, 0x8000 marks focus 1 and 0x4000 marks the not-followed
            // case whose background is built further down.
            if((dirtyFlags & 0x10000L) != 0) {

                    if(dataFocusOne)
                        dirtyFlags |= 0x8000L;
                    else
                        dirtyFlags |= 0x4000L;
            }
            // On the non-2 text path, 0x800000 marks focus 1 and 0x400000 marks the not-followed
            // case whose text is built further down.
            if((dirtyFlags & 0x100L) != 0) {

                    if(dataFocusOne)
                        dirtyFlags |= 0x800000L;
                    else
                        dirtyFlags |= 0x400000L;
            }
            if((dirtyFlags & 0x9L) != 0) {

                    if(dataFocusOne)
                        dirtyFlags |= 0x2000000L;
                    else
                        dirtyFlags |= 0x1000000L;
            }
            // 0x40 is set only for a non-zero sex, which is what lets the women-icon block run.
            if((dirtyFlags & 0x9L) != 0) {

                    if(dataSexZero)
                        dirtyFlags |= 0x80L;
                    else
                        dirtyFlags |= 0x40L;
            }

            // White text on the blue button for focus 2, the default name colour for every other
            // value.
            tvFocusTextColor = dataFocusTwo ? getColorFromResource(tvFocus, R.color.white) : getColorFromResource(tvFocus, R.color.tv_color_name_default);
        } else {
            // Nothing data-driven changed, so every derived value stays at its default and the
            // view update block below is skipped.
            dataFocusNum = null;
            dataPic = null;
            dataFans = null;
            dataBg = null;
            tvFocusTextColor = 0;
            dataDes = null;
            dataSexZero = false;
            dataName = null;
            dataSex = 0;
            dataFocus = 0;
            dataFocusTwo = false;
            dataFocusOne = false;
        }
        // Runs only when focus is neither 1 nor 2, since 0x4000 and 0x400000 are set only on that
        // path; data.focus is re-read here from data.
        if ((dirtyFlags & 0x404000L) != 0) {
            // read data.focus
            if (data != null) {
                dataFocus = data.focus;
            }


            // read data.focus == 3
            tvFocusShown = dataFocus == 3;
            // Records which way focus == 3 went; for example focus 3 sets 0x800 and 0x80000, focus
            // 0 sets 0x400 and 0x40000.
            if((dirtyFlags & 0x400000L) != 0) {

                    if(tvFocusShown)
                        dirtyFlags |= 0x800L;
                    else
                        dirtyFlags |= 0x400L;
            }
            if((dirtyFlags & 0x4000L) != 0) {

                    if(tvFocusShown)
                        dirtyFlags |= 0x80000L;
                    else
                        dirtyFlags |= 0x40000L;
            }
            if((dirtyFlags & 0x400000L) != 0) {
                // Focus 3 gets recomment_item_focus_yn, while 0 or any other value outside 1 to 3
                // gets recomment_item_focus.
                notFollowedText = tvFocusShown ? tvFocus.getResources().getString(R.string.recomment_item_focus_yn) : tvFocus.getResources().getString(R.string.recomment_item_focus);
            }
            if((dirtyFlags & 0x4000L) != 0) {
                // Focus 3 gets the white-stroke button; other values outside 1 and 2 get the blue
                // button.
                notFollowedBackground = tvFocusShown ? getDrawableFromResource(tvFocus, R.drawable.btn_color_white_stroke) : getDrawableFromResource(tvFocus, R.drawable.btn_color_blue);
            }
        } else {
            // notFollowedBackground needs no reset here because it was initialised to null.
            notFollowedText = null;
        }
        android.graphics.drawable.Drawable womenSexDrawable;
        // Only reached for a non-zero sex: 1 yields ic_sex_women and any other value yields a null
        // icon, which clears the ImageView.
        if((dirtyFlags & 0x40L) != 0) {
            // read data.sex == 1
            boolean dataSexOne = dataSex == 1;
            if((dirtyFlags & 0x40L) != 0) {

                    if(dataSexOne)
                        dirtyFlags |= 0x8000000L;
                    else
                        dirtyFlags |= 0x4000000L;
            }


            womenSexDrawable = dataSexOne ? getDrawableFromResource(ivSex, R.drawable.ic_sex_women) : null;
        } else {
            womenSexDrawable = null;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // read data.focus == 1 || data.focus == 2
            dataFocusOneOrTwo = dataFocusOne || dataFocusTwo;
            // 0x20 when focus is 1 or 2, 0x10 otherwise; 0x10 gates the recheck of focus == 3
            // below.
            if((dirtyFlags & 0x9L) != 0) {

                    if(dataFocusOneOrTwo)
                        dirtyFlags |= 0x20L;
                    else
                        dirtyFlags |= 0x10L;
            }
        }
        // Sex 0 picks ic_sex_men before the women result is consulted; for example sex 0 gives
        // men, sex 1 gives women, sex 2 gives no icon.
        if ((dirtyFlags & 0x9L) != 0) {
            // read data.sex == 0 ? @drawable/ic_sex_men : womenSexDrawable
            ivSexDrawable = dataSexZero ? getDrawableFromResource(ivSex, R.drawable.ic_sex_men) : womenSexDrawable;
        }
        // For focus other than 2: focus 1 gives the white-stroke button, and otherwise the
        // not-followed background from above is used; null when the non-2 path was not taken.
        android.graphics.drawable.Drawable notFocusTwoBackground = ((dirtyFlags & 0x10000L) != 0)
                ? (dataFocusOne ? getDrawableFromResource(tvFocus, R.drawable.btn_color_white_stroke) : notFollowedBackground) : null;
        // For focus other than 2: focus 1 gives recomment_item_focus_y, and otherwise the
        // not-followed text from above is used.
        java.lang.String notFocusTwoText = ((dirtyFlags & 0x100L) != 0)
                ? (dataFocusOne ? tvFocus.getResources().getString(R.string.recomment_item_focus_y) : notFollowedText) : null;
        if ((dirtyFlags & 0x9L) != 0) {
            // Full mapping: focus 2 gives recomment_item_focus on blue, 1 gives
            // recomment_item_focus_y on white stroke, 3 gives recomment_item_focus_yn on white
            // stroke, and anything else gives recomment_item_focus on blue.
            tvFocusText = dataFocusTwo ? tvFocus.getResources().getString(R.string.recomment_item_focus) : notFocusTwoText;
            tvFocusBackground = dataFocusTwo ? getDrawableFromResource(tvFocus, R.drawable.btn_color_blue) : notFocusTwoBackground;
        }
        // For focus outside 1 and 2, tvFocusShown is set again from focus == 3, giving the same
        // value the earlier block computed.
        if ((dirtyFlags & 0x10L) != 0) {
            // read data.focus == 3
            tvFocusShown = dataFocus == 3;
            if((dirtyFlags & 0x400000L) != 0) {

                    if(tvFocusShown)
                        dirtyFlags |= 0x800L;
                    else
                        dirtyFlags |= 0x400L;
            }
            if((dirtyFlags & 0x4000L) != 0) {

                    if(tvFocusShown)
                        dirtyFlags |= 0x80000L;
                    else
                        dirtyFlags |= 0x40000L;
            }
        }
        int tvFocusVisibility;
        // visibility bindings
        if ((dirtyFlags & 0x9L) != 0) {
            // Focus 1 or 2 forces the button visible; otherwise tvFocusShown already holds focus
            // == 3.
            if (dataFocusOneOrTwo) {
                tvFocusShown = true;
            }
            if((dirtyFlags & 0x9L) != 0) {

                    if(tvFocusShown)
                        dirtyFlags |= 0x200000L;
                    else
                        dirtyFlags |= 0x100000L;
            }

            // For example focus 1, 2 or 3 gives VISIBLE, while focus 0 or null data gives GONE.
            tvFocusVisibility = tvFocusShown ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            // Never applied, because the view updates below share the same 0x9 guard.
            tvFocusVisibility = 0;
        }

        // Every data-driven view is written in one block, so any data change rewrites all of them,
        // including null values that clear a text or image.
        if ((dirtyFlags & 0x9L) != 0) {

            // Background and avatar URLs go through the app's ImageLoader helpers, and the avatar
            // uses its own method.
            com.valvotra.app.smartprint.mvp.bind.ImageLoader.bindImage(this.ivBackground, dataBg);
            com.valvotra.app.smartprint.mvp.bind.ImageLoader.bindAvatarImage(this.civAvatar, dataPic);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivSex, ivSexDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, dataDes);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvFans, dataFans);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvFocusNum, dataFocusNum);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvFocus, tvFocusBackground);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvFocus, tvFocusText);
            this.tvFocus.setTextColor(tvFocusTextColor);
            this.tvFocus.setVisibility(tvFocusVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, dataName);
        }
        // Listeners are attached only on a full invalidate, because each listener object is final
        // and reads the current fields when it fires, so it never needs re-attaching when data
        // changes.
        if ((dirtyFlags & 0x8L) != 0) {

            // Wiring: avatar to id 2 (edit), fans count to 5 and fans label to 6 (both block),
            // focus button to 1 (item click), focus label to 4 and focus count to 3 (both report).
            this.civAvatar.setOnClickListener(mFocusClickListener);
            this.tvFans.setOnClickListener(mFansLabelClickListener);
            this.tvFansLabel.setOnClickListener(mFansClickListener);
            this.tvFocus.setOnClickListener(mItemClickListener);
            this.tvFocusLabel.setOnClickListener(mFocusLabelClickListener);
            this.tvFocusNum.setOnClickListener(mFocusNumClickListener);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mData and mListener at tap time, and a null handler makes the tap do
        // nothing; ids outside 1 to 6 fall through silently.
        switch(sourceId) {
            case 1: {
                // data
                com.valvotra.app.smartprint.model.template.UserHomeData data = mData;
                // position
                int position = mPosition;
                // listener
                com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // The only callback that also gets the position, which is the value last
                    // passed to setPosition, or 0 if it was never set.
                    listener.onHomeItemClick(data, position);
                }
                break;
            }
            case 2: {
                // data
                com.valvotra.app.smartprint.model.template.UserHomeData data = mData;
                // listener
                com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Reached from a tap on the avatar.
                    listener.onHomeEdit(data);
                }
                break;
            }
            case 3: {
                // data
                com.valvotra.app.smartprint.model.template.UserHomeData data = mData;
                // listener
                com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Reached from a tap on the focus count view.
                    listener.onHomeReport(data);
                }
                break;
            }
            case 4: {
                // data
                com.valvotra.app.smartprint.model.template.UserHomeData data = mData;
                // listener
                com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Reached from a tap on the focus label, forwarding to the same report
                    // callback as id 3.
                    listener.onHomeReport(data);
                }
                break;
            }
            case 5: {
                // data
                com.valvotra.app.smartprint.model.template.UserHomeData data = mData;
                // listener
                com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Reached from a tap on the fans count view.
                    listener.onHomeBlock(data);
                }
                break;
            }
            case 6: {
                // data
                com.valvotra.app.smartprint.model.template.UserHomeData data = mData;
                // listener
                com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    // Reached from a tap on the fans label, forwarding to the same block callback
                    // as id 5.
                    listener.onHomeBlock(data);
                }
                break;
            }
        }
    }

    @NonNull
    public static com.valvotra.app.smartprint.databinding.ItemUserHeadBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Uses the process-wide default DataBindingComponent, which may be null.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valvotra.app.smartprint.databinding.ItemUserHeadBinding inflate(@NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then passes the root through bind, which
        // checks the layout tag.
        return bind(inflater.inflate(R.layout.item_user_head, null, false), bindingComponent);
    }
    @NonNull
    public static com.valvotra.app.smartprint.databinding.ItemUserHeadBinding inflate(@NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valvotra.app.smartprint.databinding.ItemUserHeadBinding inflate(@NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding, attaching to root only when
        // attachToRoot is true.
        return android.databinding.DataBindingUtil.<ItemUserHeadBinding>inflate(inflater, R.layout.item_user_head, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static com.valvotra.app.smartprint.databinding.ItemUserHeadBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valvotra.app.smartprint.databinding.ItemUserHeadBinding bind(@NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/item_user_head_0" is accepted; any other tag, including none,
        // throws a RuntimeException that names the tag found.
        if (!"layout/item_user_head_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.valvotra.app.smartprint.databinding.ItemUserHeadBinding(bindingComponent, view);
    }
}
