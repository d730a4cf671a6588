package com.valvotra.app.smartprint.mvp.ui.notice.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.databinding.ItemNoticeDoubleLineBinding;
import com.valvotra.app.smartprint.databinding.ItemNoticeSingleLineBinding;
import com.valvotra.app.smartprint.model.notice.NoticeTypeData;
import com.valvotra.app.smartprint.mvp.bind.BindViewHolder;
import com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler;
import com.valvotra.app.smartprint.mvp.bind.LoadableRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flattens the grouped notice types into one list and picks a single-line or double-line row for
 * each entry.
 */
public class NoticeTypeAdapter extends LoadableRecyclerAdapter {
    private Context mContext;

    private int singleLineViewType = 1;
    private int doubleLineViewType = 2;
    private List<NoticeTypeData> mList = new ArrayList<>();

    private ItemPositionActionHandler<NoticeTypeData> itemActionHandler;

    /**
     * Groups are concatenated in the order given, so group order followed by in-group order is the
     * display order.
     */
    public NoticeTypeAdapter(Context context, List<List<NoticeTypeData>> mList) {
        this.mContext = context;

        for (List<NoticeTypeData> data : mList) {
            this.mList.addAll(data);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == doubleLineViewType) {
            return new BindViewHolder<>(DataBindingUtil.inflate(layoutInflater,
                    R.layout.item_notice_double_line,
                    viewGroup,
                    false));
        } else if (viewType == singleLineViewType) {
            return new BindViewHolder<>(DataBindingUtil.inflate(layoutInflater,
                    R.layout.item_notice_single_line,
                    viewGroup,
                    false));
        } else {
            return new BindViewHolder<>(DataBindingUtil.inflate(layoutInflater,
                    R.layout.item_notice_double_line,
                    viewGroup,
                    false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewDataBinding binding = ((BindViewHolder) holder).getBinding();
        // data binding variable ids for the item, its position and the click handler
        binding.setVariable(5, getNoticeTypeData(position));
        binding.setVariable(6, position);
        if (itemActionHandler != null) {
            binding.setVariable(1, itemActionHandler);
        }
        // Runs the pending bindings now, so any binding expressions on these views are applied
        // before the manual unread-tip and padding changes below rather than after them.
        binding.executePendingBindings();
        if (binding instanceof ItemNoticeSingleLineBinding) {
            ((ItemNoticeSingleLineBinding) binding).unreadTip.setText(String.valueOf(mList.get(position).unReadCount));
            // A zero count hides the tip; any other value, including a negative one, is shown as
            // text.
            if (mList.get(position).unReadCount == 0) {
                ((ItemNoticeSingleLineBinding) binding).unreadTip.setVisibility(View.GONE);
            } else {
                ((ItemNoticeSingleLineBinding) binding).unreadTip.setVisibility(View.VISIBLE);
            }
        } else if (binding instanceof ItemNoticeDoubleLineBinding) {
            ((ItemNoticeDoubleLineBinding) binding).unreadTip.setText(String.valueOf(mList.get(position).unReadCount));
            if (mList.get(position).unReadCount == 0) {
                ((ItemNoticeDoubleLineBinding) binding).unreadTip.setVisibility(View.GONE);
            } else {
                ((ItemNoticeDoubleLineBinding) binding).unreadTip.setVisibility(View.VISIBLE);
            }
            // The top padding is shown only on the first entry whose itemId equals the value of
            // doubleLineViewType (2). This scan runs over the whole list on every bind.
            int firstDoule = findFirstPositionOfItemId(doubleLineViewType);
            if (firstDoule != -1 && firstDoule == position) {
                ((ItemNoticeDoubleLineBinding) binding).firstItemPadding.setVisibility(View.VISIBLE);
            } else {
                ((ItemNoticeDoubleLineBinding) binding).firstItemPadding.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only itemId 1 is single-line; every other itemId, including 0, is drawn double-line.
        if (mList.get(position).itemId == 1) {
            return singleLineViewType;
        } else {
            return doubleLineViewType;
        }
    }

    public void setItemActionHandler(@NonNull ItemPositionActionHandler<NoticeTypeData> itemActionHandler) {
        this.itemActionHandler = itemActionHandler;
    }

    /**
     * Returns the smallest index whose itemId matches, or -1 when none does or the list is empty.
     */
    private int findFirstPositionOfItemId(int itemId) {
        Map<Integer, NoticeTypeData> positionDataMap = new HashMap<>();
        for (int index = 0; index < mList.size(); index++) {
            if (mList.get(index).itemId == itemId) {
                positionDataMap.put(index, mList.get(index));
            }
        }
        if (positionDataMap.size() > 0) {
            List<Integer> indexs = new ArrayList<>(positionDataMap.keySet());
            // Sorting ascending puts the lowest index first, which is the same as the first match
            // in scan order.
            Collections.sort(indexs, new IndexComparator());
            return indexs.get(0);
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mList.size() == 0 ? 0 : mList.size();
    }

    public NoticeTypeData getNoticeTypeData(int position) {
        return mList.get(position);
    }

    public class IndexComparator implements Comparator {

        @Override
        public int compare(Object o, Object o2) {
            return compareIndices((Integer) o, (Integer) o2);
        }

        /**
         * Sorts positions in ascending order
         */
        public int compareIndices(Integer one, Integer two) {
            // Positions are non-negative list indices, so this subtraction cannot overflow.
            return one - two;
        }
    }
}
