/*
 * Template for notice list rows. convert casts the item to NotifyContent and hands it to bind,
 * which stores the row view, context and item, wires a row click to the adapter's action handler,
 * then runs inflate, refresh and onPostBind in that order. inflate finds the shared time, avatar,
 * name and thumbnail views and then calls the subclass's initViews. refresh fills those views from
 * the stored item and then calls bindExtra. updateContent reruns refresh on the last bound item,
 * and subclasses tune the shared parts through small boolean and int hooks.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.valvotra.app.common.ui.view.recyclerview.holder.BaseViewHolder;
import com.valvotra.app.common.ui.view.recyclerview.holder.RecyclerViewHolder;
import com.valvotra.app.common.utils.sys.TimeUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.notice.NotifyContent;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.mvp.ui.notice.adapter.NotifyContentAdapter;
import com.valvotra.app.smartprint.mvp.ui.notice.fragment.NoticeDetailFragment;

/**
 * Subclasses must supply getLayoutRes, initViews and bindExtra. The other hooks default to a
 * visible, unhidden avatar and a visible name.
 */
abstract public class NoticeBaseHolder extends RecyclerViewHolder {

    /**
     * Reassigned on every bind because one holder can be bound to different rows over time;
     * findViewById searches this view.
     */
    protected View view;
    protected Context context;

    private ImageView avatarView;
    protected TextView timeView;
    protected TextView nameView;

    public ImageView thumbnailView;
    protected FrameLayout container;

    protected View.OnLongClickListener longClickListener;

    protected BaseMultiItemFetchLoadAdapter adapter;

    /**
     * Item from the latest bind. Listeners read this field when they fire rather than the bind
     * parameter, so a click reports whatever item the row shows at that moment.
     */
    protected NotifyContent content;

    abstract protected int getLayoutRes();
    protected int getExtraValue() {
        return 0;
    }
    protected boolean isAvatarHidden() {
        return false;
    }

    protected void onPostBind(BaseViewHolder viewHolder){};

    protected boolean isAvatarVisible() {return true;}

    protected boolean isNameVisible() {return true;}

    protected int getExtraLayoutRes() {
        return 0;
    }

    /**
     * True only when the subclass allows the name and the avatar is not hidden. For example,
     * isNameVisible true with isAvatarHidden true gives false.
     */
    protected boolean shouldShowName() {
        return isNameVisible() && !isAvatarHidden() ;
    }
    // -------------------- life cycle --------------------
    public NoticeBaseHolder(BaseMultiItemFetchLoadAdapter adapter, NoticeDetailFragment fragment) {
        super(adapter, fragment);
        this.adapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder holder, Object item, int position, boolean isLastItem) {
        bind(holder, (NotifyContent) item, position, isLastItem);
    }

    /**
     * inflate must run before refresh because the bind steps write into the views it finds.
     * onPostBind runs last so subclasses see a fully filled row.
     */
    public void bind(BaseViewHolder holder, final NotifyContent content, final int position, boolean isLastItem) {
        view = holder.getConvertView();
        context = holder.getContext();
        this.content = content;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemActionHandler<NotifyContent> handler = getNoticeAdapter().getActionHandler();
                if (handler != null) {
                    handler.onItemClick(NoticeBaseHolder.this.content);
                }
            }
        });
        inflate();
        refresh();
        onPostBind(holder);
    }

    protected void onContainerClick() {}

    protected boolean shouldSkipLongClick() {
        return false;
    }

    /**
     * Assumes the adapter given to the constructor is a NotifyContentAdapter; any other adapter
     * throws ClassCastException here on first use.
     */
    protected final NotifyContentAdapter getNoticeAdapter() {
        return (NotifyContentAdapter) adapter;
    }

    /**
     * Gives each view the same width and height by editing its existing layout params. Each view
     * must already have params, or getLayoutParams returns null.
     */
    protected void setViewSize(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * The unchecked cast lets callers assign the result to any View subtype; a mismatched type
     * fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int resId) {
        return (T) view.findViewById(resId);
    }

    // ------------- init view --------------

    protected abstract void initViews();

    /**
     * Final so subclasses can't skip the shared lookups. Their own views belong in initViews,
     * which runs after the shared fields are set.
     */
    protected final void inflate() {
        timeView = findViewById(R.id.notice_detail_time);
        avatarView = findViewById(R.id.notice_detail_avatar);
        nameView = findViewById(R.id.notice_detail_name);
        thumbnailView = findViewById(R.id.notice_product_thumbnail);
        initViews();
    }

    //---------------refresh view-------------------
    protected abstract void bindExtra();

    /**
     * Fixed order, with the subclass's bindExtra last so it can change anything the shared steps
     * set.
     */
    protected final void refresh() {
        bindAvatar();
        bindName();
        bindTime();
        bindEmpty();
        bindLongClick();
        bindExtra();
    }

    /**
     * Does nothing before the first bind, while content is still null. After that it redraws from
     * the stored item without a new bind.
     */
    public void updateContent() {
        if(content != null) {
            refresh();
        }
    }

    protected String getName() {
        return content.nickName;
    }

    /**
     * The time shows only for the item the adapter reports as selected. Other rows use GONE, so
     * the time view takes no space. The null second argument goes straight to TimeUtils.
     */
    private void bindTime() {
        if(getNoticeAdapter().isSelected(content)) {
            timeView.setVisibility(View.VISIBLE);
            String time = TimeUtils.timestamp2String(content.createTime, null);
            timeView.setText(time);
        }else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * When avatars are allowed, the image loads even if isAvatarHidden hides the view. All cache
     * variants are kept on disk, and dontAnimate drops the fade-in when the image arrives.
     */
    private void bindAvatar() {
        View view = avatarView;

        if (!isAvatarVisible()) {
            view.setVisibility(View.GONE);
        } else {
            if (isAvatarHidden()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            RequestOptions requestOptions = new RequestOptions();

            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.dontAnimate();

            Glide.with(context).load(content.avatarUrl).apply(requestOptions).into((ImageView) view);
        }
    }

    private void bindEmpty() {
    }

    /**
     * Builds a listener that passes the container, row view and item to the adapter callback and
     * returns true to consume the press. It returns false when shouldSkipLongClick is true or no
     * callback is set.
     */
    private void bindLongClick() {
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean consumed;
                if (!shouldSkipLongClick() && getNoticeAdapter().getCallback() != null) {
                    getNoticeAdapter().getCallback().onItemAction(container, NoticeBaseHolder.this.view, content);
                    consumed = true;
                } else {
                    consumed = false;
                }
                return consumed;
            }
        };
    }

    private void bindName() {
        if (!shouldShowName()) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(getName());
        }
    }
}
