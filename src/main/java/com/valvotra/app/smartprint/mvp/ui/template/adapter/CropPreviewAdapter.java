/*
 * Shows the same image sum times in a RecyclerView and sizes each copy in proportion to the list's
 * pixel width. The caller passes the width after the list has been laid out. createPreviewHolder
 * inflates one item per view holder. bindPreview then has the holder compute the image's pixel
 * size from the given width and height and load the image from the URI string.
 */
package com.valvotra.app.smartprint.mvp.ui.template.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.IdPhotoListDate;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;

import com.valvotra.app.common.utils.tool.Logger2;

/**
 * Every position shows identical content, so the item count is the only per-position difference.
 */
public class CropPreviewAdapter extends RecyclerView.Adapter {

    private ItemActionHandler<IdPhotoListDate> actionHandler;

    /**
     * Pixel width of the RecyclerView, used both for the single-item height and for the scale in
     * loadImage.
     */
    private int listWidth;
    private double width;
    private double height;
    /**
     * Item count; a value of 1 also switches the item to a fixed height.
     */
    private int sum;
    private String imageUri;
    private Context context;

    public CropPreviewAdapter(Context context, int listWidth, String imageUri, double width, double height, int sum) {
        this.context = context;
        this.listWidth = listWidth;
        this.width = width;
        this.height = height;
        this.sum = sum;
        this.imageUri = imageUri;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreviewHolder(parent, viewType);
    }

    public CropPreviewHolder createPreviewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crop_preview, parent, false);
        DisplayMetrics dm = PicApplication.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        // With a single item, the row is made as tall as the list is wide, giving a square cell in
        // the fragment's one-column layout.
        if (sum == 1) {
            view.getLayoutParams().height = listWidth;

        }
        Logger2.e("view.getLayoutParams().width：" + view.getLayoutParams().width + "," + width + "," + height + "," + sum + "," + imageUri);
        CropPreviewHolder holder = new CropPreviewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreview((CropPreviewHolder) holder, position);
    }

    public void bindPreview(final CropPreviewHolder holder, int position) {
        // The position is ignored: each bind loads the same URI with the same size values.
        holder.loadImage(context, imageUri, listWidth, width, height);
    }

    @Override
    public int getItemCount() {
        return sum;
    }

    static class CropPreviewHolder extends RecyclerView.ViewHolder {

        ImageView previewImage;

        public CropPreviewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_crop_preview);
        }

        public void loadImage(Context context, String imageUri, int listWidth, double width, double height) {

            // The list width is expressed relative to 1559, the side length CropPreviewFragment
            // scales its capture to. For example, listWidth 1559 gives scale 1.0 and 779 gives
            // about 0.4997.
            double scale = listWidth / 1559.00;

            // The int cast truncates toward zero. For example, width 2.5 at scale 1.0 gives
            // 590.55, which becomes 590 pixels.
            int sW = (int) (236.22047244094486 * width * scale);
            int sH = (int) (236.22047244094486 * height * scale);
            Logger2.e("计算图片的宽高：比例：" + scale + ",rlv:" + listWidth + ",width:" + width + ",height:" + height + ",sW:" + sW + ",sH:" + sH);

            previewImage.getLayoutParams().width = sW;
            previewImage.getLayoutParams().height = sH;
            // The image is reloaded from the parsed URI on every bind, including when a recycled
            // holder is rebound.
            Uri uri = Uri.parse(imageUri);
            previewImage.setImageURI(uri);
        }
    }
}
