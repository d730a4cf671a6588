/*
 * Shows a list of data-bound rows, all inflated from one layout, followed by one load-more footer
 * supplied by LoadableRecyclerAdapter. The constructor and reset replace the backing list, and
 * addAll appends a further batch. Any initial list, reset list or added batch shorter than 10
 * items switches the footer to the completed state, so no further loads are requested. Each row's
 * binding receives its item, its position and, once set, the shared action handler.
 */
package com.valvotra.app.smartprint.mvp.bind;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BindLoadableRecyclerAdapter<T> extends LoadableRecyclerAdapter
        implements DataChangeable<T> {
    private static final String TAG = "BindLoadableRecyclerAdapter";

    private final List<T> LIST = new ArrayList<>();
    /**
     * The layout resource id doubles as the view type of item rows, so it must differ from
     * ITEM_TYPE_FOOTER.
     */
    private final int ITEM_TYPE_NORMAL;

    @LayoutRes
    private final int itemLayoutRes;

    private ItemActionHandler actionHandler;

    public BindLoadableRecyclerAdapter(List<T> list, @LayoutRes int layoutRes) {
        ITEM_TYPE_NORMAL = layoutRes;
        itemLayoutRes = layoutRes;
        if (list != null) {
            LIST.addAll(list);
            checkCompleted();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the last row. With an empty list there are no rows at all, so no footer is
        // shown.
        return position == (getItemCount() - 1) ? ITEM_TYPE_FOOTER : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Example: 10 items give 11 rows, the extra one being the footer.
        return LIST.size() == 0 ? 0 : (LIST.size() + 1);
    }

    public T getItem(int position) {
        return LIST.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == ITEM_TYPE_FOOTER
                ? createFooterViewHolder(parent)
                : new BindViewHolder<>(
                DataBindingUtil.inflate(inflater, itemLayoutRes, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_TYPE_FOOTER) {
            bindFooterViewHolder(holder);
        } else {
            ViewDataBinding binding = ((BindViewHolder) holder).getBinding();
            // binding variable ids of the item, its position and the action handler
            binding.setVariable(5, getItem(position));
            binding.setVariable(6, position);
            if (actionHandler != null) {
                binding.setVariable(1, actionHandler);
            }
            binding.executePendingBindings();
        }
    }

    public void setActionHandle(@NonNull ItemActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Returns the backing list itself, so changes made through it are not reported to the
     * RecyclerView.
     */
    public List<T> getList() {
        return LIST;
    }

    @Override
    public void reset(List<T> list) {
        LIST.clear();
        LIST.addAll(list);
        // A list of 10 or more items leaves loadState as it was.
        checkCompleted();
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<T> list) {
        // Example: 10 items plus the footer give rowsBefore 11. Adding 10 more gives 21 rows, so
        // 10 rows are inserted from position 10. From empty, adding 5 inserts 6 rows at 0.
        int rowsBefore = getItemCount();
        LIST.addAll(list);
        if (list.size() < 10) {
            loadState = LoadState.COMPLETED;
        }
        // New rows go in before the footer; the footer itself is new when the list was empty.
        notifyItemRangeInserted(rowsBefore == 0 ? 0 : rowsBefore - 1, getItemCount() - rowsBefore);
    }

    /**
     * Fewer than 10 items marks loading as completed.
     */
    private void checkCompleted() {
        if (LIST.size() < 10) {
            loadState = LoadState.COMPLETED;
        }
    }
}
