/*
 * Drives an editor tool strip that shows one of seven fixed catalogs of (drawable name, value)
 * pairs at a time, chosen by setType with codes 1 to 7. Rows show either a radio button carrying a
 * drawable looked up by name or, for font entries, a text sample drawn in that font. Selection is
 * kept as row-keyed booleans in checkedStates plus selectedPosition. A tap on a row's overlay
 * updates both, rebinds the affected rows and calls the listener with the position and mType. The
 * constructor fills every catalog but leaves currentItems empty, so nothing shows until setType is
 * called.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;

import com.valvotra.app.common.utils.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnToolSelectedListener listener;

    /**
     * The list the RecyclerView reads. setType copies a catalog into it instead of aliasing one,
     * which is why clearing it never empties a catalog.
     */
    private List<Pair<String, String>> currentItems = new ArrayList<>();

    private List<Pair<String,String>> fillColors = new ArrayList<>();
    private List<Pair<String,String>> fontItems = new ArrayList<>();
    private List<Pair<String,String>> outlineColors = new ArrayList<>();

    private List<Pair<String,String>> pupItems = new ArrayList<>();// 瞳孔
    private List<Pair<String,String>> expressionItems = new ArrayList<>();// 表情
    private List<Pair<String,String>> stickerItems = new ArrayList<>(); // 贴纸
    private List<Pair<String,String>> accessoryItems = new ArrayList<>(); // 配饰

    /**
     * Keyed by row position; get returns false for any key never put, so unset rows bind as
     * unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * -1 means no row has been selected by a tap.
     */
    private int selectedPosition = -1;
    /**
     * Type code handed to the listener with each tap; only setType changes it.
     */
    private int mType = 1;

    public ToolsAdapter(Context context, OnToolSelectedListener onToolSelectedListener) {
        mContext = context;
        listener = onToolSelectedListener;
        initDefaults();
        initFillColors();
        initFontItems();
        initOutlineColors();
        initPupItems();
        initExpressionItems();
        initStickerItems();
        initAccessoryItems();
        resetSelection();
    }

    /**
     * Clears selection state without notifying the RecyclerView, so callers must refresh the rows
     * themselves. Only keys from 0 to size - 1 are reset; keys outside that range keep their
     * values.
     */
    public void resetSelection(){
        selectedPosition = -1;
        for (int i = 0; i < currentItems.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    public void clearSelection(){
        selectedPosition = -1;
        for (int i = 0; i < currentItems.size(); i++) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks row 0 without recording it in selectedPosition, which is why a tap always unchecks
     * row 0 as well.
     */
    public void selectDefault(){
        markChecked(0);
    }

    /**
     * Adds a check without clearing the others, so several rows can show as checked at once.
     */
    public void markChecked(int position){
        checkedStates.put(position, true);
        notifyDataSetChanged();
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        View transparentOverlay;
        TextView styleText;

        ToolViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.rb_tools);
            transparentOverlay = view.findViewById(R.id.v_transparent);
            styleText = view.findViewById(R.id.tv_style);

            transparentOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the position written at the last bind, so the tap acts on the
                    // row as it was bound.
                    int position = (int) radioButton.getTag();
                    Logger.d("position:"+position+",oldPosition:"+selectedPosition);
                    // Tapping the row that is already selected does nothing, and the listener is
                    // not called.
                    if(position != selectedPosition) {
                        // Row 0 is unchecked on every new selection because selectDefault may have
                        // checked it without updating selectedPosition.
                        checkedStates.put(0,false);
                        checkedStates.put(position, true);
                        notifyItemChanged(0);
                        notifyItemChanged(position);
                        // The listener runs while selectedPosition still holds the previously
                        // selected row.
                        listener.onToolSelected(position, mType);
                        if (position != selectedPosition) {
                            // Unchecks the previously selected row and rebinds it, so only the
                            // newly tapped row stays checked.
                            checkedStates.put(selectedPosition, false);
                            refreshItem(selectedPosition);
                        }
                        selectedPosition = position;
                    }
                }
            });

            // Consuming every touch stops the radio button from toggling itself, so its checked
            // state comes only from checkedStates at bind time.
            radioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // The sample text consumes touches in the same way and cannot react to them itself.
            styleText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createToolViewHolder(parent, viewType);
    }

    @NonNull
    public ToolViewHolder createToolViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editing_tools, parent, false);

        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindToolViewHolder((ToolViewHolder) viewHolder, position);
    }

    public void bindToolViewHolder(@NonNull ToolViewHolder holder, int position) {
        // An empty list binds nothing.
        if(currentItems != null && currentItems.size() > 0) {
            Pair<String, String> item = currentItems.get(position);
            holder.radioButton.setTag(position);
            // The drawable is resolved by name at each bind from the first value of the pair.
            int id = mContext.getResources().getIdentifier(item.first, "drawable", mContext.getPackageName());
            // Set on every bind because holders are recycled and may still show another row's
            // state.
            holder.radioButton.setChecked(checkedStates.get(position));
            holder.radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getDrawable(id), null, null);
            // The second value chooses the row style: default.ttf uses the system default
            // typeface, the six named files load from assets, and any other value, such as a color
            // or sticker name, shows the radio button icon instead.
            if (item.second.equals("default.ttf")) {
                holder.styleText.setText("示例");
                holder.radioButton.setVisibility(View.GONE);
                holder.styleText.setVisibility(View.VISIBLE);
                holder.styleText.setTypeface(Typeface.DEFAULT);
                // A checked font row has its text disabled, so the enabled state is the inverse of
                // the row's check.
                holder.styleText.setEnabled(!checkedStates.get(position));
            } else if(item.second.equals("zhanku_addict_01.ttf")){
                // The two addict font rows get an English label; the other font rows get the
                // Chinese label.
                holder.styleText.setText("Sample");
                bindFontItem(holder,item,position);
            } else if(item.second.equals("zhanku_addict_02.ttf")){
                holder.styleText.setText("Sample");
                bindFontItem(holder,item,position);
            } else if(item.second.equals("zhanku_gaoduanhei.ttf")){
                holder.styleText.setText("示例");
                bindFontItem(holder,item,position);
            } else if(item.second.equals("zhanku_happy.ttf")){
                holder.styleText.setText("示例");
                bindFontItem(holder,item,position);
            } else if(item.second.equals("zhanku_kuhei.ttf")){
                holder.styleText.setText("示例");
                bindFontItem(holder,item,position);
            } else if(item.second.equals("zhanku_xiaowei.ttf")){
                holder.styleText.setText("示例");
                bindFontItem(holder,item,position);
            } else {
                // Visibility is restored explicitly because a recycled holder may last have shown
                // a font row.
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.styleText.setVisibility(View.GONE);
            }
        }
    }

    void bindFontItem(@NonNull ToolViewHolder holder, Pair<String, String> item, int position){
        holder.radioButton.setVisibility(View.GONE);
        holder.styleText.setVisibility(View.VISIBLE);
        holder.styleText.setEnabled(!checkedStates.get(position));
        // Reads fonts/<value> from assets on every bind; nothing caches the typeface between
        // binds.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + item.second);
        holder.styleText.setTypeface(typeface);
    }

    public void refreshItem(int position){
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return currentItems.size();
    }

    /**
     * Changes only the record of the selected row; it neither edits checkedStates nor refreshes
     * any row.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    /**
     * Returns the live list, so edits made through it reach the adapter without any notification.
     */
    public List<Pair<String,String>> getCurrentItems() {
        return currentItems;
    }

    private void initDefaults(){
    }

    /**
     * 填色
     */
    public List<Pair<String,String>> getFillColors(){
        return fillColors;
    }

    private void initFillColors(){
        // For color entries both values are the same name; the first picks the drawable, and the
        // second matches no font name, so the row shows as an icon.
        fillColors.add(new Pair("ic_color_black", "ic_color_black"));
        fillColors.add(new Pair("ic_color_white", "ic_color_white"));
        fillColors.add(new Pair("ic_color_red", "ic_color_red"));
        fillColors.add(new Pair("ic_color_blue", "ic_color_blue"));
        fillColors.add(new Pair("ic_color_green", "ic_color_green"));
        fillColors.add(new Pair("ic_color_orange", "ic_color_orange"));
        fillColors.add(new Pair("ic_color_purple", "ic_color_purple"));
        fillColors.add(new Pair("ic_color_pink", "ic_color_pink"));
        fillColors.add(new Pair("ic_color_jin", "ic_color_jin"));
        fillColors.add(new Pair("ic_color_lv", "ic_color_lv"));
    }

    private void initFontItems(){
        // The first value is the row's drawable and the second is the font file under
        // assets/fonts; entry 0 stands for the system default typeface.
        fontItems.add(new Pair("frame_around1", "default.ttf"));
        fontItems.add(new Pair("frame_around1", "zhanku_addict_01.ttf"));
        fontItems.add(new Pair("frame_around1_bottom", "zhanku_addict_02.ttf"));
        fontItems.add(new Pair("frame_around1_left", "zhanku_gaoduanhei.ttf"));
        fontItems.add(new Pair("frame_around1_right", "zhanku_happy.ttf"));
        fontItems.add(new Pair("frame_around1_top", "zhanku_kuhei.ttf"));
        fontItems.add(new Pair("frame_around1_top", "zhanku_xiaowei.ttf"));
    }

    /**
     * 描边
     */
    private void initOutlineColors(){
        outlineColors.add(new Pair("ic_color_black", "ic_color_black"));
        outlineColors.add(new Pair("ic_color_white", "ic_color_white"));
        outlineColors.add(new Pair("ic_color_red", "ic_color_red"));
        outlineColors.add(new Pair("ic_color_blue", "ic_color_blue"));
        outlineColors.add(new Pair("ic_color_green", "ic_color_green"));
        outlineColors.add(new Pair("ic_color_orange", "ic_color_orange"));
        outlineColors.add(new Pair("ic_color_purple", "ic_color_purple"));
        outlineColors.add(new Pair("ic_color_pink", "ic_color_pink"));
        outlineColors.add(new Pair("ic_color_jin", "ic_color_jin"));
        outlineColors.add(new Pair("ic_color_lv", "ic_color_lv"));
    }

    private void initPupItems(){
        // Only the first (_z) value is drawn as the row icon; the second value reaches other code
        // through getPupItems.
        pupItems.add(new Pair("ic_none_z", "ic_none"));
        pupItems.add(new Pair("ic_pup1_z", "ic_pup1"));
        pupItems.add(new Pair("ic_pup2_z", "ic_pup2"));
        pupItems.add(new Pair("ic_pup3_z", "ic_pup3"));
        pupItems.add(new Pair("ic_pup4_z", "ic_pup4"));
    }

    private void initExpressionItems(){
        expressionItems.add(new Pair("angry_z", "angry"));
        expressionItems.add(new Pair("cry_z", "cry"));
        expressionItems.add(new Pair("disdain_z", "disdain"));
        expressionItems.add(new Pair("hate_z", "hate"));
        expressionItems.add(new Pair("hey_z", "hey"));
        expressionItems.add(new Pair("sunglasses1_z", "smile"));
        expressionItems.add(new Pair("smirk_z", "smirk"));
        expressionItems.add(new Pair("terrified_z", "terrified"));
        expressionItems.add(new Pair("thumbs_up_z", "thumbs_up"));
        expressionItems.add(new Pair("unhappy1_z", "worship"));
    }

    private void initStickerItems(){
        stickerItems.add(new Pair("arrow_z", "arrow"));
        stickerItems.add(new Pair("box_z", "box"));
        stickerItems.add(new Pair("bubble_z", "bubble"));
        stickerItems.add(new Pair("doughnut_z", "doughnut"));
        stickerItems.add(new Pair("love2_z", "love"));
        stickerItems.add(new Pair("love_z", "love2"));
        stickerItems.add(new Pair("nice_z", "nice"));
        stickerItems.add(new Pair("nice2_z", "nice2"));
        stickerItems.add(new Pair("shine_z", "shine"));
        stickerItems.add(new Pair("smallstar_z", "smallstar"));
        stickerItems.add(new Pair("star_z", "star"));
        stickerItems.add(new Pair("watermelon_z", "watermelon"));
    }

    private void initAccessoryItems(){
        accessoryItems.add(new Pair("duck_z", "duck"));
        accessoryItems.add(new Pair("ears_z", "ears"));
        accessoryItems.add(new Pair("flower_z", "flowersss"));
        accessoryItems.add(new Pair("glasses_z", "glasses"));
        accessoryItems.add(new Pair("goldband_z", "goldband"));
        accessoryItems.add(new Pair("grass_z", "grass"));
        accessoryItems.add(new Pair("hats_z", "hats"));
        accessoryItems.add(new Pair("nose_z", "nose"));
        accessoryItems.add(new Pair("rabbit_z", "rabbit"));
        accessoryItems.add(new Pair("sunglasses_z", "sunglasses"));
        accessoryItems.add(new Pair("tooth_z", "tooth"));
        accessoryItems.add(new Pair("unhappy_z", "unhappy"));
    }

    public List<Pair<String, String>> getFontItems() {
        return fontItems;
    }

    public List<Pair<String, String>> getOutlineColors() {
        return outlineColors;
    }

    public List<Pair<String, String>> getPupItems() {
        return pupItems;
    }

    public List<Pair<String, String>> getExpressionItems() {
        return expressionItems;
    }

    public List<Pair<String, String>> getStickerItems() {
        return stickerItems;
    }

    public List<Pair<String, String>> getAccessoryItems() {
        return accessoryItems;
    }

    /**
     * Codes 1 to 7 select fill colors, fonts, outline colors, pupils, expressions, stickers and
     * accessories. Any other code leaves the list empty while still storing the code in mType. For
     * example, setType(4) shows five pupil rows, all unchecked, with selectedPosition set to -1.
     */
    public void setType(int type){
        mType =type;
        // Safe to clear because currentItems is its own list, never one of the catalogs.
        currentItems.clear();
        List<Pair<String,String>> newItems = new ArrayList<>();
        if(type == 1){
            newItems = fillColors;
        } else if(type == 2){
            newItems = fontItems;
        } else if(type == 3){
            newItems = outlineColors;
        } else if(type == 4){
            newItems = pupItems;
        } else if(type == 5){
            newItems = expressionItems;
        } else if(type == 6){
            newItems = stickerItems;
        } else if(type == 7){
            newItems = accessoryItems;
        }
        currentItems.addAll(newItems);
        // Runs after the list is refilled, so the reset covers the new row count.
        resetSelection();
        notifyDataSetChanged();
    }
}
