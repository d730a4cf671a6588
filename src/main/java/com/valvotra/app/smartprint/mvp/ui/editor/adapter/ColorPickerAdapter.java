/*
 * Shows a list of ARGB color ints as swatches in a RecyclerView and reports the color of a tapped
 * swatch to an optional listener. The list comes from the caller, or from createDefaultColors,
 * which resolves twelve color resources through the context. Each row inflates
 * color_picker_item_list; the view holder finds its color view and wires the click once, when it
 * is created. Binding only paints that view's background, and taps made before a listener is set
 * are ignored.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The list is held by reference, so adapter positions index straight into the caller's list
     * and every bind reads its current contents.
     */
    private List<Integer> colors;
    private Context context;
    private OnColorSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColorViewHolder((ColorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    /**
     * Package-private: outside callers either use the default palette or reach this only from the
     * same package.
     */
    ColorPickerAdapter(@NonNull Context context, @NonNull List<Integer> colors) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
        this.context = context;
    }

    /**
     * Create a ColorPickerAdapter to populate the recyclerView with default colors.
     *
     * @param context          Context to initialize a new ColorPickerAdapter.
     */
    public ColorPickerAdapter(@NonNull Context context) {
        // createDefaultColors runs while the arguments are built, before the delegated constructor
        // stores the list, so the context must already be able to resolve resources.
        this(context, createDefaultColors(context));
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, final int viewType) {
        final View v = inflater.inflate(R.layout.color_picker_item_list, parent, false);
        return new ColorViewHolder(v);
    }

    public void bindColorViewHolder(final ColorViewHolder holder, int position) {
        // Position must lie within colors; the color is fetched fresh on every bind rather than
        // cached in the holder.
        final int color = colors.get(position);
        holder.colorView.setBackgroundColor(color);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Builds a two-layer oval drawable: a 5-pixel white oval with 10-pixel padding as the first
     * layer and a 20-pixel oval in the given color as the second. It also forces the view visible
     * before setting it as the background.
     */
    private void applyColorDrawable(View view, int color) {
        view.setVisibility(View.VISIBLE);
        LayerDrawable layerDrawable;

        ShapeDrawable outerRing = new ShapeDrawable(new OvalShape());
        outerRing.setIntrinsicHeight(20);
        outerRing.setIntrinsicWidth(20);
        outerRing.setBounds(new Rect(0, 0, 20, 20));
        outerRing.getPaint().setColor(color);

        ShapeDrawable center = new ShapeDrawable(new OvalShape());
        center.setIntrinsicHeight(5);
        center.setIntrinsicWidth(5);
        center.setBounds(new Rect(0, 0, 5, 5));
        center.getPaint().setColor(Color.WHITE);
        center.setPadding(10, 10, 10, 10);

        Drawable[] drawable = new Drawable[]{center, outerRing};
        layerDrawable = new LayerDrawable(drawable);
        view.setBackgroundDrawable(layerDrawable);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int colorCode);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The color is looked up by the holder's adapter position at tap time, not by
                    // the position it was bound with, so it follows moves made after binding.
                    if (listener != null)
                        listener.onColorSelected(colors.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Returns a new mutable list of twelve resolved colors; its order fixes which swatch appears
     * at each position.
     */
    public static List<Integer> createDefaultColors(Context context) {
        List<Integer> colorPickerColors = new ArrayList<>();
        colorPickerColors.add(ContextCompat.getColor(context, R.color.blue_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.brown_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.green_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.orange_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.red_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.black));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.red_orange_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.sky_blue_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.violet_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.white));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.yellow_color_picker));
        colorPickerColors.add(ContextCompat.getColor(context, R.color.yellow_green_color_picker));

        return colorPickerColors;
    }
}
