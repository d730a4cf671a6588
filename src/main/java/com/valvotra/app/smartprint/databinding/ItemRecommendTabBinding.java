/*
 * Binds one recommend-tab list item layout to a RecommendTabList, an int type, an int position and
 * a DefaultRecommendHandler. Each setter stores its value, sets a dirty bit and asks for a rebind.
 * executeBindings later takes and clears those bits under the object lock. It then derives texts,
 * drawables, colours and visibilities from the tab's fields and the type, and writes only the view
 * sets whose bits were pending. Seven click listeners are created once in the constructor and all
 * lead into _internalCallbackOnClick, which reads the current tab, position and handler at click
 * time and forwards to the handler.
 */
package com.valvotra.app.smartprint.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.mvp.bind.ImageLoader;
import com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultRecommendHandler;

/**
 * Implements the click listener interface so each of the seven listeners can call back into this
 * object with its own numeric source id.
 */
public class ItemRecommendTabBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the three view ids that have no binding expression to fixed slots 15, 16 and 17 of the
     * bindings array, so mapBindings still hands out those views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rlv_tab_pic, 15);
        sViewsWithIds.put(R.id.v_delete, 16);
        sViewsWithIds.put(R.id.tv_tab_delete, 17);
    }
    // views
    @NonNull
    public final com.valvotra.app.smartprint.view.CircleImageView avatar;
    /**
     * The two groups are toggled as a pair from the tab's whetherDelete flag combined with type 2:
     * when one is shown the other is hidden.
     */
    @NonNull
    public final android.support.constraint.Group groupDelete;
    @NonNull
    public final android.support.constraint.Group groupNormal;
    /**
     * Root of the item, slot 0 of the bindings array; kept private because callers reach it
     * through getRoot.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout layoutRoot;
    /**
     * Taken from slot 15; this class binds nothing to it, so its tag is left as the layout set it.
     */
    @NonNull
    public final android.support.v7.widget.RecyclerView picList;
    @NonNull
    public final android.widget.TextView tvFavorite;
    @NonNull
    public final android.widget.TextView tvFocus;
    /**
     * Taken from slot 17, like picList, with no expression bound to it.
     */
    @NonNull
    public final android.widget.TextView tvTabDelete;
    @NonNull
    public final android.widget.TextView tvContent;
    @NonNull
    public final android.widget.TextView tvDownload;
    @NonNull
    public final android.widget.TextView tvFocusButton;
    @NonNull
    public final android.widget.TextView tvJinhao;
    @NonNull
    public final android.widget.TextView tvLike;
    @NonNull
    public final android.widget.ImageView ivAction;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    public final android.view.View vDelete;
    // variables
    @Nullable
    private RecommendTabList mRecommendTab;
    /**
     * Receives every click; while it is null, clicks are dropped.
     */
    @Nullable
    private DefaultRecommendHandler mCallback;
    /**
     * Selects which controls show: 0, 1 and 2 differ. Any other value behaves like 1, except that
     * it never shows tvFocus.
     */
    @Nullable
    private int mType;
    /**
     * Passed unchanged to the handler for clicks 3 to 7; no view displays it.
     */
    @Nullable
    private int mPosition;
    @NonNull
    public final android.view.View vLine;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    /**
     * Each listener carries a source id from 1 to 7. That id, not the field name, picks the case
     * in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Passes 0 as the count of observable fields, which is why onFieldChange never has work to do.
     */
    public ItemRecommendTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills an 18-entry array from the root's view tree. Each slot number below must match the
        // layout and sViewsWithIds, or the casts fail with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.avatar = (com.valvotra.app.smartprint.view.CircleImageView) bindings[1];
        // Views bound by an expression have their locating tag cleared after mapping; the three
        // views from sViewsWithIds are not touched.
        this.avatar.setTag(null);
        this.groupDelete = (android.support.constraint.Group) bindings[13];
        this.groupDelete.setTag(null);
        this.groupNormal = (android.support.constraint.Group) bindings[14];
        this.groupNormal.setTag(null);
        this.layoutRoot = (android.support.constraint.ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.picList = (android.support.v7.widget.RecyclerView) bindings[15];
        this.tvFavorite = (android.widget.TextView) bindings[10];
        this.tvFavorite.setTag(null);
        this.tvFocus = (android.widget.TextView) bindings[5];
        this.tvFocus.setTag(null);
        this.tvTabDelete = (android.widget.TextView) bindings[17];
        this.tvContent = (android.widget.TextView) bindings[7];
        this.tvContent.setTag(null);
        this.tvDownload = (android.widget.TextView) bindings[12];
        this.tvDownload.setTag(null);
        this.tvFocusButton = (android.widget.TextView) bindings[4];
        this.tvFocusButton.setTag(null);
        this.tvJinhao = (android.widget.TextView) bindings[8];
        this.tvJinhao.setTag(null);
        this.tvLike = (android.widget.TextView) bindings[11];
        this.tvLike.setTag(null);
        this.ivAction = (android.widget.ImageView) bindings[6];
        this.ivAction.setTag(null);
        this.tvName = (android.widget.TextView) bindings[2];
        this.tvName.setTag(null);
        this.tvTime = (android.widget.TextView) bindings[3];
        this.tvTime.setTag(null);
        this.vDelete = (android.view.View) bindings[16];
        this.vLine = (android.view.View) bindings[9];
        this.vLine.setTag(null);
        // Stores this binding on the root view so a later DataBindingUtil lookup on that view can
        // return it.
        setRootTag(root);
        // listeners
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 7);
        // The listeners must exist before invalidateAll, because the first binding pass attaches
        // them under flag 0x10.
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones starting value of mDirtyFlags with flag 0x10 alone and schedules
        // the first bind.
        invalidateAll();
    }

    /**
     * Every mask that executeBindings tests (0x10, 0x11, 0x12, 0x13) contains 0x10, so this one
     * bit recomputes and rewrites everything. Assigning rather than OR-ing drops any other pending
     * bits, which the full pass makes redundant.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, including bits 0x4 and 0x8, which lead to no view write.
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
     * Maps variable ids 5, 7, 1 and 6 to their setters and returns false for any other id. An
     * object of the wrong type throws ClassCastException, and null for type or position throws
     * NullPointerException while unboxing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setRecommendTab((RecommendTabList) variable);
        }
        else if (7 == variableId) {
            setType((Integer) variable);
        }
        else if (1 == variableId) {
            setCallback((DefaultRecommendHandler) variable);
        }
        else if (6 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The reference is stored before bit 0x1 is set, so the rebind sees the new tab.
     * notifyPropertyChanged(5) tells observers of this binding about the change.
     */
    public void setRecommendTab(@Nullable RecommendTabList RecommendTab) {
        this.mRecommendTab = RecommendTab;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public RecommendTabList getRecommendTab() {
        return mRecommendTab;
    }

    /**
     * Bit 0x2 feeds only the visibility work in executeBindings (masks 0x12 and 0x13). It changes
     * no text, drawable or colour.
     */
    public void setType(int Type) {
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public int getType() {
        return mType;
    }

    /**
     * Bit 0x4 is in none of the masks that executeBindings tests, so a new handler updates no
     * view; clicks just read mCallback when they happen.
     */
    public void setCallback(@Nullable DefaultRecommendHandler Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public DefaultRecommendHandler getCallback() {
        return mCallback;
    }

    /**
     * Like the handler, bit 0x8 updates no view; the click cases read mPosition at click time.
     */
    public void setPosition(int Position) {
        this.mPosition = Position;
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
     * No observable fields are registered, so every call returns false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Derives every view value from the snapshot of dirty bits. Bits above 0x10 are set on a local
     * copy only, to record which side of a condition was taken. Later blocks then evaluate only
     * the alternative expressions that are actually needed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a setter running during this pass sets fresh
        // bits and schedules another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecommendTabList recommendTab = mRecommendTab;
        int type = mType;
        boolean isfavoriteEq0 = false;
        Drawable likeDrawableFallback = null;
        DefaultRecommendHandler callback = mCallback;
        boolean isLikeEqMinus1 = false;
        boolean focusIs2OrMinus2 = false;
        Drawable likeDrawable = null;
        boolean focusEq2 = false;
        long isfavorite = 0;
        Drawable favoriteDrawable = null;
        boolean typeEq1 = false;
        int position = mPosition;
        Drawable favoriteDrawableFallback = null;
        boolean focusEq4;
        boolean isLikeEq1;
        int groupNormalVisibility;
        int actionVisibility;
        String name;
        String jinhaoLabel;
        String pic;
        String like;
        String favorite;
        boolean typeEq0;
        int focusButtonVisibility;
        boolean isfavoriteNotMinus1;
        int infoVisibility;
        String content;
        String downloadText;
        String currentTime;
        int groupDeleteVisibility;
        int contentVisibility;
        int isLike;
        int focus;

        // Mask 0x13 means the tab, the type or a full invalidate is pending; every value that
        // depends on those inputs is computed inside.
        if ((dirtyFlags & 0x13L) != 0) {
            // Tab fields are read only when the tab itself (0x1) or a full invalidate (0x10) is
            // pending; a type-only change skips this.
            if ((dirtyFlags & 0x11L) != 0) {
                String label;
                String projectnum;
                boolean contents;
                // A null tab yields null texts, isLike 0 and contents false, while isfavorite
                // keeps its initial 0.
                if (recommendTab != null) {
                    like = recommendTab.getLike();
                    isLike = recommendTab.isLike;
                    pic = recommendTab.pic;
                    favorite = recommendTab.getFavorite();
                    label = recommendTab.label;
                    projectnum = recommendTab.getProjectnum();
                    isfavorite = recommendTab.isfavorite;
                    contents = recommendTab.isContents();
                    content = recommendTab.content;
                    name = recommendTab.name;
                    currentTime = recommendTab.getCurrentTime();
                } else {
                    name = null;
                    content = null;
                    projectnum = null;
                    favorite = null;
                    currentTime = null;
                    label = null;
                    contents = false;
                    like = null;
                    isLike = 0;
                    pic = null;
                }
                // Branch bits such as 0x100000 (contents true) or 0x80000 (false) record the
                // outcome for later tests on the local dirtyFlags.
                if ((dirtyFlags & 0x11L) != 0) {
                    if (contents) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                isLikeEq1 = isLike == 1;
                // StringBuilder appends the text "null" for a null label or projectnum, so a null
                // tab still yields a non-null string that starts with the resource text.
                jinhaoLabel = new StringBuilder().append(tvJinhao.getResources().getString(R.string.jinhao)).append(label).toString();
                downloadText = new StringBuilder().append(tvDownload.getResources().getString(R.string.download)).append(projectnum).toString();
                isfavoriteNotMinus1 = isfavorite != -1L;
                // 8 is View.GONE and 0 is View.VISIBLE: tvContent is removed when the tab reports
                // contents, for example contents true gives 8.
                contentVisibility = contents ? 8 : 0;
                if ((dirtyFlags & 0x11L) != 0) {
                    if (isLikeEq1) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    if (isfavoriteNotMinus1) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
            } else {
                content = null;
                contentVisibility = 0;
                favorite = null;
                like = null;
                isfavoriteNotMinus1 = false;
                jinhaoLabel = null;
                isLike = 0;
                name = null;
                isLikeEq1 = false;
                pic = null;
                downloadText = null;
                currentTime = null;
            }
            boolean whetherDelete;
            boolean auto;
            // focus, auto and whetherDelete are read for any 0x13 change, because the visibilities
            // combine them with type.
            if (recommendTab != null) {
                focus = recommendTab.focus;
                auto = recommendTab.isAuto();
                whetherDelete = recommendTab.whetherDelete;
            } else {
                whetherDelete = false;
                focus = 0;
                auto = false;
            }
            typeEq0 = type == 0;
            boolean typeEq2 = type == 2;
            if ((dirtyFlags & 0x13L) != 0) {
                if (typeEq0) {
                    dirtyFlags |= 0x4000000000000L;
                } else {
                    dirtyFlags |= 0x2000000000000L;
                }
            }
            // Records whether type is 2 for the info and action visibility below; the bit choice
            // does not alter the values computed.
            if ((dirtyFlags & 0x12L) != 0) {
                if (typeEq2) {
                    dirtyFlags = dirtyFlags | 0x400000000L | 0x10000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200000000L | 0x8000000000000L;
                }
            }
            // Checks focus == 2 first; a false result sets 0x20000000, which later asks for the
            // focus == -2 check.
            if ((dirtyFlags & 0x11L) != 0) {
                focusEq2 = focus == 2;
                if ((dirtyFlags & 0x11L) != 0) {
                    if (focusEq2) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
            }
            focusEq4 = focus == 4;
            boolean notAuto = !auto;
            // delete mode only applies to type 2
            boolean deleting = whetherDelete & typeEq2;
            // The recorded deleting outcome is not tested again in this method; the visibility
            // values below use the boolean directly.
            if ((dirtyFlags & 0x13L) != 0) {
                if (deleting) {
                    dirtyFlags = dirtyFlags | 0x100L | 0x40000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x80L | 0x20000000000L;
                }
            }
            // The focus button shows only for type 0 with auto false. Otherwise it becomes
            // INVISIBLE (4) and keeps its space; for example, type 0 with auto true gives 4.
            boolean showFocusButton = notAuto & typeEq0;
            // Deleting gives groupDelete GONE and groupNormal VISIBLE, and not deleting gives the
            // reverse. For example, whetherDelete true with type 1 is not deleting.
            groupDeleteVisibility = deleting ? 8 : 0;
            groupNormalVisibility = deleting ? 0 : 8;
            if ((dirtyFlags & 0x13L) != 0) {
                if (showFocusButton) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            focusButtonVisibility = showFocusButton ? 0 : 4;
            // Type 2 hides the favorite, download, label, like and divider views and shows
            // ivAction; any other type does the reverse.
            if ((dirtyFlags & 0x12L) != 0) {
                infoVisibility = typeEq2 ? 8 : 0;
                actionVisibility = typeEq2 ? 0 : 8;
            } else {
                actionVisibility = 0;
                infoVisibility = 0;
            }
        } else {
            typeEq0 = false;
            contentVisibility = 0;
            infoVisibility = 0;
            focusEq4 = false;
            focus = 0;
            focusEq2 = false;
            content = null;
            actionVisibility = 0;
            isfavorite = 0;
            name = null;
            jinhaoLabel = null;
            isLike = 0;
            favorite = null;
            pic = null;
            like = null;
            groupDeleteVisibility = 0;
            focusButtonVisibility = 0;
            isLikeEq1 = false;
            currentTime = null;
            downloadText = null;
            isfavoriteNotMinus1 = false;
            groupNormalVisibility = 0;
        }
        // Runs the follow-up checks that earlier branch bits asked for: isLike == -1 when isLike
        // was not 1, focus == -2 when focus was not 2, and isfavorite == 0 when it was not -1.
        if ((dirtyFlags & 0x128000000L) != 0) {
            if ((dirtyFlags & 0x8000000L) != 0) {
                if (recommendTab != null) {
                    isLike = recommendTab.isLike;
                }
                isLikeEqMinus1 = isLike == -1;
                if ((dirtyFlags & 0x8000000L) != 0) {
                    if (isLikeEqMinus1) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x20000000L) != 0) {
                if (recommendTab != null) {
                    focus = recommendTab.focus;
                }
                focusIs2OrMinus2 = focus == -2;
            }
            if ((dirtyFlags & 0x100000000L) != 0) {
                if (recommendTab != null) {
                    isfavorite = recommendTab.isfavorite;
                }
                isfavoriteEq0 = isfavorite == 0L;
                if ((dirtyFlags & 0x100000000L) != 0) {
                    if (isfavoriteEq0) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
            }
        }
        // typeEq1 is only needed when type is not 0 (bit 0x2000000000000), because the showFocus
        // expression short-cuts on typeEq0.
        if ((dirtyFlags & 0x2000000000000L) != 0) {
            typeEq1 = type == 1;
        }
        int focusButtonTextColor;
        // Text colour is white for focus 2 or -2 and tv_color_name_default otherwise. Example:
        // focus -2 fails focusEq2, sets 0x20000000, passes the -2 check above, and gives white.
        if ((dirtyFlags & 0x11L) != 0) {
            if (focusEq2) {
                focusIs2OrMinus2 = true;
            }
            if ((dirtyFlags & 0x11L) != 0) {
                if (focusIs2OrMinus2) {
                    dirtyFlags = dirtyFlags | 0x40L | 0x4000L | 0x1000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20L | 0x2000L | 0x800000L;
                }
            }
            focusButtonTextColor = focusIs2OrMinus2 ? getColorFromResource(tvFocusButton, R.color.white)
                    : getColorFromResource(tvFocusButton, R.color.tv_color_name_default);
        } else {
            focusIs2OrMinus2 = false;
            focusButtonTextColor = 0;
        }
        int focusVisibility;
        if ((dirtyFlags & 0x13L) != 0) {
            // tvFocus is VISIBLE only when focus is 4 and type is 0 or 1, and GONE otherwise. For
            // example, type 2 with focus 4 gives GONE.
            boolean showFocus = (typeEq0 ? true : typeEq1) & focusEq4;
            if ((dirtyFlags & 0x13L) != 0) {
                if (showFocus) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            focusVisibility = showFocus ? 0 : 8;
        } else {
            focusVisibility = 0;
        }
        boolean focusEq1;
        // focus == 1 is tested only when focus was not 2 or -2, signalled by bit 0x800000 for the
        // text or 0x2000 for the background.
        if ((dirtyFlags & 0x802000L) != 0) {
            if (recommendTab != null) {
                focus = recommendTab.focus;
            }
            focusEq1 = focus == 1;
            if ((dirtyFlags & 0x802000L) != 0) {
                if (focusEq1) {
                    dirtyFlags |= 0x400000000000L;
                } else {
                    dirtyFlags |= 0x200000000000L;
                }
            }
        } else {
            focusEq1 = false;
        }
        // Reached only when isLike is neither 1 nor -1. Both alternatives load ic_like, so isLike
        // 0 or -2 both show ic_like.
        if ((dirtyFlags & 0x800L) != 0) {
            boolean isLikeEqMinus2 = isLike == -2;
            if ((dirtyFlags & 0x800L) != 0) {
                if (isLikeEqMinus2) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            likeDrawableFallback = isLikeEqMinus2 ? getDrawableFromResource(tvLike, R.drawable.ic_like)
                    : getDrawableFromResource(tvLike, R.drawable.ic_like);
        }
        // Reached only when isfavorite is neither -1 nor 0: 1 gives ic_collect and any other value
        // gives ic_collected.
        if ((dirtyFlags & 0x200000L) != 0) {
            boolean isfavoriteEq1 = isfavorite == 1L;
            if ((dirtyFlags & 0x200000L) != 0) {
                if (isfavoriteEq1) {
                    dirtyFlags |= 0x1000000000000L;
                } else {
                    dirtyFlags |= 0x800000000000L;
                }
            }
            favoriteDrawableFallback = isfavoriteEq1 ? getDrawableFromResource(tvFavorite, R.drawable.ic_collect)
                    : getDrawableFromResource(tvFavorite, R.drawable.ic_collected);
        }
        // For isLike not 1, -1 picks ic_liked; any other value takes the ic_like fallback.
        Drawable likeDrawableOther = (dirtyFlags & 0x8000000L) != 0
                ? isLikeEqMinus1 ? getDrawableFromResource(tvLike, R.drawable.ic_liked) : likeDrawableFallback : null;
        // For isfavorite not -1, 0 picks ic_collected; otherwise the fallback from the isfavorite
        // == 1 test applies.
        Drawable favoriteDrawableOther = (dirtyFlags & 0x100000000L) != 0
                ? isfavoriteEq0 ? getDrawableFromResource(tvFavorite, R.drawable.ic_collected) : favoriteDrawableFallback : null;
        // Final icons. isLike 1 or -1 shows ic_liked and anything else ic_like. isfavorite -1 or 1
        // shows ic_collect and anything else ic_collected. Example: isfavorite 2 fails -1, sets
        // 0x100000000, fails 0, sets 0x200000, fails 1, and gives ic_collected.
        if ((dirtyFlags & 0x11L) != 0) {
            likeDrawable = isLikeEq1 ? getDrawableFromResource(tvLike, R.drawable.ic_liked) : likeDrawableOther;
            favoriteDrawable = !isfavoriteNotMinus1 ? getDrawableFromResource(tvFavorite, R.drawable.ic_collect) : favoriteDrawableOther;
        }
        boolean focusIs1OrMinus1;
        // Bit 0x200000000000 means focus was not 1, so -1 is checked next; the two results are
        // merged just below.
        if ((dirtyFlags & 0x200000000000L) != 0) {
            if (recommendTab != null) {
                focus = recommendTab.focus;
            }
            focusIs1OrMinus1 = focus == -1;
        } else {
            focusIs1OrMinus1 = false;
        }
        if ((dirtyFlags & 0x802000L) != 0) {
            if (focusEq1) {
                focusIs1OrMinus1 = true;
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                if (focusIs1OrMinus1) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x2000L) != 0) {
                if (focusIs1OrMinus1) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
        } else {
            focusIs1OrMinus1 = false;
        }
        boolean focusEq3;
        // focus == 3 is tested only when focus is neither 2/-2 nor 1/-1, flagged by 0x200 for the
        // text or 0x80000000000 for the background.
        if ((dirtyFlags & 0x80000000200L) != 0) {
            if (recommendTab != null) {
                focus = recommendTab.focus;
            }
            focusEq3 = focus == 3;
            if ((dirtyFlags & 0x80000000200L) != 0) {
                if (focusEq3) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
        } else {
            focusEq3 = false;
        }
        boolean focusIs3OrMinus3 = (dirtyFlags & 0x2000000L) != 0 ? focus == -3 : false;
        Drawable focusButtonBackgroundOther;
        String focusButtonTextOther;
        // Focus 3 or -3 selects recomment_item_focus_yn with the white-stroke background; any
        // other remaining value selects recomment_item_focus with the blue background.
        if ((dirtyFlags & 0x80000000200L) != 0) {
            if (focusEq3) {
                focusIs3OrMinus3 = true;
            }
            if ((dirtyFlags & 0x200L) != 0) {
                if (focusIs3OrMinus3) {
                    dirtyFlags |= 0x4000000000L;
                } else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
            if ((dirtyFlags & 0x80000000000L) != 0) {
                if (focusIs3OrMinus3) {
                    dirtyFlags |= 0x10000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                }
            }
            if ((dirtyFlags & 0x200L) != 0) {
                focusButtonTextOther = focusIs3OrMinus3 ? tvFocusButton.getResources().getString(R.string.recomment_item_focus_yn)
                        : tvFocusButton.getResources().getString(R.string.recomment_item_focus);
            } else {
                focusButtonTextOther = null;
            }
            if ((dirtyFlags & 0x80000000000L) != 0) {
                focusButtonBackgroundOther = focusIs3OrMinus3 ? getDrawableFromResource(tvFocusButton, R.drawable.btn_color_white_stroke)
                        : getDrawableFromResource(tvFocusButton, R.drawable.btn_color_blue);
            } else {
                focusButtonBackgroundOther = null;
            }
        } else {
            focusButtonBackgroundOther = null;
            focusButtonTextOther = null;
        }
        // Focus 1 or -1 overrides with recomment_item_focus_y; otherwise the 3/-3 result above is
        // used.
        String focusButtonTextFallback = (dirtyFlags & 0x800000L) != 0
                ? focusIs1OrMinus1 ? tvFocusButton.getResources().getString(R.string.recomment_item_focus_y) : focusButtonTextOther
                : null;
        // Focus 1 or -1 takes the white-stroke background; otherwise the 3/-3 result above is
        // used.
        Drawable focusButtonBackground = (dirtyFlags & 0x2000L) != 0
                ? focusIs1OrMinus1 ? getDrawableFromResource(tvFocusButton, R.drawable.btn_color_white_stroke) : focusButtonBackgroundOther : null;
        String focusButtonText;
        // Final focus button look. Focus 2 or -2 gives blue, recomment_item_focus and white text.
        // Focus 1 or -1 gives white stroke and recomment_item_focus_y; 3 or -3 gives white stroke
        // and recomment_item_focus_yn. Any other value, such as 0 or 4, gives blue and
        // recomment_item_focus.
        if ((dirtyFlags & 0x11L) != 0) {
            if (focusIs2OrMinus2) {
                focusButtonBackground = getDrawableFromResource(tvFocusButton, R.drawable.btn_color_blue);
            }
            focusButtonText = focusIs2OrMinus2 ? tvFocusButton.getResources().getString(R.string.recomment_item_focus) : focusButtonTextFallback;
        } else {
            focusButtonText = null;
            focusButtonBackground = null;
        }
        // batch finished
        if ((dirtyFlags & 0x11L) != 0) {
            // Tab-derived texts, icons, the avatar image and the focus button's look are written
            // only when the tab or a full invalidate is pending.
            ImageLoader.bindImage(this.avatar, pic);
            TextViewBindingAdapter.setDrawableLeft(this.tvFavorite, favoriteDrawable);
            TextViewBindingAdapter.setText(this.tvFavorite, favorite);
            TextViewBindingAdapter.setText(this.tvContent, content);
            this.tvContent.setVisibility(contentVisibility);
            TextViewBindingAdapter.setText(this.tvDownload, downloadText);
            ViewBindingAdapter.setBackground(this.tvFocusButton, focusButtonBackground);
            TextViewBindingAdapter.setText(this.tvFocusButton, focusButtonText);
            this.tvFocusButton.setTextColor(focusButtonTextColor);
            TextViewBindingAdapter.setText(this.tvJinhao, jinhaoLabel);
            TextViewBindingAdapter.setDrawableLeft(this.tvLike, likeDrawable);
            TextViewBindingAdapter.setText(this.tvLike, like);
            TextViewBindingAdapter.setText(this.tvName, name);
            TextViewBindingAdapter.setText(this.tvTime, currentTime);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener objects never change, so they are attached only on a full invalidate
            // and not on each tab change.
            this.avatar.setOnClickListener(mCallback1);
            this.tvFavorite.setOnClickListener(mCallback6);
            this.tvFocus.setOnClickListener(mCallback4);
            this.tvFocusButton.setOnClickListener(mCallback3);
            this.tvLike.setOnClickListener(mCallback7);
            this.ivAction.setOnClickListener(mCallback5);
            this.tvName.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // Delete groups and both focus controls depend on the tab and the type, so they are
            // rewritten when either changes.
            this.groupDelete.setVisibility(groupDeleteVisibility);
            this.groupNormal.setVisibility(groupNormalVisibility);
            this.tvFocus.setVisibility(focusVisibility);
            this.tvFocusButton.setVisibility(focusButtonVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // These depend on type alone; the shared infoVisibility keeps the five info views in
            // step.
            this.tvFavorite.setVisibility(infoVisibility);
            this.tvDownload.setVisibility(infoVisibility);
            this.tvJinhao.setVisibility(infoVisibility);
            this.tvLike.setVisibility(infoVisibility);
            this.ivAction.setVisibility(actionVisibility);
            this.vLine.setVisibility(infoVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids match the listeners on avatar (1), tvName (2), tvFocusButton (3), tvFocus (4),
        // ivAction (5), tvFavorite (6) and tvLike (7). Each case reads the fields at click time,
        // so the handler gets the tab and position current then. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // recommendTab
                com.valvotra.app.smartprint.model.template.RecommendTabList recommendTab = mRecommendTab;
                // callback
                DefaultRecommendHandler callback = mCallback;


                // With no handler set the click is ignored; the tab itself may still be null and
                // is passed on as is.
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    // Avatar clicks pass only the tab, with no position.
                    callback.onTabLikeClick(recommendTab);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // recommendTab
                com.valvotra.app.smartprint.model.template.RecommendTabList recommendTab = mRecommendTab;
                // callback
                DefaultRecommendHandler callback = mCallback;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    // Name clicks make the same call as avatar clicks.
                    callback.onTabLikeClick(recommendTab);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // recommendTab
                com.valvotra.app.smartprint.model.template.RecommendTabList recommendTab = mRecommendTab;
                // position
                int position = mPosition;
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                DefaultRecommendHandler callback = mCallback;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {




                    // Focus button clicks pass the tab together with the current position.
                    callback.onTabCommentClick(recommendTab, position);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // recommendTab
                com.valvotra.app.smartprint.model.template.RecommendTabList recommendTab = mRecommendTab;
                // position
                int position = mPosition;
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                DefaultRecommendHandler callback = mCallback;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {




                    // tvFocus clicks go to onTabDeleteAt with the tab and position.
                    callback.onTabDeleteAt(recommendTab, position);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // recommendTab
                com.valvotra.app.smartprint.model.template.RecommendTabList recommendTab = mRecommendTab;
                // position
                int position = mPosition;
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                DefaultRecommendHandler callback = mCallback;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {




                    // ivAction, shown only for type 2, forwards to onTabFollowAt.
                    callback.onTabFollowAt(recommendTab, position);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // recommendTab
                com.valvotra.app.smartprint.model.template.RecommendTabList recommendTab = mRecommendTab;
                // position
                int position = mPosition;
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                DefaultRecommendHandler callback = mCallback;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {




                    // tvFavorite clicks forward to onTabLikeAt.
                    callback.onTabLikeAt(recommendTab, position);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // recommendTab
                com.valvotra.app.smartprint.model.template.RecommendTabList recommendTab = mRecommendTab;
                // position
                int position = mPosition;
                // callback != null
                boolean callbackJavaLangObjectNull = false;
                // callback
                DefaultRecommendHandler callback = mCallback;


                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {




                    // tvLike clicks forward to onTabCollectAt.
                    callback.onTabCollectAt(recommendTab, position);
                }
                break;
            }
        }
    }

    /**
     * Uses the process-wide default binding component.
     */
    @NonNull
    public static ItemRecommendTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecommendTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class from the layout id; the cast holds because
        // item_recommend_tab maps to this class.
        return (ItemRecommendTabBinding) DataBindingUtil.inflate(inflater, R.layout.item_recommend_tab, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemRecommendTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecommendTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so no parent layout params apply, then
        // binds the new root through the tag check.
        return bind(inflater.inflate(R.layout.item_recommend_tab, null, false), bindingComponent);
    }

    @NonNull
    public static ItemRecommendTabBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemRecommendTabBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag set by the layout marks which binding class matches it. Any other tag,
        // including null, throws RuntimeException before any view is cast.
        if (!"layout/item_recommend_tab_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRecommendTabBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): recommendTab
        flag 1 (0x2L): type
        flag 2 (0x4L): callback
        flag 3 (0x8L): position
        flag 4 (0x10L): null
    flag mapping end*/
}
