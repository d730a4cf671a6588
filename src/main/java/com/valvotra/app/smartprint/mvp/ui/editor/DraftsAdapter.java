/*
 * A RecyclerView adapter that lists drafts entries and adds one footer row, from
 * LoadableRecyclerAdapter, after the last entry whenever the list is non-empty. Two
 * SparseBooleanArray maps hold a selected flag and an expanded flag per row, keyed by position 0
 * to size minus 1. Every method that changes the list rebuilds or extends these maps so the keys
 * stay contiguous. onBindViewHolder hands each row its entry, its position, both flags and the
 * shared DraftsActionHandler through data binding variables.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.DraftsList;
import com.valvotra.app.smartprint.mvp.bind.BindViewHolder;
import com.valvotra.app.smartprint.mvp.bind.DataChangeable;
import com.valvotra.app.smartprint.mvp.bind.LoadableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DraftsAdapter<T> extends LoadableRecyclerAdapter implements DataChangeable<DraftsList> {

    /**
     * Chooses the row layout in onCreateViewHolder: 0 inflates item_drafts_view, any other value
     * inflates item_print_his_view.
     */
    private int type;

    /**
     * View type for entry rows; it must differ from 65535, which getItemViewType and
     * onCreateViewHolder use for the footer.
     */
    private int ITEM_TYPE_NORMAL = 0xeeee;

    private ArrayList<DraftsList> draftList = new ArrayList<>();

    private Context context;
    /**
     * Flags keyed by row position. onBindViewHolder reads them with valueAt, which indexes storage
     * order, so an index matches its key only while the keys are exactly 0 to size minus 1 with no
     * gaps.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    public DraftsAdapter(Context context, List<DraftsList> draftList, int type) {
        this.context = context;
        this.type = type;
        if (draftList != null) {
            this.draftList.addAll(draftList);
            // checkCompleted runs only when a list was given; a null list leaves loadState
            // untouched and the adapter empty.
            checkCompleted();
        }
        resetSelected();
        resetExpanded();
    }

    public void resetSelected() {
        for (int i = 0; i < draftList.size(); i++) {
            selectedStates.put(i, false);
        }
    }

    public void resetExpanded() {
        for (int i = 0; i < draftList.size(); i++) {
            expandedStates.put(i, false);
        }
    }

    /**
     * Sets the same flags as expandAll but sends no notify, so rows already shown keep their old
     * state until they are next bound.
     */
    public void markAllExpanded() {
        for (int i = 0; i < draftList.size(); i++) {
            expandedStates.put(i,true);
        }
    }

    public void expandAll() {
        for (int i = 0; i < draftList.size(); i++) {
            expandedStates.put(i,true);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i = 0; i < draftList.size(); i++) {
            selectedStates.put(i,true);
        }
        notifyDataSetChanged();
    }

    public void toggleSelected(int position) {
        // A position equal to the flag count also passes; SparseBooleanArray.get then yields false
        // for the absent key, and the put adds it as true.
        if(selectedStates.size()>=position){
            boolean currentSelectedState = selectedStates.get(position);
            selectedStates.put(position,!currentSelectedState);
            notifyItemChanged(position);
        }
    }

    public void deselectItem(int position) {
        if(selectedStates.size()>=position) {
            selectedStates.put(position, false);
            notifyItemChanged(position);
        }
    }

    public boolean isSelected(int position) {
        if(selectedStates.size()>=position){
            return selectedStates.get(position);
        }
        return false ;
    }

    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selectedPositions = new ArrayList<>();
        // Walks keys 0 to size minus 1, so it depends on contiguous keys; for flags {0:true,
        // 1:false, 2:true} it returns [0, 2].
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.get(i)) {
                selectedPositions.add(i);
            }
        }
        return selectedPositions;
    }

    /**
     * With no flags, as for an empty list, the loop never runs and the result is true.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < selectedStates.size(); i++) {
            if (!selectedStates.get(i)) {
                return false;
            }
        }
        return true;
    }

    public void removeItem(int position) {
        if(draftList.size()>position) {
            draftList.remove(position);
            // Flags are rebuilt from scratch rather than shifted: after a removal every later row
            // has moved up one place, so all rows come back unselected and collapsed.
            selectedStates.clear();
            resetSelected();
            expandedStates.clear();
            resetExpanded();
            notifyDataSetChanged();
        }
    }

    public void deleteSelected() {
        List<DraftsList> deleteList=new ArrayList<>();
            ArrayList<Integer> selectedPositions=getSelectedPositions();
            // Entries are collected first and removed in one removeAll, because removing by index
            // inside the loop would shift the positions still waiting to be read.
            for (int i = 0; i < selectedPositions.size(); i++) {
                deleteList.add(draftList.get(selectedPositions.get(i)));
                Logger2.d(" deleteList.add:"+draftList.get(selectedPositions.get(i)).time);
           }
            draftList.removeAll(deleteList);
            selectedStates.clear();
            resetSelected();
            expandedStates.clear();
            // After a deletion every remaining row is flagged expanded, not collapsed as in
            // removeItem; expandAll already notifies, so the next line repeats the refresh.
            expandAll();
            notifyDataSetChanged();
    }

    /**
     * 获取item类型，底部或普通条目
     */
    @Override
    public int getItemViewType(int position) {
        // The last adapter position is the footer: with 3 entries getItemCount is 4, so position 3
        // returns 65535 and positions 0 to 2 are entries.
        return (position == getItemCount() - 1) ? 65535 : ITEM_TYPE_NORMAL;
    }

    /**
     * 获取item数量
     */
    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer.
        return draftList.size() == 0 ? 0 : draftList.size() + 1;
    }

    /**
     * 根据position获取相应位置item的数据
     */
    public DraftsList getItem(int position) {
        return draftList.get(position);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 65535) {
            return createFooterViewHolder(parent);
        } else {
         //type==0表示草稿箱，type为其他均为打印历史记录，它们item的layout是不一致的
            if(type == 0){
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_drafts_view, parent, false);
                return new BindViewHolder(binding);
            }else{
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_print_his_view, parent, false);
                return new BindViewHolder(binding);
            }
        }
    }

    /**
     * 根据ItemType进行绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == 65535) {
            bindFooterViewHolder(holder);
        } else {


            ViewDataBinding binding = ((BindViewHolder) holder).getBinding();
            binding.setVariable(5, getItem(position));
            binding.setVariable(6, position);
            // valueAt takes a storage index; because keys are put in ascending order from 0, the
            // index and the key line up.
            binding.setVariable(3, selectedStates.valueAt(position));
            binding.setVariable(4, expandedStates.valueAt(position));
            // When no handler is set, this variable keeps whatever value the binding already held.
            if (actionHandler != null) {
                binding.setVariable(1, actionHandler);
            }
            binding.executePendingBindings();
        }

    }

    private DraftsActionHandler actionHandler;

    public void setActionHandler(@NonNull DraftsActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public List<DraftsList> getList() {
        return draftList;
    }

    /**
     * Selection and expansion flags are rebuilt to match the new list. loadState is only ever set to 4 here,
     * never cleared.
     */
    @Override
    public void reset(List<DraftsList> list) {
        this.draftList.clear();
        this.draftList.addAll(list);
        checkCompleted();
        selectedStates.clear();
        resetSelected();
        expandedStates.clear();
        resetExpanded();
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<DraftsList> list) {
        this.draftList.addAll(list);
        if (list.size() < 10) {
            loadState = 4;
        }
        // New flag keys continue from the current count: with 20 entries and a page of 10, keys 20
        // to 29 are added to both maps, using the selected map's size for the expanded map too. No
        // notify is sent here.
        int count = selectedStates.size();
        for (int i = 0; i < list.size(); i++) {
            selectedStates.put(count + i, false);
            expandedStates.put(count + i,false);
        }

    }

    /**
     * Looks at the whole list size, so it is checked only on construction and reset; addAll makes
     * its own check against the page size instead.
     */
    private void checkCompleted() {
        if (draftList.size() < 10) {
            loadState = 4;
        }
    }
}
