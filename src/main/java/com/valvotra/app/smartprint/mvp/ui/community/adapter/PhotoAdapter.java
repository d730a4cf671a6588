/*
 * Shows a grid of locally stored photos followed by one add tile, with at most nine cells.
 * getItemCount and getItemViewType use the size of photoPaths to decide whether a cell is a photo
 * or the add tile. createPhotoViewHolder inflates the matching layout, and bindItem fills photo
 * cells from photoPaths and selectedFlags, which share indexes. Clicks go out through
 * OnPhotoActionListener, which must be set with setListener before any cell is tapped.
 */
package com.valvotra.app.smartprint.mvp.ui.community.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.utils.DensityUtils;
import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 九宫格图片适配器
 */
public class PhotoAdapter extends RecyclerView.Adapter
{

    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int MAX = 9;

    private LayoutInflater inflater;
    private Context mContext;

    // photoPaths represent path of selected photos
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * 每张图片是否显示工程标签
     */
    private ArrayList<Boolean> selectedFlags = new ArrayList<>();

    private OnPhotoActionListener listener;

    /**
     * Keeps references to the caller's lists, not copies, so selectedFlags must have an entry for
     * every index in photoPaths.
     */
    public PhotoAdapter(Context context, ArrayList<String> photoPaths, ArrayList<Boolean> selectedFlags) {
        this.photoPaths = photoPaths;
        this.mContext = context;
        this.selectedFlags = selectedFlags;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        return createPhotoViewHolder(viewGroup, viewType);
    }

    /**
     * Photo cells are square, each side a third of the screen width less DensityUtils.dip2px(15).
     * On a 1080-pixel-wide screen where that call returns 45, each side is (1080 - 45) / 3 = 345
     * pixels. The add tile keeps its layout's own size.
     */
    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, final int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ADD:
                view = inflater.inflate(R.layout.item_add_photo, parent, false);
                break;

            case TYPE_PHOTO:
                view = inflater.inflate(R.layout.item_add_photor_item, parent, false);
                // The size follows the full display width taken from the application context, not
                // the width of the parent view.
                DisplayMetrics metrics = PicApplication.getContext().getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                view.getLayoutParams().width=  (width - DensityUtils.dip2px(15)) / 3;
                view.getLayoutParams().height=  (width - DensityUtils.dip2px(15)) / 3;
                break;
        }

        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindItem((PhotoViewHolder) viewHolder, position);
    }

    public void bindItem(PhotoViewHolder viewHolder, int position) {
        // Only photo cells read the two lists; the add tile sits at index photoPaths.size(), which
        // has no entry in either list.
        if (getItemViewType(position) == TYPE_PHOTO) {

            // Visibility is set in both branches because a recycled holder keeps whatever state
            // its previous cell left.
            if (selectedFlags.get(position)) {
                viewHolder.projectTag.setVisibility(View.VISIBLE);
            }else{
                viewHolder.projectTag.setVisibility(View.GONE);
            }
            // Each entry is treated as a file-system path and turned into a file URI.
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
            // Glide starts only when the photopicker lifecycle check accepts the view's context;
            // otherwise the ImageView keeps its previous drawable.
            if (AndroidLifecycleUtils.canLoadImage(viewHolder.photoView.getContext())) {
                RequestOptions options = new RequestOptions();
                options.centerCrop()
                        .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                        .error(R.drawable.__picker_ic_broken_image_black_48dp);

                Glide.with(mContext)
                        .load(uri)
                        .apply(options)
                        .thumbnail(0.1f)
                        .into(viewHolder.photoView);
            }

            // Listeners are replaced on every bind, so a recycled holder reports the position it
            // was last bound to.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPhotoClick(position, viewHolder.photoView);
                }
            });
        } else {
            // The add tile's whole item view is clickable, and the position it reports equals the
            // current photo count.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddClick(position);
                }
            });
        }
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private TextView projectTag ;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.iv_photo);
            projectTag = (TextView)view.findViewById(R.id.tv_tab_isproject);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the add tile, then caps at MAX. 3 photos give 4 cells, 8 photos give 9 with
        // the add tile last, and 9 or more photos give 9 photo cells.
        if (photoPaths.size() + 1 > MAX) {
            return MAX;
        } else {
            return photoPaths.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 8 photos, position 8 is TYPE_ADD. With 9 photos, no position reaches 9, so every
        // cell is TYPE_PHOTO.
        return position == photoPaths.size() && position != MAX ? TYPE_ADD : TYPE_PHOTO;
    }

    public interface OnPhotoActionListener {
        void onPhotoClick(int position, ImageView pImageView);
        void onAddClick(int position);
    }
}
