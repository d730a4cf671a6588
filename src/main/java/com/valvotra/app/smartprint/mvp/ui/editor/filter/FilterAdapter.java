/*
 * Builds a fixed list of 24 name and PhotoFilter pairs and shows each as a cell whose preview is
 * that filter applied to one generated colour gradient. Previews are made on first bind and cached
 * by position. One selected position is shared by all cells: a tap moves it and reports the filter
 * to the listener, while selectDefault and clearFilterSelection move it without reporting.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.photoedit.type.PhotoFilter;
import com.valvotra.app.photoedit.view.ImageFilterView;
import com.valvotra.app.smartprint.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter (style) strip of the editors: one cell per filter with a small preview of the filter and
 * its name. Position 0 is "no filter". A tap marks the cell and reports the filter and position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements FilterProvider {
    /**
     * Side in pixels of the square gradient that every preview is made from.
     */
    private static final int PREVIEW_SIZE = 64;

    private final Context mContext;
    private final ToolItemClickListener mListener;
    /**
     * This order is the cell order and the position reported on a tap; getFilterPairs returns this
     * same list object.
     */
    private final List<Pair<String, PhotoFilter>> mFilterPairs = new ArrayList<>();
    /**
     * Filtered previews by position, filled as cells are bound and not cleared afterwards.
     */
    private final SparseArray<Bitmap> mPreviews = new SparseArray<>();
    private Bitmap mSample;
    /** The marked cell, -1 for none. */
    private int mSelectedPosition = -1;

    public FilterAdapter(Context context, ToolItemClickListener listener) {
        mContext = context;
        mListener = listener;
        String[] names = context.getResources().getStringArray(R.array.editor_filter_names);
        PhotoFilter[] filters = {
                PhotoFilter.NONE, PhotoFilter.AUTO_FIX, PhotoFilter.BLACK_WHITE, PhotoFilter.BRIGHTNESS,
                PhotoFilter.CONTRAST, PhotoFilter.CROSS_PROCESS, PhotoFilter.DOCUMENTARY, PhotoFilter.DUE_TONE,
                PhotoFilter.FILL_LIGHT, PhotoFilter.FISH_EYE, PhotoFilter.FLIP_VERTICAL, PhotoFilter.FLIP_HORIZONTAL,
                PhotoFilter.GRAIN, PhotoFilter.GRAY_SCALE, PhotoFilter.LOMISH, PhotoFilter.NEGATIVE,
                PhotoFilter.POSTERIZE, PhotoFilter.ROTATE, PhotoFilter.SATURATE, PhotoFilter.SEPIA,
                PhotoFilter.SHARPEN, PhotoFilter.TEMPERATURE, PhotoFilter.TINT, PhotoFilter.VIGNETTE};
        for (int i = 0; i < filters.length; i++) {
            // A missing name falls back to the constant's name, e.g. VIGNETTE at index 23 when the
            // array has fewer than 24 entries; extra names are ignored.
            String name = i < names.length ? names[i] : filters[i].name();
            mFilterPairs.add(new Pair<>(name, filters[i]));
        }
    }

    @Override
    public List<Pair<String, PhotoFilter>> getFilterPairs() {
        return mFilterPairs;
    }

    /** Marks "no filter" (position 0). */
    public void selectDefault() {
        mSelectedPosition = 0;
        // Rebinds every cell so the previous mark disappears as well.
        notifyDataSetChanged();
    }

    /** Unmarks every cell. */
    public void clearFilterSelection() {
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_view, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        Pair<String, PhotoFilter> pair = mFilterPairs.get(position);
        holder.name.setText(pair.first);
        holder.preview.setImageBitmap(getPreview(position, pair.second));
        // The mark shows both as the view's selected state and as the blue name colour.
        boolean selected = position == mSelectedPosition;
        holder.itemView.setSelected(selected);
        holder.name.setTextColor(mContext.getResources().getColor(selected ? R.color.tv_color_blue : R.color.tv_color_name_default));
    }

    @Override
    public int getItemCount() {
        return mFilterPairs.size();
    }

    private Bitmap getPreview(int position, PhotoFilter filter) {
        Bitmap preview = mPreviews.get(position);
        if (preview == null) {
            // Each filter is applied to the one shared sample, so a preview costs one filter pass
            // and is then reused.
            preview = ImageFilterView.applyFilter(getSample(), filter);
            mPreviews.put(position, preview);
        }
        return preview;
    }

    /** A colour gradient (hue across, brightness down) the previews are made from. */
    private Bitmap getSample() {
        if (mSample == null) {
            int[] px = new int[PREVIEW_SIZE * PREVIEW_SIZE];
            float[] hsv = new float[3];
            for (int y = 0; y < PREVIEW_SIZE; y++) {
                for (int x = 0; x < PREVIEW_SIZE; x++) {
                    // Hue runs from 0 to just under 360 across and value from 1 down to about 0.31
                    // at the bottom row; e.g. x=32 gives hue 180 and y=32 gives value 0.65.
                    hsv[0] = 360f * x / PREVIEW_SIZE;
                    hsv[1] = 0.7f;
                    hsv[2] = 1f - 0.7f * y / PREVIEW_SIZE;
                    px[y * PREVIEW_SIZE + x] = Color.HSVToColor(hsv);
                }
            }
            mSample = Bitmap.createBitmap(PREVIEW_SIZE, PREVIEW_SIZE, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the pixel array is stored row by row.
            mSample.setPixels(px, 0, PREVIEW_SIZE, 0, 0, PREVIEW_SIZE, PREVIEW_SIZE);
        }
        return mSample;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;

        FilterViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_filter_preview);
            name = itemView.findViewById(R.id.tv_filter_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder has no known adapter position, e.g. while it is
                    // being removed, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int old = mSelectedPosition;
                    mSelectedPosition = position;
                    // Only the old and new cells rebind; old is -1 when nothing was marked.
                    if (old >= 0) {
                        notifyItemChanged(old);
                    }
                    notifyItemChanged(position);
                    if (mListener != null) {
                        // Reports the filter with its position; selectDefault and
                        // clearFilterSelection never reach this call.
                        mListener.onFilterSelected(mFilterPairs.get(position).second, position);
                    }
                }
            });
        }
    }
}
