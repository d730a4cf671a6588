/*
 * Shows a list of items through a data-binding layout chosen by the caller and tracks a selected
 * row in a SparseBooleanArray keyed by position. Each bind passes the item, its position and its
 * checked flag to the binding. toggleSelection clears the flags, sets the chosen one and redraws
 * all rows, and getSelectedPositions reads the flags back.
 */
package com.valvotra.app.smartprint.mvp.ui.community.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.mvp.bind.BindViewHolder;
import com.valvotra.app.smartprint.mvp.bind.DataChangeable;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectableAdapter<T> extends RecyclerView.Adapter<BindViewHolder> implements DataChangeable<T> {

    private ItemActionHandler actionHandler;
    private final List<T> LIST = new ArrayList<>();
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private @LayoutRes final int itemLayoutRes;

    public SelectableAdapter(List<T> list, @LayoutRes int layoutRes) {
        itemLayoutRes = layoutRes;
        if (null != list) {
            LIST.addAll(list);
        }
        resetSelection();
    }

    /**
     * Puts false only for keys 0 to size-1; any keys stored beyond the current size are left as
     * they are.
     */
    public void resetSelection() {
        for (int i = 0; i < LIST.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    public void toggleSelection(int position) {
        // Because the flags are cleared first, the chosen position always ends up true, so calling
        // this on the selected row keeps it selected while the other rows in the list are
        // unselected.
        resetSelection();
        if (checkedStates.size() >= position) {
            boolean checked = checkedStates.get(position);
            checkedStates.put(position, !checked);
        }
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selections = new ArrayList<>();
        // Keys are read as 0 to size-1 of the array, which matches its stored keys while they run
        // contiguously from 0, as resetSelection fills them.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                selections.add(i);
            }
        }
        return selections;
    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BindViewHolder<>(DataBindingUtil.inflate(inflater, itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BindViewHolder holder, int position) {
        ViewDataBinding binding = holder.getBinding();
        binding.setVariable(5, getItem(position));
        binding.setVariable(6, position);
        // Positions never stored, such as rows appended by addAll before the next reset, read as
        // false.
        binding.setVariable(3, checkedStates.get(position));
        if (null != actionHandler) {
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
        checkedStates.clear();
        resetSelection();
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<T> list) {
        LIST.addAll(list);
        // The inserted range is the list's tail, e.g. 4 rows plus 3 new ones announces positions 4
        // to 6; no selection flags are added for them until resetSelection runs.
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    public T getItem(int position) {
        return LIST.get(position);
    }

    public void setActionHandler(ItemActionHandler handler) {
        actionHandler = handler;
    }


}
