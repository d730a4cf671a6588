/*
 * Feeds one horizontal strip of puzzle thumbnails. The view type marks the first, last and middle
 * tiles, onCreateViewHolder sizes the tile, and binding shows the matching edge spacer and loads
 * the thumbnail with Glide. A tap on a tile calls the listener set through setClickListener with
 * that format and its position. CreativePuzzleAdapter creates one of these per category row and
 * sets the listener before attaching it.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.editor.PhotoPuzzleFormatJson;
import com.valvotra.app.smartprint.utils.DensityUtils;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.List;

public class PuzzleAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_FIRST = 0xa1;
    private static final int VIEW_TYPE_LAST = 0xa2;
    private static final int VIEW_TYPE_MIDDLE = 0xa3;

    private Context context;
    private List<PhotoPuzzleFormatJson> formats;
    private PuzzleClickListener listener;

    public PuzzleAdapter(Context context, List<PhotoPuzzleFormatJson> formats) {
        this.context = context;
        this.formats = formats;
    }


    @Override
    public int getItemViewType(int position) {
        // First takes priority: in a one-item list, position 0 gets the first type, so only the
        // left spacer is shown. A three-item list yields first, middle, last.
        return position == 0 ? VIEW_TYPE_FIRST : position == getItemCount() - 1 ? VIEW_TYPE_LAST : VIEW_TYPE_MIDDLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPuzzleViewHolder(parent, viewType);
    }

    /**
     * Tile width is (screen width minus 60dp) / 3.2, so about 3.2 tiles fit across, and edge tiles
     * are 8dp wider to hold their spacer. For a 1080px screen with dip2px(60) = 180 and dip2px(8)
     * = 24, middle tiles are 281px wide and edge tiles 305px.
     */
    public PuzzleViewHolder createPuzzleViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Three copies are inflated on each call, and only the one for viewType is used.
        View v_normal = inflater.inflate(R.layout.item_puzzle_pic, parent, false);
        View v_left = inflater.inflate(R.layout.item_puzzle_pic, parent, false);
        View v_right = inflater.inflate(R.layout.item_puzzle_pic, parent, false);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pagerWidth = dm.widthPixels - DensityUtils.dip2px(60);
        double width = pagerWidth / 3.2;
        v_normal.getLayoutParams().width = (int) width;
        v_left.getLayoutParams().width = (int) (width + DensityUtils.dip2px(8));
        v_right.getLayoutParams().width = (int) (width + DensityUtils.dip2px(8));

        // Stays null if viewType is not one of the three keys, but getItemViewType only returns
        // those.
        PuzzleViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_FIRST:
                viewHolder = new PuzzleViewHolder(v_left);
                break;
            case VIEW_TYPE_LAST:
                viewHolder = new PuzzleViewHolder(v_right);
                break;
            case VIEW_TYPE_MIDDLE:
                viewHolder = new PuzzleViewHolder(v_normal);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPuzzleViewHolder((PuzzleViewHolder) holder, position);
    }

    public void bindPuzzleViewHolder(PuzzleViewHolder holder, int position) {
        // Spacer visibility follows the holder's fixed view type, not the position argument.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_FIRST:
                holder.leftView.setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_LAST:
                holder.rightView.setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_MIDDLE:
                holder.leftView.setVisibility(View.GONE);
                holder.rightView.setVisibility(View.GONE);
                break;
        }

        // The item view is tagged with its bound position, and data is bound only when the list is
        // non-empty.
        if (formats != null && formats.size() > 0) {
            holder.itemView.setTag(position);

            holder.bindData(formats.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }


    class PuzzleViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        View leftView;
        View rightView;

        public PuzzleViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_puzzle_pic);
            leftView = itemView.findViewById(R.id.v_left);
            rightView = itemView.findViewById(R.id.v_right);
        }

        /**
         * position is captured at bind time, so a click reports the index the tile was last bound
         * for.
         */
        public void bindData(final PhotoPuzzleFormatJson json, final int position) {
            Logger2.d("spliceData.pic:" + json.thumb);

            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.drawable.ic_load);
            options.error(R.drawable.ic_load);
            options.centerCrop();
            options.dontAnimate();
            Glide.with(picView.getContext()).asBitmap().load(json.thumb).apply(options).into(picView);

            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before setClickListener is called are ignored.
                    if (null != listener) {
                        listener.onPuzzleClick(json, position);
                    }
                }
            });

        }
    }


    // 点击事件
    public interface PuzzleClickListener {
        void onPuzzleClick(PhotoPuzzleFormatJson formats, int position);
    }

    /**
     * Replaces the single listener; tiles read the field at click time, so the latest listener
     * also applies to tiles that are already bound.
     */
    public void setClickListener(PuzzleClickListener listener) {
        this.listener = listener;
    }


}
