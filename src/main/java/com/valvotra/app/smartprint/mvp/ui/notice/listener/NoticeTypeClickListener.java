package com.valvotra.app.smartprint.mvp.ui.notice.listener;

import com.valvotra.app.smartprint.model.notice.NoticeTypeData;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

/**
 * Forwards item clicks to onNoticeTypeClick, which does nothing unless a subclass overrides it.
 */
public class NoticeTypeClickListener implements ItemActionHandler<NoticeTypeData> {

    @Override
    public void onItemClick(NoticeTypeData object) {
        onNoticeTypeClick(object);
    }

    public void onNoticeTypeClick(NoticeTypeData noticeTypeData) {
    }

}
