/*
 * RecyclerView adapter for a user home list. Row 0 is a header bound to UserHomeData, the next
 * rows are RecommendTabList items, and a footer row from the LoadableRecyclerAdapter base follows
 * them whenever the list is non-empty. All rows except the footer are bound through data binding.
 * The tab list is filled by the constructor, reset, replaceList or addAll, and a page shorter than
 * ten items sets the base loadState to 4. setHeaderLoading and the list size together decide
 * whether the header shows its empty-state panel.
 */
package com.valvotra.app.smartprint.mvp.ui.user.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.databinding.ItemUserHeadBinding;
import com.valvotra.app.smartprint.databinding.UserHomeItemBinding;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.model.template.UserHomeData;
import com.valvotra.app.smartprint.mvp.bind.BindViewHolder;
import com.valvotra.app.smartprint.mvp.bind.DataChangeable;
import com.valvotra.app.smartprint.mvp.bind.ItemActionHandler;
import com.valvotra.app.smartprint.mvp.bind.LoadableRecyclerAdapter;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.List;

public class UserHomeAdapter<T> extends LoadableRecyclerAdapter implements DataChangeable<RecommendTabList> {
    /**
     * These are the header and normal row types, and 65535 is the footer type. All three values
     * must stay distinct.
     */
    private int ITEM_TYPE_NORMAL = 0xEEEE;
    private int ITEM_TYPE_HEADER = 0xDDDD;
    private ArrayList<RecommendTabList> tabList = new ArrayList<>();
    private ItemActionHandler actionHandler;
    private UserHomeData userHomeData;
    private Resources resources = PicApplication.getContext().getResources();
    private DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    private Context context;
    private boolean headerLoading = false;

    public UserHomeAdapter(Context context, List<RecommendTabList> tabList, UserHomeData userHomeData){
        this.context = context;
        this.userHomeData = userHomeData;
        if (null != tabList)
        {
            this.tabList.addAll(tabList);
            checkCompleted();
        }
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return ITEM_TYPE_HEADER;
        }else if (position == getItemCount() - 1){
            return 65535;
        }else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives only the header; otherwise the count is the header, the tabs and the
        // footer. Example: 3 tabs give 5 rows, with 0 the header, 1 to 3 the tabs and 4 the
        // footer.
        return tabList.size() == 0 ? 1 : 1 + tabList.size() + 1;
    }

    public RecommendTabList getTab(int position){
        // Positions are shifted by the header, so position 1 maps to tabList index 0. Position 0
        // and the footer position are out of range here.
        return tabList.get(position - 1);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 65535)
            return createFooterViewHolder(parent);
        if (viewType == ITEM_TYPE_HEADER){
            return new BindViewHolder(DataBindingUtil
                    .<ItemUserHeadBinding>inflate(inflater, R.layout.item_user_head, parent, false));
        }else {
            return new BindViewHolder(DataBindingUtil
                    .<UserHomeItemBinding>inflate(inflater, R.layout.item_user_home, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == 65535)
        {
            bindFooterViewHolder(holder);
        } else if (type == ITEM_TYPE_HEADER){
            BindViewHolder bindViewHolder = (BindViewHolder) holder;
            final ViewDataBinding binding = bindViewHolder.getBinding();
            // Variable slots 5, 6 and 1 are shared with the item branch below. The handler slot is
            // set only once a handler exists.
            binding.setVariable(5, userHomeData);
            binding.setVariable(6,position);
            if (actionHandler != null)
                binding.setVariable(1,actionHandler);
            binding.executePendingBindings();
            ItemUserHeadBinding b = (ItemUserHeadBinding)bindViewHolder.getBinding();
            // The empty-state panel shows only after setHeaderLoading(true) and only while no tabs
            // are loaded.
            if (headerLoading && tabList.size() <= 0) {
                b.clNoWork.setVisibility(View.VISIBLE);
            }else {
                b.clNoWork.setVisibility(View.GONE);
            }
        }else
        {
            BindViewHolder bindViewHolder = (BindViewHolder) holder;
            final ViewDataBinding binding = bindViewHolder.getBinding();
            binding.setVariable(5,getTab(position));
            binding.setVariable(6,position);
            if (actionHandler != null)
                binding.setVariable(1,actionHandler);
            binding.executePendingBindings();
            UserHomeItemBinding b = (UserHomeItemBinding)bindViewHolder.getBinding();
            ConstraintSet constraintSet= new ConstraintSet();
            constraintSet.clone(b.rootLayout);
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.placeholder(R.drawable.ic_load);
            options.error(R.drawable.ic_load);
            // Width and height stay 0 when a tab has no pictures, which leads to the square ratio
            // below.
            int width = 0,height = 0;
            if (null != getTab(position) && null != getTab(position).getPicList() && getTab(position).getPicList().size() > 0 )
            {
                width = getTab(position).getPicList().get(0).spec.width;
                height = getTab(position).getPicList().get(0).spec.height;
            }

            // The first picture's spec picks the image ratio. For example, 1920 by 1080 gives
            // 16:9, while 800 by 800 or a tab with no pictures gives 1:1.
            if (width > height)
            {
                constraintSet.setDimensionRatio(b.ivMore.getId(),"16:9");
            }else{
                constraintSet.setDimensionRatio(b.ivMore.getId(),"1:1");
            }
            constraintSet.applyTo(b.rootLayout);

            Logger2.d("widthPix:"+(double)displayMetrics.widthPixels+"~~~~,width:"+width+"~~~~,height:"+height+"~~~~~~~"+position);
            // The tag holds the wbId of the tab whose image was last requested for this recycled
            // row, so rebinding the same tab skips the Glide load.
            Object tag = b.rootLayout.getTag();
            // only reload the image when the row now shows a different item
            if (tag == null || !tag.equals(getTab(position).wbId)) {
                b.rootLayout.setTag(getTab(position).wbId);
                Glide.with(PicApplication.getContext()).asBitmap().load(getTab(position).getBg()).apply(options).into(b.ivMore);
            }
            b.rootLayout.setTag(getTab(position).wbId);
        }
    }

    public void setHeaderLoading(boolean headerLoading){
        this.headerLoading = headerLoading;
        // Only the header row reads this flag, so only row 0 is refreshed.
        notifyItemChanged(0);
    }

    public void setActionHandle(@NonNull ItemActionHandler actionHandler){
        this.actionHandler = actionHandler;
    }
    public List<RecommendTabList> getList() {
        return tabList;
    }


    /**
     * 数据刷新 重置
     */
    @Override
    public void reset(List<RecommendTabList> newData) {
        // Unlike replaceList, reset reruns the short-page check on the new list.
        this.tabList.clear();
        this.tabList.addAll(newData);
        checkCompleted();
        notifyDataSetChanged();
    }

    /**
     * Swaps the tabs and redraws every row, leaving loadState as it was.
     */
    public void replaceList(List<RecommendTabList> newData){
        this.tabList.clear();
        this.tabList.addAll(newData);
        notifyDataSetChanged();
    }
    @Override
    public void addAll(List<RecommendTabList> list) {
        Logger2.d("addAll:"+list.size());
        tabList.addAll(list);
        // A page under ten items sets loadState to 4. Row 0 is refreshed because the header's
        // empty-state panel depends on the list size.
        if (list.size() < 10)
            loadState = 4;
        notifyItemChanged(0);
        // The inserted range starts right after the old last tab. Example: 5 tabs plus 3 new gives
        // 10 rows and inserts rows 6 to 8 ahead of the footer. 0 tabs plus 3 new gives 5 rows and
        // inserts rows 1 to 4, the fourth being the footer.
        if (!list.isEmpty()) {
            // The first tabs also bring the footer row.
            notifyItemRangeInserted(getItemCount() - 1 - list.size(), tabList.size() == list.size() ? list.size() + 1 : list.size());
        }
    }


    /**
     * Shared by the constructor and reset. It only ever sets loadState to 4 and never resets it.
     */
    private void checkCompleted() {
        if (tabList.size() < 10) {
            loadState = 4;
        }
    }
}
