/*
 * Binds a list of FavoriteGroupList entries to a data-binding layout chosen by the caller, keeping
 * its own copy of the list. Each row's binding gets the item, its position and, once set, the
 * action handler. reset replaces the whole list and redraws, while addAll appends and announces
 * only the new range.
 */
package com.valvotra.app.smartprint.mvp.ui.community.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.bind.BindViewHolder;
import com.valvotra.app.smartprint.mvp.bind.DataChangeable;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroupAdapter<T> extends RecyclerView.Adapter<BindViewHolder> implements DataChangeable<FavoriteGroupList> {

    private ItemActionHandler actionHandler;
    private final List<FavoriteGroupList> LIST = new ArrayList<>();
    private @LayoutRes final int itemLayoutRes;
    private final int ITEM_TYPE_NORMAL = 1;
    private final int ITEM_TYPE_CUSTOM = 2;

    public FavoriteGroupAdapter(List<FavoriteGroupList> list, @LayoutRes int layoutRes) {
        itemLayoutRes = layoutRes;
        if (null != list) {
            LIST.addAll(list);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A group whose name equals the fixed default-group string reports type 1 and every other
        // group type 2, but onCreateViewHolder ignores the type, so both inflate the same layout;
        // a null name throws here.
        if (LIST.get(position).name.equals("默认分组")) {
            return ITEM_TYPE_NORMAL;
        } else {
            return ITEM_TYPE_CUSTOM;
        }

    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new BindViewHolder<>(DataBindingUtil.inflate(inflater, itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(BindViewHolder holder, int position) {
        ViewDataBinding binding = holder.getBinding();
        // The item and position are set under variable ids 5 and 6, and the handler under id 1
        // only when one is set, so a handler set later reaches a row only on its next bind.
        binding.setVariable(5, getItem(position));
        binding.setVariable(6, position);
        if (null != actionHandler) {
            binding.setVariable(1, actionHandler);
        }
        // Applying the bindings at once makes the row show its new item now rather than on the
        // next binding pass.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return LIST.size();
    }

    @Override
    public void reset(List<FavoriteGroupList> list) {
        LIST.clear();
        LIST.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<FavoriteGroupList> list) {
        // The inserted range starts at the old size, e.g. 3 rows plus 2 new ones announces
        // positions 3 and 4.
        int start = getItemCount();
        LIST.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public FavoriteGroupList getItem(int position) {
        return LIST.get(position);
    }

    public void setActionHandler(ItemActionHandler handler) {
        actionHandler = handler;
    }


}
