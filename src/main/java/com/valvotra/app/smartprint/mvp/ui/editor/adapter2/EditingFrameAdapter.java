/*
 * RecyclerView adapter that shows either photo frames or backgrounds as radio-button thumbnails
 * and tracks one selection. Each entry is a name pair; the second name is resolved to a drawable
 * at bind time. Checked flags live in a SparseBooleanArray keyed by position, alongside
 * selectedPosition. The adapter starts with a single default frame; setListType(8 or 9) swaps in a
 * full list and resets the selection. Taps land on a transparent overlay, which updates the flags,
 * redraws the affected rows and reports the position and current type to the listener.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.adapter2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.valvotra.app.smartprint.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.valvotra.app.common.utils.tool.Logger2;

public class EditingFrameAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The displayed list is filled with addAll, so clearing it in setListType never empties
     * photoFrames or backgrounds.
     */
    private List<Pair<String, String>> currentList = new ArrayList<>();
    private List<Pair<String, String>> photoFrames = new ArrayList<>();
    private List<Pair<String, String>> backgrounds = new ArrayList<>();

    private OnFrameSelectListener listener;

    //存放选中状态的数组，默认全部为未选中
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * -1 means nothing is selected yet.
     */
    private int selectedPosition = -1;
    /**
     * 8 selects photo frames and 9 selects backgrounds; the value is echoed back to the listener
     * with each tap.
     */
    private int mType = 8;

    public EditingFrameAdapter(Context context, OnFrameSelectListener listener) {
        mContext = context;
        this.listener = listener;

        addDefaultFrame();
        initPhotoFrames();
        initBackgrounds();

        // Runs after the default entry is added, so at this point only position 0 gets an
        // unchecked flag.
        clearSelection();
    }

    public void clearSelection() {
        selectedPosition = -1;
        for (int i = 0; i < currentList.size(); i++) {
            //标注还没有选中
            checkedStates.put(i, false);
        }
    }

    public void selectDefault() {

        // Checks row 0 without changing selectedPosition, so a later tap on row 0 is still
        // reported to the listener.
        checkedStates.put(0, true);

        notifyDataSetChanged();
    }

    /**
     * Clears row 0 and the previous selection before checking the new row, then redraws every row.
     */
    public void selectPosition(int position) {
        checkedStates.put(0, false);
        checkedStates.put(selectedPosition, false);
        checkedStates.put(position, true);

        selectedPosition = position;

        notifyDataSetChanged();//刷新ui
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createFrameViewHolder(viewGroup, i);
    }

    @NonNull
    public FrameViewHolder createFrameViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_editing_frame, viewGroup, false);
        FrameViewHolder vh = new FrameViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((FrameViewHolder)viewHolder, i);
    }

    public void bindViewHolder(@NonNull FrameViewHolder viewHolder, int i) {
        if (currentList != null && currentList.size() > 0) {
            Pair<String, String> frame = currentList.get(i);
            // SparseBooleanArray.get returns false for absent keys, so rows without a stored flag
            // show as unchecked.
            viewHolder.radioButton.setChecked(checkedStates.get(i));
            // Looks up a drawable by the pair's second name, for example "photo_frame03_m".
            int resID = mContext.getResources().getIdentifier(frame.second, "drawable", mContext.getPackageName());
            Logger2.d("~~~resID:" + resID);
            viewHolder.radioButton.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getDrawable(resID), null, null);

            // The bound position is stored on the button so the overlay's click handler can read
            // which row it belongs to.
            viewHolder.radioButton.setTag(i);
        }
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public List<Pair<String, String>> getCurrentList() {
        return currentList;
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        View transparentView;

        FrameViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_tools);
            transparentView = itemView.findViewById(R.id.v_transparent);

            transparentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) radioButton.getTag();

                    // Tapping the row that is already selected changes nothing and does not notify
                    // the listener.
                    if (position == selectedPosition) {
                        return;
                    }

                    // Row 0 is cleared on every tap because selectDefault can check it without
                    // recording it as selectedPosition.
                    checkedStates.put(0, false);
                    checkedStates.put(position, true);
                    notifyItemChanged(0);
                    notifyItemChanged(position);


                    if (position != selectedPosition) {
                        // Unchecks and redraws the previously selected row so only one row stays
                        // checked.
                        checkedStates.put(selectedPosition, false);
                        refreshItem(selectedPosition);
                    }

                    // The listener is called before selectedPosition is updated, so during the
                    // callback the field still holds the old row.
                    listener.onItemSelected(position, mType);
                    selectedPosition = position;
                }
            });

            //拦截按钮的触摸事件，点击由透明覆盖层处理
            radioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

        }
    }

    /**
     * Returns null if the asset cannot be opened, and also when decodeStream cannot decode the
     * data.
     */
    private Bitmap loadBitmapFromAssets(Context context, String name) {
        Bitmap bitmap = null;
        AssetManager assets = context.getAssets();
        try {
            InputStream is = assets.open(name);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void addDefaultFrame() {
        // The default entry is the same pair as photoFrames index 1.
        currentList.add(new Pair<>("photo_frame01", "photo_frame01_m"));
    }

    private void initPhotoFrames() {
        // Entry 0 repeats the same name in both slots; every later entry pairs a base name with an
        // "_m" variant, and that variant is the one drawn as the thumbnail.
        photoFrames.add(new Pair<>("photo_frame00", "photo_frame00"));
        photoFrames.add(new Pair<>("photo_frame01", "photo_frame01_m"));
        photoFrames.add(new Pair<>("photo_frame02", "photo_frame02_m"));
        photoFrames.add(new Pair<>("photo_frame03", "photo_frame03_m"));
        photoFrames.add(new Pair<>("photo_frame04", "photo_frame04_m"));
        photoFrames.add(new Pair<>("photo_frame05", "photo_frame05_m"));
        photoFrames.add(new Pair<>("photo_frame06", "photo_frame06_m"));
        photoFrames.add(new Pair<>("photo_frame07", "photo_frame07_m"));
        photoFrames.add(new Pair<>("photo_frame08", "photo_frame08_m"));
        photoFrames.add(new Pair<>("photo_frame09", "photo_frame09_m"));
        photoFrames.add(new Pair<>("photo_frame10", "photo_frame10_m"));
        photoFrames.add(new Pair<>("photo_frame11", "photo_frame11_m"));
        photoFrames.add(new Pair<>("photo_frame12", "photo_frame12_m"));
    }

    private void initBackgrounds() {
        backgrounds.add(new Pair<>("background00", "background00"));
        backgrounds.add(new Pair<>("background01", "background01_m"));
        backgrounds.add(new Pair<>("background02", "background02_m"));
        backgrounds.add(new Pair<>("background03", "background03_m"));
        backgrounds.add(new Pair<>("background04", "background04_m"));
        backgrounds.add(new Pair<>("background05", "background05_m"));
        backgrounds.add(new Pair<>("background06", "background06_m"));
        backgrounds.add(new Pair<>("background07", "background07_m"));
        backgrounds.add(new Pair<>("background08", "background08_m"));
        backgrounds.add(new Pair<>("background09", "background09_m"));
        backgrounds.add(new Pair<>("background10", "background10_m"));
        backgrounds.add(new Pair<>("background11", "background11_m"));
        backgrounds.add(new Pair<>("background12", "background12_m"));
        backgrounds.add(new Pair<>("background13", "background13_m"));
    }

    public List<Pair<String, String>> getPhotoFrames() {
        return photoFrames;
    }

    public List<Pair<String, String>> getBackgrounds() {
        return backgrounds;
    }

    /**
     * A type other than 8 or 9 leaves the list empty, because targetList stays a new empty list.
     */
    public void setListType(int type) {
        mType = type;
        currentList.clear();

        List<Pair<String, String>> targetList = new ArrayList<>();
        if (type == 8) {
            targetList = photoFrames;
        } else if (type == 9) {
            targetList = backgrounds;
        }

        this.currentList.addAll(targetList);

        // Runs after the new items are added, so every new position gets a false flag, for example
        // keys 0 to 13 for the 14 backgrounds.
        clearSelection();

        notifyDataSetChanged();
    }
}
