/*
 * Binds a system notice row that shows a time, a message and an optional activity link. bind
 * stores the row view, item and context, then inflate finds the three text views and refresh fills
 * them. Unlike the other notice holders, it sets no click or long-press listeners and has no
 * onPostBind step. What the message views show depends on messageType.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.valvotra.app.common.ui.view.recyclerview.holder.BaseViewHolder;
import com.valvotra.app.common.ui.view.recyclerview.holder.RecyclerViewHolder;
import com.valvotra.app.common.utils.sys.TimeUtils;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.notice.NotifyContent;
import com.valvotra.app.smartprint.mvp.ui.notice.adapter.NotifyContentAdapter;
import com.valvotra.app.smartprint.mvp.ui.notice.fragment.NoticeDetailFragment;

public class NoticeSystemHolder extends RecyclerViewHolder {

    protected View view;
    protected Context context;

    protected TextView timeView;
    protected TextView messageView;
    protected TextView messageUriView;

    protected BaseMultiItemFetchLoadAdapter adapter;

    protected NotifyContent content;


    // -------------------- life cycle --------------------
    public NoticeSystemHolder(BaseMultiItemFetchLoadAdapter adapter, NoticeDetailFragment fragment) {
        super(adapter, fragment);
        this.adapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder holder, Object item, int position, boolean isLastItem) {
        bind(holder, (NotifyContent) item, position, isLastItem);
    }

    /**
     * inflate must run before refresh because the bind steps write into the views it finds.
     */
    public void bind(BaseViewHolder holder, NotifyContent content, int position, boolean isLastItem) {
        view = holder.getConvertView();
        this.content = content;
        context = holder.getContext();

        inflate();
        refresh();
    }

    /**
     * Assumes the constructor's adapter is a NotifyContentAdapter.
     */
    protected final NotifyContentAdapter getNoticeAdapter() {
        return (NotifyContentAdapter) adapter;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int resId) {
        return (T) view.findViewById(resId);
    }

    // ------------- init view --------------

    protected final void inflate() {
        // Looked up on every bind because the row view can change between binds.
        timeView = findViewById(R.id.notice_detail_time);
        messageView = findViewById(R.id.notice_detail_message);
        messageUriView = findViewById(R.id.notice_detail_message_uri);
    }

    //---------------refresh view-------------------

    private void refresh() {
        // bindTime reads content without a null check, so bind needs a non-null item even though
        // bindMessage tests for null.
        bindTime();
        bindMessage();
    }

    private void bindTime() {
        String time = TimeUtils.timestamp2String(content.createTime, null);
        timeView.setText(time);
    }

    private void bindMessage() {
        if(content != null) {
            // messageType 0 sets the message text and clears the link text, 1 also sets the
            // activity link, and other values set nothing.
            switch (content.messageType) {
                case 0:
                    messageView.setText(content.splicingTitle);
                    messageUriView.setText("");
                    break;
                // activityJson must be non-null for this type. setFlags replaces every paint flag
                // with the underline flag, so anti-aliasing has to be switched back on afterwards.
                case 1:
                    messageView.setText(content.splicingTitle);
                    messageUriView.setText(content.activityJson.activityUrl);
                    messageUriView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    messageUriView.getPaint().setAntiAlias(true);//抗锯齿
                    break;
            }
        }
    }

}
