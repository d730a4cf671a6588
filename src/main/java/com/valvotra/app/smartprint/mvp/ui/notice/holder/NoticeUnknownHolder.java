/*
 * Fallback row for unrecognised notice types, built entirely on NoticeBaseHolder's shared avatar,
 * name and time binding with no extra views.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.holder;

import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.notice.fragment.NoticeDetailFragment;

public class NoticeUnknownHolder extends NoticeBaseHolder {

    public NoticeUnknownHolder(BaseMultiItemFetchLoadAdapter adapter, NoticeDetailFragment fragment) {
        super(adapter, fragment);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_notify_message_unknown;
    }

    /**
     * Keeps the base default explicitly, so the avatar image loads for unknown notices.
     */
    @Override
    protected boolean isAvatarVisible() {
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindExtra() {

    }
}
