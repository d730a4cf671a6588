/*
 * Binds a follow notice row. bind stores the row view, context and item, wires a row click to the
 * adapter's action handler, looks up the views, fills them through refresh and runs onPostBind.
 * Last, it attaches an avatar click that hands the item to the owning NoticeDetailFragment.
 * refresh loads the avatar with a default image, shows splicingTitle as the name, always writes
 * the creation time and attaches container click and long-press listeners. All listeners read the
 * content field when they fire, so they follow whichever item the holder last bound.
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


public class NoticeFollowHolder extends RecyclerViewHolder {

    protected View view;
    protected Context context;

    private ImageView avatarView;
    protected TextView timeView;
    protected TextView nameView;

    protected ConstraintLayout containerView;

    protected View.OnLongClickListener longClickListener;

    protected BaseMultiItemFetchLoadAdapter adapter;

    /**
     * Latest bound item. refresh and every listener read it, and updateContent treats null as "not
     * yet bound".
     */
    protected NotifyContent content;


    // -------------------- life cycle --------------------
    public NoticeFollowHolder(BaseMultiItemFetchLoadAdapter adapter, NoticeDetailFragment fragment) {
        super(adapter, fragment);
        this.adapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder holder, Object item, int position, boolean isLastItem) {
        bind(holder, (NotifyContent) item, position, isLastItem);
    }

    /**
     * inflate must come before refresh and before the avatar listener, since both use the views it
     * finds. Each setter replaces the previous listener, so rebinding a recycled row doesn't stack
     * them.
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
                    handler.onItemClick(NoticeFollowHolder.this.content);
                }
            }
        });
        inflate();
        refresh();
        onPostBind(holder);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item most recently bound to this row.
                ((NoticeDetailFragment)getFragment()).onContentChange(NoticeFollowHolder.this.content);
            }
        });
    }

    protected void onPostBind(BaseViewHolder viewHolder){};
    protected void onContainerClick() {}
    protected boolean shouldSkipLongClick() {return false;}

    /**
     * Assumes the constructor's adapter is a NotifyContentAdapter; otherwise this throws
     * ClassCastException.
     */
    protected final NotifyContentAdapter getNoticeAdapter() {
        return (NotifyContentAdapter) adapter;
    }

    /**
     * Gives each view the same width and height through its existing layout params, which must not
     * be null.
     */
    protected void setViewSize(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int resId) {
        return (T) view.findViewById(resId);
    }

    // ------------- init view --------------

    protected final void inflate() {
        // Lookups repeat on every bind because the row view can change between binds. The layout
        // must contain follow_item_container, or the container listeners throw
        // NullPointerException.
        timeView = findViewById(R.id.notice_detail_time);
        avatarView = findViewById(R.id.notice_detail_avatar);
        nameView = findViewById(R.id.notice_detail_name);
        containerView = findViewById(R.id.follow_item_container);
    }

    //---------------refresh view-------------------

    protected final void refresh() {
        // The long-click listener is rebuilt and reattached on every refresh, so updateContent
        // also renews it along with the text and avatar.
        bindAvatar();
        bindName();
        bindTime();
        bindContainerClick();
        bindLongClick();
    }

    /**
     * Ignored until the first bind sets content; afterwards it redraws from the stored item.
     */
    public void updateContent() {
        if(content != null) {
            refresh();
        }
    }

    protected String getName() {
        return content.splicingTitle;
    }

    /**
     * Unlike the base holder, the time always shows here, not only for the selected item. The null
     * second argument goes straight to TimeUtils.
     */
    private void bindTime() {
        String time = TimeUtils.timestamp2String(content.createTime, null);
        timeView.setText(time);
    }

    /**
     * Both the placeholder and the error image are the default avatar, so a slow, empty or failed
     * avatarUrl still shows a picture. Disk caching keeps all variants, and the load has no
     * fade-in.
     */
    private void bindAvatar() {
        RequestOptions requestOptions = new RequestOptions();

        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.error(R.drawable.ic_user_avatar_default);
        requestOptions.placeholder(R.drawable.ic_user_avatar_default);
        requestOptions.dontAnimate();

        Glide.with(context).load(content.avatarUrl).apply(requestOptions).into((ImageView) avatarView);
    }

    /**
     * Container clicks go to the onContainerClick hook, which does nothing unless a subclass
     * overrides it.
     */
    private void bindContainerClick() {
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeFollowHolder.this.onContainerClick();
            }
        });
    }

    /**
     * Consumes the long press only when shouldSkipLongClick is false and the adapter has a
     * callback. The callback gets the container, the row view and the current item. In any other
     * case it returns false so the press isn't consumed.
     */
    private void bindLongClick() {
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean consumed;
                if (!shouldSkipLongClick() && getNoticeAdapter().getCallback() != null) {
                    getNoticeAdapter().getCallback().onItemAction(containerView, view, content);
                    consumed = true;
                } else {
                    consumed = false;
                }
                return consumed;
            }
        };
        containerView.setOnLongClickListener(longClickListener);
    }

    private void bindName() {
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(getName());
    }
}
