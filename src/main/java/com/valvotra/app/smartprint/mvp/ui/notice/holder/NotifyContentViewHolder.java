/*
 * Fills one notification row each time the adapter binds it. convert casts the item and hands it
 * to bindContent. bindContent stores the convert view, context and item, looks up the child views,
 * loads the avatar and thumbnail with Glide, sets name and time, and attaches click and long-click
 * listeners. The listeners read the notifyContent field when they fire, so a recycled row acts on
 * the item it was last bound to. Row clicks go to the adapter's action handler, long clicks to the
 * adapter's callback, and avatar clicks to the owning NoticeDetailFragment.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.holder;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

/**
 * Binds one NotifyContent row: avatar, name, time and thumbnail, plus click and long-click
 * handling. Subclasses adjust it through onBindExtras, onContainerClick, shouldSkipLongClick and
 * getDisplayTitle.
 */
public class NotifyContentViewHolder extends RecyclerViewHolder {

    public ImageView thumbnailView;
    protected ConstraintLayout containerView;
    protected NotifyContent notifyContent;
    /**
     * Convert view of the latest bind; findViewById and the long-click callback read it, so it
     * must be set before inflate runs.
     */
    protected View view;

    protected Context context;
    protected View.OnLongClickListener longClickListener;
    private ImageView avatarView;
    protected TextView timeView;
    protected TextView nameView;

    /**
     * The adapter's item must be a NotifyContent, or the cast throws ClassCastException.
     */
    @Override public void convert(BaseViewHolder holder, Object item, int position, boolean isScrolling) {
        bindContent(holder,(NotifyContent) item,position,isScrolling);
    }

    /**
     * Kept as the base adapter type; getDetailAdapter casts it, so the click and long-click paths
     * need a NotifyContentAdapter.
     */
    protected BaseMultiItemFetchLoadAdapter adapter;
    public NotifyContentViewHolder(BaseMultiItemFetchLoadAdapter adapter,NoticeDetailFragment fragment) {
        super(adapter,fragment);
        this.adapter = adapter;
    }

    protected void onBindExtras(BaseViewHolder holder) { }

    protected void onContainerClick() { }

    protected boolean shouldSkipLongClick() { return false; }

    protected final NotifyContentAdapter getDetailAdapter() {
        return (NotifyContentAdapter) adapter;
    }

    /**
     * Gives every passed view the same width and height by editing its existing layout params, so
     * each view must already have params, as views in an inflated layout do.
     */
    protected void setViewSize(int width, int height, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width  = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }


    /**
     * Order matters: view is set first because inflate looks up children through it, and inflate
     * must come before refresh, which writes into the views it found.
     */
    public void bindContent(final BaseViewHolder holder, NotifyContent content, final int position, boolean isScrolling) {
        view    = holder.getConvertView();
        context = holder.getContext();
        notifyContent = content;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemActionHandler<NotifyContent> actionHandler = getDetailAdapter().getActionHandler();
                if (actionHandler!=null) {
                    actionHandler.onItemClick(notifyContent);
                }
            }
        });
        inflate();
        refresh();

        // Runs after refresh, so a subclass sees every standard view already filled and can
        // override what refresh set.
        onBindExtras(holder);
        // Passes the item most recently bound to this row. The data must be
        // an ArrayList and the fragment a NoticeDetailFragment, or the casts fail.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<NotifyContent> listData = (ArrayList<NotifyContent>) adapter.getData();
                if (listData!=null) {
                    ((NoticeDetailFragment)getFragment()).onContentChange(notifyContent);
                }
            }
        });
    }

    protected final void inflate() {
        timeView = findViewById(R.id.notice_detail_time);
        avatarView = findViewById(R.id.notice_detail_avatar);
        nameView = findViewById(R.id.notice_detail_name);
        containerView = findViewById(R.id.like_item_container);
        thumbnailView = findViewById(R.id.notice_product_thumbnail);
    }

    /**
     * Applies the current notifyContent to the views already looked up; rebind reuses it without
     * looking them up again.
     */
    protected final void refresh() {
        loadAvatar();

        bindName();
        bindTime();
        loadThumbnail();
        bindContainerClick();

        // Listen for long click
        bindLongClick();
    }

    /**
     * Uses the default avatar drawable both while loading and on failure.
     * notifyContent.contentsJson must not be null, since its compressUrl is read directly.
     */
    private void loadThumbnail() {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.error(R.drawable.ic_user_avatar_default);
        options.placeholder(R.drawable.ic_user_avatar_default);
        options.dontAnimate();
        Glide.with(context)
                .load(notifyContent.contentsJson.compressUrl)
                .apply(options)
                .into(thumbnailView);
    }

    /**
     * Does nothing until the first bind has set notifyContent, because refresh reads it and the
     * views found by inflate.
     */
    public void rebind() {
        if(notifyContent!=null){
            refresh();
        }
    }

    private void bindTime() {
        String s = TimeUtils.timestamp2String(notifyContent.createTime, null);
        timeView.setText(s);
    }

    /**
     * Unlike the thumbnail, the avatar request sets no placeholder or error drawable.
     */
    private void loadAvatar() {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.dontAnimate();
        Glide.with(context)
                .load(notifyContent.avatarUrl)
                .apply(options)
                .into(avatarView);

    }

    private void bindContainerClick() {
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContainerClick();
            }
        });
    }

    /**
     * The long click is consumed only when shouldSkipLongClick() returns false and the adapter has
     * a callback. Otherwise it returns false and the event passes on.
     */
    private void bindLongClick() {
        longClickListener = new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                boolean handled = false;
                if (!shouldSkipLongClick() && getDetailAdapter().getCallback() != null) {
                    getDetailAdapter().getCallback().onItemAction(containerView, view, notifyContent);
                    handled = true;
                }

                return handled;
            }
        };
        containerView.setOnLongClickListener(longClickListener);
    }

    /**
     * Forces the name visible on every bind, so a subclass that hides it must hide it again in
     * onBindExtras.
     */
    private void bindName() {
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(getDisplayTitle());
    }

    /**
     * Subclasses may override this to show other text; the base row shows splicingTitle.
     */
    protected String getDisplayTitle() {
        return notifyContent.splicingTitle;
    }
}
