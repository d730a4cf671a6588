/*
 * Shows a vertical list of puzzle categories, where each row has an icon, a title and a
 * description above a horizontal strip of puzzle thumbnails driven by a nested PuzzleAdapter.
 * Every bind sizes the strip and gives it a horizontal layout manager. It also builds a fresh
 * PuzzleAdapter from that category's json list and routes thumbnail taps to the PuzzleFormatHelper
 * as (format, row index, thumbnail index). All rows share one RecycledViewPool, so thumbnail views
 * can move between strips, and recycling a row removes its decoration and child views. reset swaps
 * the list and redraws every row.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.smartprint.databinding.PuzzleItemBinding;
import com.valvotra.app.smartprint.model.editor.CreatviePuzzleData;
import com.valvotra.app.smartprint.model.editor.PhotoPuzzleFormatJson;
import com.valvotra.app.smartprint.mvp.bind.BindViewHolder;
import com.valvotra.app.smartprint.mvp.ui.homepage.helper.PuzzleFormatHelper;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;

import java.util.List;

public class CreativePuzzleAdapter extends RecyclerView.Adapter {
    /**
     * Rows 0 to 4 each get their own view-type key, so RecyclerView pools those holders separately
     * and the first five rows never reuse each other's holder. Every later row shares the default
     * type, and all types inflate the same layout.
     */
    private static final int VIEW_TYPE_FIRST = 0xae;
    private static final int VIEW_TYPE_SECOND = 0xaa;
    private static final int VIEW_TYPE_THIRD = 0xaf;
    private static final int VIEW_TYPE_FOURTH = 0xab;
    private static final int VIEW_TYPE_FIFTH = 0xac;
    private static final int VIEW_TYPE_DEFAULT = 0xad;
    private static final String TAG = "CreativePuzzleAdapter";

    private Context context;
    private List<CreatviePuzzleData> formats;
    private PuzzleFormatHelper listener;
    /**
     * Shared by every nested thumbnail RecyclerView; it is attached once per holder in
     * onCreateViewHolder.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds the decoration created by the most recent bind; recycleHolder removes this instance
     * from whichever row is being recycled.
     */
    private SpacesItemDecoration itemDecoration;


    public CreativePuzzleAdapter(Context context, List<CreatviePuzzleData> formats, PuzzleFormatHelper listener) {
        this.formats = formats;
        this.context = context;
        this.listener = listener;

        recycledViewPool = new RecyclerView.RecycledViewPool();
    }



    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_DEFAULT;

        if (position == 0) {
            viewType = VIEW_TYPE_FIRST;
        } else if (position == 1) {
            viewType = VIEW_TYPE_SECOND;
        } else if (position == 2) {
            viewType = VIEW_TYPE_THIRD;
        } else if (position == 3) {
            viewType = VIEW_TYPE_FOURTH;
        } else if (position == 4) {
            viewType = VIEW_TYPE_FIFTH;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        BindViewHolder viewHolder = new BindViewHolder<PuzzleItemBinding>(PuzzleItemBinding.inflate(inflater, parent, false));
        ((PuzzleItemBinding) viewHolder.getBinding()).rlvPuzzlePic.setRecycledViewPool(recycledViewPool);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this untyped override, which forwards to the typed overload below;
        // the cast assumes every holder came from onCreateViewHolder.
        onBindViewHolder((BindViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BindViewHolder) holder);
    }

    public void onBindViewHolder(BindViewHolder holder, int recyclerViewPosition) {
        PuzzleItemBinding binding = (PuzzleItemBinding) holder.getBinding();
        RecyclerView recyclerView = binding.rlvPuzzlePic;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The strip height is the screen width minus 60dp, divided by 3.2, which matches the tile
        // width PuzzleAdapter computes. For a 1080px screen where dip2px(60) gives 180, that is
        // 900 / 3.2 = 281px.
        int pagerWidth = dm.widthPixels - DensityUtils.dip2px(60);
        params.height = (int) (pagerWidth / 3.2);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        itemDecoration = new SpacesItemDecoration(context,
                7,
                0, 7, 0);
        // The count check stops a rebound row from stacking a second spacing decoration on its
        // strip.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(itemDecoration);

        CreatviePuzzleData spliceData = formats.get(recyclerViewPosition);
        // A new adapter is built on every bind, and recyclerViewPosition is captured so taps
        // report the row this holder was bound for.
        PuzzleAdapter puzzleAdapter = new PuzzleAdapter(context, spliceData.json);

        puzzleAdapter.setClickListener(new PuzzleAdapter.PuzzleClickListener() {
            @Override
            public void onPuzzleClick(PhotoPuzzleFormatJson json, int position) {
                if (listener != null) {
                    listener.applyFormat(json, recyclerViewPosition, position);
                }
            }
        });
        recyclerView.setAdapter(puzzleAdapter);

        ImageView iv = binding.ivPuzzleIcon;
        TextView tv1 = binding.tvPuzzleTitle;
        TextView tv2 = binding.tvPuzzleContent;

        iv.setImageResource(spliceData.pic);
        tv1.setText(spliceData.title);
        tv2.setText(spliceData.content);

        // Runs pending data-binding work immediately, so the row's views hold their new values
        // before layout.
        holder.getBinding().executePendingBindings();
    }

    public void recycleHolder(BindViewHolder holder) {
        PuzzleItemBinding binding = (PuzzleItemBinding) holder.getBinding();
        binding.rlvPuzzlePic.removeItemDecoration(itemDecoration);
        // Clears the strip's child views so a reused row starts empty until the next bind installs
        // a new adapter.
        binding.rlvPuzzlePic.removeAllViews();
    }

    /**
     * Takes the given list reference as is and rebinds every row.
     */
    public void reset(List<CreatviePuzzleData> formats) {
        this.formats = formats;
        notifyDataSetChanged();
    }

}
