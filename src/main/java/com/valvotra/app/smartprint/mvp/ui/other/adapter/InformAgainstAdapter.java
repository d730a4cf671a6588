/*
 * Lists report category names in a RecyclerView, each row a checkbox plus a label, with at most
 * one row checked. selectedPosition holds the checked index, or -1 when none is checked. A tap on
 * a row or on its checkbox toggles that row. The previously checked row is refreshed through
 * notifyItemChanged so that its checkbox clears when it is rebound. The fragment reads
 * getSelectedPosition when the user submits.
 */
package com.valvotra.app.smartprint.mvp.ui.other.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;

import java.util.List;

/* 功能描述： 举报分类列表，单选 */
public class InformAgainstAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so items the caller appends show up after the caller
     * notifies.
     */
    private List<String> items;
    private int selectedPosition = -1;//选中的位置


    public InformAgainstAdapter(Context context, List<String> data) {
        this.context = context;
        this.items = data;
    }

    @NonNull
    public ContentViewHolder createContentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inform_content, parent, false);
        return  new ContentViewHolder(view);
    }

    public void bindItem(@NonNull final ContentViewHolder holder, int position) {
        holder.contentText.setText(items.get(position));
        // Each bind derives the checkbox state from selectedPosition, which is how the old row
        // gets unchecked after notifyItemChanged.
        holder.checkBox.setChecked(selectedPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time through getAdapterPosition, not from the
                // bind-time value. Example: with row 1 checked, tapping row 3 checks row 3,
                // refreshes row 1 and sets selectedPosition to 3. Tapping row 3 again unchecks it
                // and resets the value to -1.
                if (selectedPosition != holder.getAdapterPosition()) {
                    holder.checkBox.setChecked(true);
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition, 0);
                    }
                    selectedPosition = holder.getAdapterPosition();
                } else {
                    holder.checkBox.setChecked(false);
                    selectedPosition = -1;
                }
            }
        });

        // The checkbox gets the same toggle, so tapping the box itself acts like tapping the row.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != holder.getAdapterPosition()) {
                    holder.checkBox.setChecked(true);
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition, 0);
                    }
                    selectedPosition = holder.getAdapterPosition();
                } else {
                    holder.checkBox.setChecked(false);
                    selectedPosition = -1;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0: items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        bindItem(((ContentViewHolder) holder), position);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView contentText;
        public ContentViewHolder(View itemView) {
            super(itemView);
            checkBox = ((CheckBox) itemView.findViewById(R.id.inform_checkbox));
            contentText = ((TextView) itemView.findViewById(R.id.inform_content));
        }
    }
}
