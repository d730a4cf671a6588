/*
 * Maps notice types to row holder classes and holder classes to layouts. A static block fills the
 * layout map when the class loads, holderClassFor picks a holder from an item's notifyType, and
 * getLayoutFor returns the layout registered for a holder. Follow and report rows share the follow
 * layout, and like and unknown rows share the like layout.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.holder;

import com.valvotra.app.common.ui.view.recyclerview.holder.RecyclerViewHolder;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.notice.NotifyContent;
import com.valvotra.app.smartprint.mvp.ui.notice.type.NotifyTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeHolderRegistry {
    /**
     * Keyed by class, so registering a class again replaces its layout.
     */
    private static HashMap<Class<? extends RecyclerViewHolder>, Integer> layoutByHolder = new HashMap<>();

    static {
        register(NoticeFollowHolder.class, R.layout.item_notice_follow);
        register(NotifyContentViewHolder.class, R.layout.item_notice_like);
        register(NoticeReportHolder.class, R.layout.item_notice_follow);
        register(NoticeSystemHolder.class, R.layout.item_notice_system_activities);
        register(NoticeUnknownHolder.class, R.layout.item_notice_like);
    }

    public static void register(Class<? extends RecyclerViewHolder> holder, Integer layoutTes) {
        layoutByHolder.put(holder, layoutTes);
    }

    /**
     * Tests the LIKE, FOLLOW, REPORT and SYSTEM codes in that order; any other value falls through
     * to NoticeUnknownHolder.
     */
    public static Class<? extends RecyclerViewHolder> holderClassFor(NotifyContent content) {
        return content.notifyType == NotifyTypeEnum.LIKE.getCode()
                ? NotifyContentViewHolder.class
                : content.notifyType == NotifyTypeEnum.FOLLOW.getCode()
                    ? NoticeFollowHolder.class
                    : content.notifyType == NotifyTypeEnum.REPORT.getCode()
                        ? NoticeReportHolder.class
                        : content.notifyType == NotifyTypeEnum.SYSTEM.getCode()
                            ? NoticeSystemHolder.class
                            : NoticeUnknownHolder.class;
    }

    /**
     * Returns a new list in HashMap key order, not registration order, and changing it leaves the
     * registry untouched.
     */
    public static List<Class<? extends RecyclerViewHolder>> getRegisteredHolders() {
        return new ArrayList<>(layoutByHolder.keySet());
    }

    /**
     * The holder must be registered: for an unregistered class the map returns null, and unboxing
     * it throws NullPointerException.
     */
    public static int getLayoutFor(Class<? extends  RecyclerViewHolder> holder) {
        return layoutByHolder.get(holder);
    }
}
