/*
 * Shows a list of UserInfoSettingList entries as title and content rows and reports row clicks to
 * an optional ItemActionHandler. The list passed to the constructor is held as is, so the caller's
 * later changes show after a notify call. Each bind attaches a click listener and lets the view
 * holder fill the two text views.
 */
package com.valvotra.app.smartprint.mvp.ui.user.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.user.UserInfoSettingList;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.List;

public class UserInfoSettingAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference and may be null, which getItemCount and getItem treat as empty.
     */
    private List<UserInfoSettingList> settingList;
    private ItemActionHandler<UserInfoSettingList> actionHandler;

    public UserInfoSettingAdapter(Context context, List<UserInfoSettingList> settingList) {
        this.context = context;
        this.settingList = settingList;
    }

    public ItemActionHandler<UserInfoSettingList> getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(ItemActionHandler<UserInfoSettingList> actionHandler) {
        this.actionHandler = actionHandler;
    }

    @NonNull
    @Override
    public UserInfoSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info_setting, parent, false);
        return new UserInfoSettingViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UserInfoSettingViewHolder viewHolder = (UserInfoSettingViewHolder) holder;
        // The listener reads the row's adapter position at click time, not the bound position, so
        // it follows moves. A lookup that fails, for example while the row is being removed, is
        // caught and logged rather than crashing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (actionHandler != null) {
                        actionHandler.onItemClick(settingList.get(viewHolder.getAdapterPosition()));
                    }
                } catch (Exception e) {
                    Logger2.d("mInfoList,onItemClick,e," + e.getMessage());
                }
            }
        });
        viewHolder.bind(context, settingList.get(position));
    }

    @Override
    public int getItemCount() {
        return settingList == null ? 0 : settingList.size();
    }

    public UserInfoSettingList getItem(int position) {
        // Returns null for a null list or a position past the end instead of throwing.
        return (settingList != null && settingList.size() > position ? settingList.get(position) : null);
    }

    protected static class UserInfoSettingViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;

        public UserInfoSettingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.user_info_setting_title);
            contentView = (TextView) itemView.findViewById(R.id.user_info_setting_items_content);
        }

        public void bind(Context context, UserInfoSettingList option) {
            // Rows flagged isContentEmpty get the low-level text color and others the high-level
            // one.
            if (!option.isContentEmpty) {
                contentView.setTextColor(context.getResources().getColor(R.color.high_level_text_color));
            } else {
                contentView.setTextColor(context.getResources().getColor(R.color.low_level_text_color));
            }
            titleView.setText(option.name);
            contentView.setText(option.content);
        }
    }
}
