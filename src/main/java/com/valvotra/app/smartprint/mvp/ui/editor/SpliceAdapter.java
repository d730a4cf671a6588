/*
 * Shows a run of SpliceData pictures, one per row, sized from the screen width. The first and last
 * rows are wider than the middle ones and turn on a spacer view on their outer side, so the extra
 * width becomes padding beside the picture. createSpliceViewHolder stores the screen width in a
 * field that bindSpliceViewHolder then reads, and RecyclerView creates a holder before it binds
 * one. Each bind starts a Glide load of the picture with disk caching off.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.SpliceData;
import com.valvotra.app.smartprint.utils.DensityUtils;

import java.util.List;

public class SpliceAdapter extends RecyclerView.Adapter {
    /**
     * Type codes for position 0, the last position and every position in between; getItemViewType
     * and both switches depend on them.
     */
    private static final int TYPE_HEAD = 0xa1;
    private static final int TYPE_TAIL = 0xa2;
    private static final int TYPE_MIDDLE = 0xa3;


    /**
     * The caller's list object is kept, not copied, so edits to it show once the caller notifies
     * the adapter.
     */
    private List<SpliceData> spliceDataList;

    private Context context;

    private int screenWidth;


    public SpliceAdapter(Context context, List<SpliceData> hisList) {
        this.context = context;
        spliceDataList=hisList;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-item list gets only the head layout and its left
        // spacer.
        if (position == 0){
            return TYPE_HEAD;
        }else if (position == getItemCount()-1){
            return TYPE_TAIL;
        }else{
            return TYPE_MIDDLE;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSpliceViewHolder((SpliceViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpliceViewHolder(parent, viewType);
    }

    public SpliceViewHolder createSpliceViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // All three views are inflated on every call, although the switch below keeps only the one
        // matching viewType.
        View middleView = inflater.inflate(R.layout.item_splice_image, parent, false);
        View headView = inflater.inflate(R.layout.item_splice_image, parent, false);
        View tailView = inflater.inflate(R.layout.item_splice_image, parent, false);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        screenWidth = metrics.widthPixels;

        Logger2.e("measuredWidth:" + screenWidth);

        // Sizes come from the screen width: on a 1080-pixel screen a middle row is 756 by 756, and
        // a head or tail row is 918 by 756.
        middleView.getLayoutParams().width=(int)(screenWidth*0.7);
        middleView.getLayoutParams().height=(int)(screenWidth*0.7);
        headView.getLayoutParams().width=(int)(screenWidth*0.85);
        headView.getLayoutParams().height=(int)(screenWidth*0.7);
        tailView.getLayoutParams().width=(int)(screenWidth*0.85);
        tailView.getLayoutParams().height=(int)(screenWidth*0.7);
        // A viewType outside the three codes leaves holder null; getItemViewType only returns
        // those three.
        SpliceViewHolder holder=null;
        switch (viewType) {
            case TYPE_HEAD:
                holder =new SpliceViewHolder(headView);
                break;
            case TYPE_TAIL:
                holder =new SpliceViewHolder(tailView);
                break;

            case TYPE_MIDDLE:
                holder =new SpliceViewHolder(middleView);
                break;
        }
        return holder;
    }

    class SpliceViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View leftView;
        View rightView;

        public SpliceViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_splice_image);
            leftView =  itemView.findViewById(R.id.v_left);
            rightView =  itemView.findViewById(R.id.v_right);
        }

        public void loadImage(SpliceData spliceData, int position) {
            Logger2.d("spliceData.pic:" + spliceData.pic);
            RequestOptions requestOptions = new RequestOptions();
            // With no disk cache, each bind fetches the picture anew; the placeholder and error
            // share one drawable, and dontAnimate drops the fade when the image swaps in.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.placeholder(R.drawable.ic_load);
            requestOptions.error(R.drawable.ic_load);
            requestOptions.dontAnimate();
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(spliceData.pic)
                    .apply(requestOptions).into(imageView);
        }


    }


    public void bindSpliceViewHolder(SpliceViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_HEAD:
                // The spacer takes the 0.15 of screen width that head rows have over middle rows,
                // less 12 dp, at the same 0.7 height as the picture; it gets LinearLayout params,
                // so its parent is expected to be a LinearLayout.
                holder.leftView.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.15)- DensityUtils.dip2px(12f), (int)(screenWidth*0.7)));
                holder.leftView.setVisibility(View.VISIBLE);
                break;
            case TYPE_TAIL:
                holder.rightView.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.15)-DensityUtils.dip2px(12f), (int)(screenWidth*0.7)));
                holder.rightView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // An empty list skips the load; the tag records the position on the row view.
        if(spliceDataList!=null&&spliceDataList.size()>0){
            holder.itemView.setTag(position);
            holder.loadImage(spliceDataList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return spliceDataList.size();
    }

}
