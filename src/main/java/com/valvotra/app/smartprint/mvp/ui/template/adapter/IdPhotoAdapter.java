/*
 * Lists IdPhotoListDate entries as square cards in a RecyclerView and forwards item taps to an
 * optional ItemActionHandler. createIdPhotoHolder inflates each card and sizes it from the screen
 * width. bindItem attaches the click listener and hands the entry to the holder, which writes its
 * name, size and description into three TextViews.
 */
package com.valvotra.app.smartprint.mvp.ui.template.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.IdPhotoListDate;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.utils.DensityUtils;

import java.util.List;

import com.valvotra.app.common.utils.tool.Logger2;

public class IdPhotoAdapter extends RecyclerView.Adapter {

    private ItemActionHandler<IdPhotoListDate> actionHandler;
    /**
     * Kept by reference, not copied. getItemCount reads its current size, so the list must not
     * change without the adapter being notified.
     */
    private List<IdPhotoListDate> photoList;

    private Context context;

    /**
     * Can be set at any time; a null handler makes taps do nothing.
     */
    public void setActionHandler(ItemActionHandler<IdPhotoListDate> actionHandler) {
        this.actionHandler = actionHandler;
    }


    public IdPhotoAdapter(Context context, List<IdPhotoListDate> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIdPhotoHolder(parent, viewType);
    }

    public IdPhotoHolder createIdPhotoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_id_photo, parent, false);
        DisplayMetrics dm = PicApplication.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        // The side is half the screen width minus DensityUtils.dip2px(23), applied to both width
        // and height so the card is square. For example, on a 1080-pixel screen where dip2px(23)
        // returns 69, the side is 540 - 69 = 471.
        view.getLayoutParams().width = (width / 2) - DensityUtils.dip2px(23);
        view.getLayoutParams().height = (width / 2) - DensityUtils.dip2px(23);
        Logger2.e("view.getLayoutParams().width：" + view.getLayoutParams().width + "," + width);
        IdPhotoHolder holder = new IdPhotoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IdPhotoHolder) holder, position);
    }

    public void bindItem(final IdPhotoHolder holder, int position) {

        // A new listener is set on every bind, replacing the one left on a recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionHandler != null) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so the click reaches the entry currently shown even if items have moved
                    // since binding.
                    actionHandler.onItemClick(photoList.get(holder.getAdapterPosition()));
                }
            }
        });

        holder.bindData(context,photoList.get(position));
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    static class IdPhotoHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvSize;
        TextView tvDescription;
        private LinearLayout layoutContent;

        public IdPhotoHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_id_photo_title);
            tvSize = itemView.findViewById(R.id.tv_id_photo_size);
            tvDescription = itemView.findViewById(R.id.tv_id_photo_des);
        }

        /**
         * Writes the three text fields from the entry; the context argument is not used here.
         */
        public void bindData(Context context, IdPhotoListDate date){
            tvTitle.setText(date.name);
            tvSize.setText(date.size);
            tvDescription.setText(date.des);
        }
    }
}
