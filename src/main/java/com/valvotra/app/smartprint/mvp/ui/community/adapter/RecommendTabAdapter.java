/*
 * Feeds the recommend, follow and my-posts tabs with RecommendTabList posts through a data-binding
 * row, plus one footer row after the last post that LoadableRecyclerAdapter builds and binds. Each
 * post row gets its fields bound. Its nested pic list then gets a layout manager chosen by picture
 * count and a new RecommendPicAdapter that shares this adapter's DefaultRecommendHandler. The
 * constructor, reset and addAll set the inherited loadState to 4 when fewer than ten posts are
 * present or loaded.
 */
package com.valvotra.app.smartprint.mvp.ui.community.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.databinding.ItemRecommendTabBinding;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.mvp.bind.BindViewHolder;
import com.valvotra.app.smartprint.mvp.bind.DataChangeable;
import com.valvotra.app.smartprint.mvp.bind.LoadableRecyclerAdapter;
import com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultRecommendHandler;
import com.valvotra.app.smartprint.utils.DensityUtils;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页Tab
 */
public class RecommendTabAdapter<T> extends LoadableRecyclerAdapter implements DataChangeable<RecommendTabList> {

    private int ITEM_TYPE_NORMAL = 61166;
    private ArrayList<RecommendTabList> recommendTabs;
    /**
     * Set to 0, 1 or 2 from the tagKey given to the constructor, and bound into each row.
     */
    private int tabType;
    private DefaultRecommendHandler itemListener;
    private final DisplayMetrics displayMetrics;
    private Context context;

    public RecommendTabAdapter(Context context, List<RecommendTabList> list, String tagKey) {
        recommendTabs = new ArrayList<>();
        this.context = context;
        //图片大小
        displayMetrics = context.getResources().getDisplayMetrics();
        // An unmatched key leaves tabType at 0, the same as the recommend tab; a null key throws
        // NullPointerException from the string switch.
        switch (tagKey) {
            case "key_community_type_comm":
                tabType = 0;//推荐
                break;
            case "key_community_type_fous":
                tabType = 1;//关注
                break;
            case "key_community_type_me":
                tabType = 2;//我的
                break;
        }
        if (null != list) {
            recommendTabs.addAll(list);
            checkCompleted();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer with type 65535: e.g. 3 posts give a count of 4,
        // and position 3 is the footer.
        return position == getItemCount() - 1 ? 65535 : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no footer either, so nothing is drawn until data arrives.
        return recommendTabs.size() == 0 ? 0 : recommendTabs.size() + 1;
    }

    public RecommendTabList getItem(int position) {
        return recommendTabs.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 65535) {
            return createFooterViewHolder(parent);
        } else {
            return new BindViewHolder<>(DataBindingUtil.inflate(inflater, R.layout.item_recommend_tab, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, final int position) {
        if (holder_.getItemViewType() == 65535) {
            bindFooterViewHolder(holder_);
        } else {
            BindViewHolder holder = (BindViewHolder) holder_;
            ViewDataBinding binding = holder.getBinding();
            // The post, its position and tabType are set as variables 5, 6 and 7, and the listener
            // as 1 only when one is set.
            binding.setVariable(5, getItem(position));
            binding.setVariable(6, position);
            binding.setVariable(7, tabType);
            if (null != itemListener) {
                binding.setVariable(1, itemListener);
            }
            binding.executePendingBindings();

            ItemRecommendTabBinding recommendTabBinding = (ItemRecommendTabBinding) binding;
            RecyclerView picList = recommendTabBinding.picList;

            // The pic list's tag holds the wbId it was last built for, so a holder rebound to the
            // same post keeps its layout instead of rebuilding it.
            Object tag = picList.getTag();
            Logger2.d("图片链接tag:" + tag + ",position:" + position + "\ngetItemCount:" + getItemCount() + ",TAG:" + getItem(position).wbId);
            if (tag == null || !tag.equals(getItem(position).wbId)) {
                //数据变化
                picList.setTag(getItem(position).wbId);
                //如果图片数量多于1张根据图片数量确定图片的宽度
                if (null == getItem(position).getPicList() || getItem(position).getPicList().size() <= 1) {
                    //单张图片
                    ((ConstraintLayout.LayoutParams) picList.getLayoutParams()).width = -1;
                    // Width -1 is MATCH_PARENT, so a post with one picture or no picture list
                    // spans the row in a single column.
                    picList.setLayoutManager(new LinearLayoutManager(context));
                } else {
                    //多张图片
                    if (getItem(position).getPicList().size() == 4) {
                        //如果是四张图使用2张图的宽度
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        ((ConstraintLayout.LayoutParams) picList.getLayoutParams()).width = (displayMetrics.widthPixels - DensityUtils.dip2px(20.0F)) / 3 * 2;
                        // Four pictures use a 2-column grid two thirds of (screen width -
                        // dip2px(20.0F)) wide, e.g. (1080 - 60) / 3 * 2 = 680 px if dip2px gives
                        // 60, forming a 2 x 2 block; other counts use 3 full-width columns.
                        picList.setLayoutManager(new GridLayoutManager(context, 2));
                    } else {
                        //其余多图每行显示3张
                        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                        ((ConstraintLayout.LayoutParams) picList.getLayoutParams()).width = -1;
                        picList.setLayoutManager(new GridLayoutManager(context, 3));
                    }
                }
            }
            // A new RecommendPicAdapter is built on every bind, whether or not the layout was
            // rebuilt, and it receives the post position as its tab position.
            RecommendPicAdapter adapter = new RecommendPicAdapter(context, getItem(position).getPicList(), position);
            picList.setAdapter(adapter);
            //给adapter添加图片监听接口
            adapter.setItemListener(itemListener);
            picList.setTag(getItem(position).wbId);
        }
    }

    public void setItemListener(@NonNull DefaultRecommendHandler handler) {
        itemListener = handler;
    }

    public List<RecommendTabList> getList() {
        return recommendTabs;
    }

    @Override
    public void reset(List<RecommendTabList> list) {
        recommendTabs.clear();
        recommendTabs.addAll(list);
        checkCompleted();
        notifyDataSetChanged();
    }

    /**
     * Unlike reset, this skips checkCompleted, so loadState is left as it was.
     */
    public void replaceList(List<RecommendTabList> list, int postion) {
        recommendTabs.clear();
        recommendTabs.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<RecommendTabList> list) {
        // The inserted count comes from the total count with the footer included: from empty,
        // adding 5 announces positions 0 to 5 (the posts plus the new footer); from 3 posts,
        // adding 5 moves the count from 4 to 9 and announces 5 rows starting at position 3.
        int oldCount = getItemCount();
        int start = recommendTabs.size();
        recommendTabs.addAll(list);
        // 加载的数据小于10代表没有更多数据
        if (list.size() < 10) {
            loadState = 4;
        }
        notifyItemRangeInserted(start, getItemCount() - oldCount);
    }

    private void checkCompleted() {
        // Applies the same fewer-than-ten rule to the whole list, e.g. a first page of 7 posts
        // sets loadState to 4 at once.
        if (recommendTabs.size() < 10) {
            loadState = 4;
        }
    }

}
