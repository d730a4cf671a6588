/*
 * Shows a list of minute values as checkable rows and reports the tapped value to a
 * ValueSelectListener. A SparseBooleanArray keyed by row position records which rows are checked.
 * The constructor seeds it from the given time. A tap clears every entry, checks the tapped row,
 * rebinds the whole list and then calls the listener. Each row's CheckableLinearLayout carries its
 * position as a tag, so the view holder can read its own checked state while binding.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.app.common.utils.tool.Logger2;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.ValueSelectListener;
import com.valvotra.app.smartprint.view.CheckableLinearLayout;

import java.util.ArrayList;

/**
 * description : 选择时间
 */

public class DialogTimeAdapter extends RecyclerView.Adapter<DialogTimeAdapter.DialogTimeViewHolder> {
    /**
     * Checked flag per row position; SparseBooleanArray.get returns false for a position never
     * put.
     */
    private final SparseBooleanArray checkedStates;
    private ArrayList<Integer> timeOptions;
    private ValueSelectListener selectionListener;
    private int time;

    public DialogTimeAdapter(ArrayList<Integer> options, int time, ValueSelectListener itemListener) {
        this.selectionListener = itemListener;

        timeOptions = options;
        this.time = time;

        checkedStates = new SparseBooleanArray();
        // timeOptions must already be assigned here, because clearChecked loops over it. Every
        // option equal to time gets checked. For example, options [0, 15, 30] with time 15 checks
        // only index 1, and duplicate matches would all be checked.
        clearChecked();
        for (int i = 0; i < options.size(); i++) {
            // The Integer element is unboxed for this comparison, so a null entry throws
            // NullPointerException.
            if (options.get(i) == time) {
                Logger2.e("默认选择");
                checkedStates.put(i, true);
            }
        }
    }

    private void clearChecked() {
        for (int i = 0; i < timeOptions.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @NonNull
    @Override
    public DialogTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public DialogTimeViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_time, parent, false);
        DialogTimeViewHolder holder = new DialogTimeViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DialogTimeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(@NonNull final DialogTimeViewHolder holder, final int position) {
        // The tag must be set before bindData, which reads it back to look up this row's checked
        // state.
        holder.checkableLayout.setTag(position);
        holder.bindData(timeOptions.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first leaves a single checked row. setChecked then rebinds all rows, so
                // the previously checked row is redrawn unchecked before the listener is told.
                clearChecked();
                setChecked(position, true);
                selectionListener.onValueSelected(timeOptions.get(position));
            }
        });
    }

    public void setChecked(int index, boolean checked) {
        checkedStates.put(index, checked);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return timeOptions.size();
    }

    class DialogTimeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckableLinearLayout checkableLayout;

        public DialogTimeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_dialog_name);
            checkableLayout = (CheckableLinearLayout) itemView.findViewById(R.id.cl_select);

        }

        public void bindData(Integer value) {
            int pos = (int) checkableLayout.getTag();
            checkableLayout.setChecked(checkedStates.get(pos));
            // 0 shows as no limit; any other value gets the minutes suffix, so 15 becomes 15分钟.
            nameView.setText(value == 0 ? "无限制" : value + "分钟");
        }
    }
}
