/*
 * Binds each element of an owned list to a row inflated from one data-binding layout, with no
 * footer or load state. reset replaces the contents and redraws everything, while addAll appends
 * and reports only the inserted range. Each bind passes the row's item, its position and, when
 * set, the action handler.
 */
package com.valvotra.app.smartprint.mvp.bind;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BindRecyclerAdapter<T> extends RecyclerView.Adapter<BindViewHolder>
        implements DataChangeable<T> {

    private final List<T> LIST = new ArrayList<>();

    @LayoutRes
    private final int itemLayoutRes;

    private ItemActionHandler actionHandler;

    public BindRecyclerAdapter(List<T> list, @LayoutRes int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
        // A null initial list leaves the adapter empty, whereas reset and addAll pass their
        // argument straight to ArrayList.addAll, which throws on null.
        if (list != null) {
            LIST.addAll(list);
        }
    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BindViewHolder<>(
                DataBindingUtil.inflate(inflater, itemLayoutRes, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(BindViewHolder holder, int position) {
        ViewDataBinding binding = holder.getBinding();
        // binding variable ids of the item, its position and the action handler
        binding.setVariable(5, getItem(position));
        binding.setVariable(6, position);
        if (actionHandler != null) {
            binding.setVariable(1, actionHandler);
        }
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    @Override
    public void reset(List<T> list) {
        LIST.clear();
        LIST.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<T> list) {
        LIST.addAll(list);
        // The new rows start where the old list ended. For example, 5 items plus 3 added gives 8,
        // so 3 rows are inserted at position 5.
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    public T getItem(int position) {
        return LIST.get(position);
    }

    public void setActionHandler(ItemActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

}
