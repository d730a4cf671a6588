package com.valvotra.app.smartprint.mvp.ui.notice.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.valvotra.app.common.ui.view.recyclerview.holder.RecyclerViewHolder;
import com.valvotra.app.smartprint.model.notice.NotifyContent;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.mvp.ui.notice.holder.NoticeHolderRegistry;
import com.valvotra.app.smartprint.mvp.ui.notice.fragment.NoticeDetailFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Multi-type message list that tracks which messages are selected, by id, using a time-based merge
 * rule.
 */
public class NotifyContentAdapter extends BaseMultiItemFetchLoadAdapter {
    /**
     * 消息列表UI交互回调
     */
    public interface NoticeItemCallback {
        void onItemRemoved(NotifyContent notifyContent);

        void onItemSelected(NotifyContent notifyContent);

        boolean onItemAction(View holder, View v, NotifyContent notifyContent);
    }

    private NoticeItemCallback callback;

    /**
     * 默认多条消息合并间隔5分钟
     */
    public long mergeIntervalMillis = 300000;
    private Set<Long> selectedIds = new HashSet<>();
    private @Nullable
    NotifyContent latestContent;
    private String uuid;
    private ItemActionHandler<NotifyContent> actionHandler;
    private Map<Class<? extends RecyclerViewHolder>, Integer> viewTypeMap = new HashMap<>();

    /**
     * View types are assigned from 1 upward in registration order, and viewTypeMap keeps the
     * reverse lookup from holder class to type.
     */
    public NotifyContentAdapter(NoticeDetailFragment fragment, RecyclerView recyclerView, List<NotifyContent> datas) {
        super(fragment, recyclerView, datas);
        int index = 0;
        for (Class clazz : NoticeHolderRegistry.getRegisteredHolders()) {
            index++;
            addItemType(index, NoticeHolderRegistry.getLayoutFor(clazz), clazz);
            viewTypeMap.put(clazz, index);
        }
    }

    @Override
    protected int getViewType(Object o) {
        NotifyContent notifyContent = (NotifyContent) o;
        return resolveViewType(notifyContent);
    }

    @Override
    protected String getItemKey(Object o) {
        NotifyContent notifyContent = (NotifyContent) o;
        return keyOf(notifyContent);
    }

    protected int resolveViewType(NotifyContent notifyContent) {
        // The holder class must be registered. Otherwise get returns null and unboxing it throws
        // NullPointerException.
        return viewTypeMap.get(NoticeHolderRegistry.holderClassFor(notifyContent));
    }

    protected String keyOf(NotifyContent notifyContent) {
        // Entries that share an id share a key.
        return String.valueOf(notifyContent.id);
    }

    /**
     * Optionally set UI callback actions
     */
    public void setCallback(NoticeItemCallback actionListener) {
        this.callback = actionListener;
    }

    public NoticeItemCallback getCallback() {
        return callback;
    }

    /**
     * Remove data, and optionally adjust selected items
     */
    public void removeContent(@Nullable NotifyContent data, boolean adjustChecked) {
        // A null entry or one with no isTheSame match leaves the data and the selection unchanged.
        if (data == null) {
            return;
        }
        int i = 0;
        List<NotifyContent> dataSet = getData();
        for (; i < dataSet.size(); i++) {
            if (dataSet.get(i).isTheSame(data)) {
                break;
            }
        }
        if (i < getDataSize()) {
            remove(i);
            if (adjustChecked) {
                // After remove(i), index i holds the entry that followed the removed one, or
                // equals the size if the removed entry was last.
                adjustSelectionAfterRemove(data, i);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true if the NotifyContent entry is considered selected
     */
    public boolean isSelected(NotifyContent notifyContent) {
        return selectedIds.contains(notifyContent.id);
    }

    /**
     * Select the NotifyContent entries based on the semantics of {@link #applySelectionRule(NotifyContent, NotifyContent)}
     * and optionally assign the latest selected NotifyContent.
     */
    public void updateSelection(List<NotifyContent> contents, boolean reset, boolean updateLatest) {
        // With reset, the first eligible entry is always selected. Otherwise the previous
        // latestContent is the reference point.
        NotifyContent iterLatest = reset? null : latestContent;
        for (NotifyContent notifyContent : contents) {
            if (applySelectionRule(notifyContent, iterLatest)) {
                iterLatest = notifyContent;
            }
        }
        if (updateLatest) {
            // Even when updateLatest is false, an equal-timestamp match in applySelectionRule
            // still writes latestContent directly.
            latestContent = iterLatest;
        }
    }

    /**
     * Decides whether a message is selected. The criteria are as follows:
     * 1. Messages of type 0 or 1 are never selected.
     * 2. If there is no previously selected message, it is selected.
     * 3. If it has the same timestamp as the previously selected message, it is selected and becomes the latest content.
     * 4. If its timestamp is within {@link NotifyContentAdapter#mergeIntervalMillis} after the previously selected message,
     * the message is considered merged and is not selected.
     * 5. Otherwise it is selected.
     *
     * @param notifyContentToCheck The entry to check
     * @param notifyContentCompare The most recent selected entry
     * @return True if the NotifyContent is selected, otherwise false
     */
    private boolean applySelectionRule(NotifyContent notifyContentToCheck, @Nullable NotifyContent notifyContentCompare) {
        // Returns true only when the entry is selected, and the caller then uses it as the new
        // reference. For example, with the reference at createTime 1000000, an entry at 1200000
        // differs by 200000, which is less than 300000, so it is merged. An entry at 1400000
        // differs by 400000, so it is selected and becomes the new reference.
        if (isSelectableMessage(notifyContentToCheck)) {
            setSelected(notifyContentToCheck, false);
        } else if (notifyContentCompare == null) {
            setSelected(notifyContentToCheck, true);
            return true;
        } else if (notifyContentCompare.createTime - notifyContentToCheck.createTime == 0) {
            setSelected(notifyContentToCheck, true);
            latestContent = notifyContentToCheck;
            return true;
        } else if (notifyContentToCheck.createTime - notifyContentCompare.createTime < mergeIntervalMillis) {
            setSelected(notifyContentToCheck, false);
        } else {
            setSelected(notifyContentToCheck, true);
            return true;
        }
        return false;
    }

    /**
     * Selection is keyed by id, so entries with the same id are selected or cleared together.
     */
    private void setSelected(NotifyContent notifyContent, boolean select) {
        if (select) {
            selectedIds.add(notifyContent.id);
        } else {
            selectedIds.remove(notifyContent.id);
        }
    }

    /**
     * Responsible for updating the selection after a NotifyContent is removed.
     */
    private void adjustSelectionAfterRemove(NotifyContent notifyContent, int position) {
        // Only a selected removal changes the selection. The neighbouring entry may inherit the
        // selected state.
        if (isSelected(notifyContent)) {
            setSelected(notifyContent, false);
            if (getDataSize() > 0) {
                NotifyContent backfill;
                // Uses the entry now at the removed position, or the new last entry when the
                // removed one was last.
                if (position == getDataSize() /*True if removing last message*/) {
                    backfill = (NotifyContent) getItem(position - 1);
                } else {
                    backfill = (NotifyContent) getItem(position);
                }
                // A type 0 or 1 neighbour cannot take over. If the removed entry was
                // latestContent, the last selected entry scanning from the end replaces it, or
                // null if there is none.
                if (isSelectableMessage(backfill)) {
                    setSelected(backfill, false);

                    // fall back to the most recent selected entry
                    if (latestContent != null) {
                        if (latestContent != null && latestContent.isTheSame(notifyContent)) {
                            latestContent = null;
                            for (int i = getDataSize() - 1; i >= 0; i--) {
                                NotifyContent check = (NotifyContent) getItem(i);
                                if (isSelected(check)) {
                                    latestContent = check;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    setSelected(backfill, true);
                    // The neighbour becomes latestContent when there was none or when the removed
                    // entry held that role.
                    if (latestContent == null || (latestContent != null
                            && latestContent.isTheSame(notifyContent))
                            ) {
                        latestContent = backfill;
                    }
                }
            } else {
                // The list is now empty, so no reference entry remains.
                latestContent = null;
            }

        }
    }

    /**
     * 消息类型为0或1时返回true，这类消息不会被选中
     */
    private boolean isSelectableMessage(NotifyContent item) {
        switch (item.messageType) {
            case 0:
            case 1:
                return true;
        }
        return false;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setActionHandler(ItemActionHandler<NotifyContent> actionHandler) {
        this.actionHandler = actionHandler;
    }

    public ItemActionHandler<NotifyContent> getActionHandler() {
        return actionHandler;
    }

    public interface OnContentChangeListener {
        void onContentChange(NotifyContent content);
    }
}
