/*
 * Shows adapter data as a vertical LinearLayout in which every row is a real child view, with no
 * scrolling of its own. Row holders live in mVHCahces, a synchronized list indexed by data
 * position. notifyListItem binds and attaches a range of rows, then starts cacheRestHolders, which
 * inflates further holders on a low-priority background thread so that addCacheView can later
 * attach them without inflating. A footer view can follow the rows and reports its clicks to
 * OnFooterViewClickListener. Dividers come from container attributes for the start and end, and
 * from per-child layout attributes drawn in onDraw.
 */
package com.valvotra.app.common.ui.view.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvotra.app.common.R;
import com.valvotra.app.common.ui.view.listview.adapter.NestFullListViewAdapter;
import com.valvotra.app.common.ui.view.listview.holder.NestFullViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 针对复杂列表优化的view，viewHolder在后台线程中
 * 渐近行加载到缓存中，再次显示时视图就只需要渲染，无需创建viewHolder
 */

public class NestFullListView extends LinearLayout {


    private OnItemClickListener mOnItemClickListener;
    private OnFooterViewClickListener mFooterViewClickListener;
    private NestFullListViewAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Number of rows setAdapter(adapter) renders first, and the default span for a negative end
     * position; addCacheView moves it forward to the first position it could not show.
     */
    private int offset = 20;
    /**
     * Set for the length of a notifyListItem call; a call that arrives while it is set returns at
     * once and does nothing.
     */
    private boolean isBusy = false;
    private int dividerSize;//间隔项分割线大小
    private int dividerColor;//间隔项分割线颜色
    private int dividerPaddingLeft;
    private int dividerPaddingRight;
    /**
     * One drawable reused for every per-child divider; drawHorizontalDivider recolors and
     * re-bounds it before each draw.
     */
    private ColorDrawable dividerDrawable = new ColorDrawable();
    /**
     * Holder at index i is meant for data position i. Holders are only ever appended, from both
     * the UI thread and the caching thread, so every size check and add happens inside
     * synchronized (mVHCahces).
     */
    private List<NestFullViewHolder> mVHCahces;
    /**
     * Footer views in slot order, kept after the rows by addFooterView and by the insert index
     * notifyDataSetChange uses.
     */
    private List<View> mFooterViews;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestFullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NestFullListView);
        dividerSize = ta.getDimensionPixelSize(R.styleable.NestFullListView_divider_size, 0);//间隔项分割线大小
        dividerColor = ta.getColor(R.styleable.NestFullListView_divider_color, Color.BLACK);//间隔项分割线颜色
        dividerPaddingLeft = ta.getDimensionPixelSize(R.styleable.NestFullListView_divider_padding_left, 0);
        dividerPaddingRight = ta.getDimensionPixelSize(R.styleable.NestFullListView_divider_padding_right, 0);
        boolean dividerTop = ta.getBoolean(R.styleable.NestFullListView_divider_top, false);
        boolean dividerBottom = ta.getBoolean(R.styleable.NestFullListView_divider_bottom, false);
        ta.recycle();

        // Container-level dividers: the top flag draws one before the first child and the bottom
        // flag one after the last, through LinearLayout's own divider drawing.
        int showDividers = 0;
        if (dividerTop) showDividers |= SHOW_DIVIDER_BEGINNING;
        if (dividerBottom) showDividers |= SHOW_DIVIDER_END;
        if (showDividers != 0) {
            setShowDividers(showDividers);
            setDividerDrawable(new ColorDrawable(dividerColor) {
                @Override
                public int getIntrinsicHeight() {
                    return dividerSize;
                }

                @Override
                public void setBounds(Rect bounds) {
                    super.setBounds(bounds);
                    bounds.left += dividerPaddingLeft;
                    bounds.right -= dividerPaddingRight;
                }
            });
        }
        setWillNotDraw(false);//禁用后才可以背景dispatch(调用onDraw)
        init(context);
    }

    private void init(Context context) {
        this.mInflater = LayoutInflater.from(context);
        // The synchronized wrapper guards single calls only; check-then-add sequences still lock
        // the list explicitly.
        mVHCahces = Collections.synchronizedList(new ArrayList<NestFullViewHolder>());
    }

    //暂不兼容横向布局
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getOrientation() == HORIZONTAL) {
            throw new RuntimeException("暂不支持横向布局");
        }
        super.onDraw(canvas);
        // Drawn before the children, inside the margins LayoutParams reserved, so the rows do not
        // cover them.
        drawDividersVertical(canvas);
    }

    private void drawDividersVertical(Canvas canvas) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (this.hasDividerBeforeChild(lp)) {
                    // The top divider fills the dividerSize pixels above the child that the
                    // enlarged top margin left free; e.g. a child at top 100 with size 2 gets a
                    // divider from 98 to 100.
                    drawHorizontalDivider(canvas, child.getTop() - ((LayoutParams) lp).dividerSize, (LayoutParams) lp);
                }
                if (hasDividerAfterChild(lp)) {
                    drawHorizontalDivider(canvas, child.getBottom(), (LayoutParams) lp);
                }
            }
        }
    }

    private boolean hasDividerBeforeChild(ViewGroup.LayoutParams lp) {
        // True only for this class's LayoutParams with a positive size and the top flag; params
        // converted from other types keep size 0 and draw nothing.
        return !(!(lp instanceof LayoutParams) || (((LayoutParams) lp).dividerSize <= 0 || !((LayoutParams) lp).dividerTop));
    }

    private boolean hasDividerAfterChild(ViewGroup.LayoutParams lp) {
        return !(!(lp instanceof LayoutParams) || (((LayoutParams) lp).dividerSize <= 0 || !((LayoutParams) lp).dividerBottom));

    }

    private void drawHorizontalDivider(Canvas canvas, int top, LayoutParams lp) {
        dividerDrawable.setColor(lp.dividerColor);
        // Spans the view's width minus its own padding and the child's divider padding on each
        // side, one dividerSize tall from top.
        dividerDrawable.setBounds(this.getPaddingLeft() + lp.dividerPaddingLeft, top,
                getWidth() - this.getPaddingRight() - lp.dividerPaddingRight,
                top + lp.dividerSize);
        dividerDrawable.draw(canvas);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 设置一页数据
     */
    public void setAdapter(NestFullListViewAdapter adapter) {
        this.mAdapter = adapter;
        // Renders the first min(data size, offset) rows, e.g. 50 items with offset 20 gives rows 0
        // to 19; the three-argument notifyListItem then adds a footer and caches the rest.
        if (mAdapter != null && mAdapter.getDatas() != null)
            notifyListItem(0, realSize(mAdapter.getDatas().size(), offset), true);//设置默认数量渲染
    }

    /**
     * 设置指定页数据
     */
    public void setAdapter(NestFullListViewAdapter adapter, int page, boolean showFooter) {
        this.mAdapter = adapter;
        if (mAdapter != null && mAdapter.getDatas() != null)
            notifyListItem(0, mAdapter.getDatas().size(), true, page, showFooter);
    }

    private int realSize(int dataSize, int offset) {
        return Math.min(dataSize, offset);
    }

    /**
     * 动态设置一页数据
     *
     * @param startPosition 渲染数据起始位置
     * @param endPosition   渲染数据结束位置
     * @param showFooter    是否绑定并显示数据项
     * @param initRange     渲染结束位置之后需要缓存的viewHolder数量
     * @param isShowfooter  是否显示footer
     */
    public void notifyListItem(int startPosition, int endPosition, boolean showFooter, int initRange, boolean isShowfooter) {
        if (isBusy) return;
        isBusy = true;
        // Each call rebuilds from scratch: footers and all children are removed, then rows
        // startPosition to endPosition - 1 are taken from the cache or inflated.
        removeFooterView();
        if (mAdapter == null) {
            removeViews(0, getChildCount());
        } else if (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
            removeViews(0, getChildCount());
        } else {
            removeViews(0, getChildCount());

            // A negative start is clamped to 0. A negative end means start + offset, at most the
            // data size.
            if (startPosition < 0) {
                startPosition = 0;
            }
            if (endPosition < 0) {
                endPosition = realSize(mAdapter.getDatas().size(), startPosition + offset);
            }

            for (int i = startPosition; i < endPosition; i++) {//处理渲染
                NestFullViewHolder viewHolder;
                // Reuse the cached holder for this position. Otherwise inflate a new one on this
                // thread and append it. The caching thread appends too, so the check and the add
                // hold the list's lock together.
                synchronized (mVHCahces) {
                    if (mVHCahces.size() - 1 >= i) {
                        viewHolder = mVHCahces.get(i);
                    } else {//viewHolder还没创建，从这里去创建viewHolder，创建过的，从缓存取出，不再创建
                        // Inflating against this view without attaching makes the item root's
                        // layout attributes, divider ones included, go through
                        // generateLayoutParams(AttributeSet).
                        viewHolder = new NestFullViewHolder(getContext(), mInflater.inflate(mAdapter.getItemLayoutId(), this, false));
                        mVHCahces.add(viewHolder);
                    }
                }
                // With false the loop only makes sure holders exist for the range; nothing is
                // bound or attached.
                if (showFooter) {
                    mAdapter.onBind(i, viewHolder);
                    // Adding a view that already has a parent throws IllegalStateException, so
                    // only detached holders are added.
                    if (viewHolder.getConvertView().getParent() == null) {
                        addView(viewHolder.getConvertView(), getChildCount());
                    }

                    // Position is copied into a final local so each row's listener reports its own
                    // index; clicks are ignored while no listener or adapter is set.
                    final int mPosition = i;
                    viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null && mAdapter != null) {
                                mOnItemClickListener.onItemClick(NestFullListView.this, v, mPosition);
                            }
                        }
                    });
                }

            }
            // Here the footer appears only on request, whatever data remains; afterwards initRange
            // holders past endPosition are cached, e.g. end 20 and initRange 10 caches positions
            // 20 to 29.
            if (isShowfooter) {
                setFooterView(0, mInflater.inflate(R.layout.nest_full_list_footer_view, this, false));
            }
            //需要缓存的起始范围
            cacheRestHolders(endPosition, endPosition + initRange);
        }
        isBusy = false;
    }

    /**
     * 外部调用，动态设置一页数据
     *
     * @param startPosition 渲染数据起始位置
     * @param endPosition   渲染数据结束位置
     * @param showFooter    是否绑定并显示数据项
     */
    public void notifyListItem(int startPosition, int endPosition, boolean showFooter) {
        if (isBusy) return;
        isBusy = true;
        // Same rebuild as the five-argument version; only the footer and caching rules below
        // differ.
        removeFooterView();
        if (mAdapter == null) {
            removeViews(0, getChildCount());
        } else if (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
            removeViews(0, getChildCount());
        } else {
            removeViews(0, getChildCount());

            if (startPosition < 0) {
                startPosition = 0;
            }
            if (endPosition < 0) {
                endPosition = realSize(mAdapter.getDatas().size(), startPosition + offset);
            }

            for (int i = startPosition; i < endPosition; i++) {//处理渲染
                NestFullViewHolder viewHolder;
                synchronized (mVHCahces) {
                    if (mVHCahces.size() - 1 >= i) {
                        viewHolder = mVHCahces.get(i);
                    } else {//viewHolder还没创建，从这里去创建viewHolder，创建过的，从缓存取出，不再创建
                        viewHolder = new NestFullViewHolder(getContext(), mInflater.inflate(mAdapter.getItemLayoutId(), this, false));
                        mVHCahces.add(viewHolder);
                    }
                }
                if (showFooter) {
                    mAdapter.onBind(i, viewHolder);
                    if (viewHolder.getConvertView().getParent() == null) {
                        addView(viewHolder.getConvertView(), getChildCount());
                    }
                    final int mPosition = i;
                    viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null && mAdapter != null) {
                                mOnItemClickListener.onItemClick(NestFullListView.this, v, mPosition);
                            }
                        }
                    });
                }

            }
            // The footer appears only when data lies past the rendered range, e.g. 50 items
            // rendered to 20; the background pass then caches holders from endPosition through
            // index data size.
            if (endPosition < mAdapter.getDatas().size()) {
                setFooterView(0, mInflater.inflate(R.layout.nest_full_list_footer_view, this, false));
            }
            //需要缓存的起始范围
            cacheRestHolders(endPosition, mAdapter.getDatas().size() + 1);
        }
        isBusy = false;
    }

    /**
     * 缓存ViewHolder
     *
     * @param start 开始缓存位置
     * @param end   缓存结束位置
     */
    public void cacheRestHolders(final int start, final int end) {
        // Each call starts its own minimum-priority thread so the caller is not held up. Positions
        // the cache already covers are skipped under the lock, and each new holder is appended,
        // inflated against this view so its layout params are built here.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = start; i < end; i++) {
                    NestFullViewHolder viewHolder;
                    synchronized (mVHCahces) {
                        if (mVHCahces.size() - 1 >= i) {
                            continue;//已缓存跳到下次循环
                        } else {//viewHolder还没创建，从这里去创建viewHolder，创建过的，从缓存取出，不再创建
                            viewHolder = new NestFullViewHolder(getContext(), mInflater.inflate(mAdapter.getItemLayoutId(), NestFullListView.this, false));
                            mVHCahces.add(viewHolder);
                        }
                    }
                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }


    /**
     * 外部调用，刷新数据
     */
    public void notifyDataSetChange() {
        // Does nothing until an adapter with non-null data is set.
        if (mAdapter == null) return;
        if (mAdapter.getDatas() == null) return;

        // Missing holders are created here on the calling thread, and holders not yet shown are
        // attached, when fewer items are on screen than the data holds.
        if (getChildCount() - getFooterCount() < mAdapter.getDatas().size()) {
            for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                NestFullViewHolder viewHolder;
                synchronized (mVHCahces) {
                    if (mVHCahces.size() - 1 >= i) {
                        viewHolder = mVHCahces.get(i);
                    } else {
                        viewHolder = new NestFullViewHolder(getContext(), mInflater.inflate(mAdapter.getItemLayoutId(), this, false));
                        mVHCahces.add(viewHolder);
                    }
                }
                if (viewHolder.getConvertView().getParent() == null) {
                    // Inserted before the footers so they stay the last children.
                    addView(viewHolder.getConvertView(), getChildCount() - getFooterCount());
                }
            }
        }

        int index = 0;
        // Rebinds every position from 0, attached or not, so edited items update in place; it
        // reads the cache by index and expects at least one holder per item.
        for (int i = index; i < mAdapter.getDatas().size(); i++) {
            NestFullViewHolder viewHolder = mVHCahces.get(i);
            while (viewHolder == null) {//缓存项为空时改取下一项，超过第10项后停止
                viewHolder = mVHCahces.get(i + 1);
                if (i + 1 > 10) {
                    return;
                }
            }
            mAdapter.onBind(i, viewHolder);
        }

    }

    /**
     * 添加缓存的view到显示队列里面
     */
    public void addCacheView() {
        // Does nothing without adapter data; footers are removed first so new rows land after the
        // existing ones.
        if (mAdapter == null) return;
        if (mAdapter.getDatas() == null) return;
        removeFooterView();
        int index = offset - 1;
        int size = mAdapter.getDatas().size();
        // With data size at most offset - 1 nothing lies past the shown rows, e.g. 19 items with
        // offset 20 returns here.
        if (size <= index) {
            return;
        } else {
            for (int i = index; i + 1 < size; ) {
                // When the cache runs out, offset becomes i so the next call resumes there, and a
                // footer is posted one second later. Example: offset 20, 50 items, 30 holders:
                // positions 20 to 29 are queued, at i = 29 offset becomes 29, and the next call
                // skips the attached row 29 and goes on from 30.
                if ((i + 1) >= this.mVHCahces.size()) {
                    this.offset = i;//更新跳转偏移量
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setFooterView(0, mInflater.inflate(R.layout.nest_full_list_footer_view, NestFullListView.this, false));
                        }
                    }, 1000);
                    return;
                }

                NestFullViewHolder viewHolder = mVHCahces.get(i + 1);

                // Holder i + 1 shows data i + 1: rows up to offset - 1 are already on screen.
                final int finalI = i + 1;
                if (viewHolder != null && viewHolder.getConvertView().getParent() == null) {
                    final NestFullViewHolder finalHolder = viewHolder;
                    // Binding and attaching are posted to the view's message queue, so queued rows
                    // appear in position order on later UI passes.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.onBind(finalI, finalHolder);
                            addView(finalHolder.getConvertView(), getChildCount());
                        }
                    });

                    viewHolder.getConvertView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null && mAdapter != null) {
                                mOnItemClickListener.onItemClick(NestFullListView.this, v, finalI);
                            }
                        }
                    });
                    i++;
                    continue;
                }
                // A holder that is null or already attached is passed over and the walk moves to
                // the next position.
                viewHolder = mVHCahces.get(i + 1);
                if (i + 1 > i + 10) {
                    return;
                }
                i++;
            }
        }

    }

    /**
     * 获取footer的个数
     */
    public int getFooterCount() {
        // Zero while no footer is shown.
        return mFooterViews != null ? mFooterViews.size() : 0;
    }

    /**
     * 添加footer view
     */
    public void addFooterView(View view) {
        // Created lazily on the first footer.
        if (mFooterViews == null) {
            mFooterViews = new ArrayList<>();
        }
        mFooterViews.add(view);

        addView(view);
    }

    /**
     * 移除footer view
     */
    public void removeFooterView() {
        // Detaches every footer and empties the list; the list itself stays allocated for reuse.
        if (mFooterViews != null) {
            if (mFooterViews != null && !mFooterViews.isEmpty()) {
                for (View view : mFooterViews) {
                    removeView(view);
                }
                mFooterViews.clear();
            }
        }
    }

    /**
     * 设置footer view
     */
    public void setFooterView(final int pos, View view) {
        // The listener reports pos, the footer slot, not a data position.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFooterViewClickListener != null) {
                    mFooterViewClickListener.onFooterViewClick(NestFullListView.this, v, pos);
                }
            }
        });

        //更新footerViews
        if (mFooterViews == null || mFooterViews.size() <= pos) {
            // A slot past the end appends the footer as the last child whatever pos is.
            addFooterView(view);
        } else {
            mFooterViews.set(pos, view);

            // Replaces the child in the same slot: footers start at child count minus footer
            // count, e.g. 12 children with 2 footers and pos 1 gives index 11.
            int index = getChildCount();
            index -= getFooterCount();
            index += pos;

            removeViewAt(index);
            addView(view, index);
        }
    }

    public void setOnFooterViewClickListener(OnFooterViewClickListener mFooterItemClickListener) {
        this.mFooterViewClickListener = mFooterItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(NestFullListView parent, View view, int position);
    }

    public interface OnFooterViewClickListener {
        void onFooterViewClick(NestFullListView parent, View view, int position);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get full width and wrapped height, with no per-child
        // divider.
        if (this.getOrientation() == HORIZONTAL) {
            throw new RuntimeException("暂不支持横向布局");
        }
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, so addView converts them through
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps width and height but leaves
        // divider fields at 0.
        return p instanceof LayoutParams;
    }

    /**
     * Non-static so attribute defaults come from the enclosing view's divider settings; only the
     * AttributeSet constructor reads divider attributes, the others leave size 0 and both flags
     * false.
     */
    public class LayoutParams extends LinearLayout.LayoutParams {
        private int dividerColor;
        private int dividerPaddingLeft;
        private int dividerPaddingRight;
        private int dividerSize;
        private boolean dividerTop;
        private boolean dividerBottom;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestFullListView);
            dividerColor = a.getColor(R.styleable.NestFullListView_divider_color, NestFullListView.this.dividerColor);
            dividerPaddingLeft = a.getDimensionPixelSize(R.styleable.NestFullListView_divider_padding_left, NestFullListView.this.dividerPaddingLeft);
            dividerPaddingRight = a.getDimensionPixelSize(R.styleable.NestFullListView_divider_padding_right, NestFullListView.this.dividerPaddingRight);
            dividerSize = a.getDimensionPixelSize(R.styleable.NestFullListView_divider_size, NestFullListView.this.dividerSize);
            // Top and bottom flags default to false per child rather than following the
            // container's flags.
            dividerTop = a.getBoolean(R.styleable.NestFullListView_divider_top, false);
            // Margins grow by the divider size so the divider has space no child covers; e.g. a 4
            // px top margin with size 2 becomes 6.
            if (dividerTop) {
                topMargin += dividerSize;
            }
            dividerBottom = a.getBoolean(R.styleable.NestFullListView_divider_bottom, false);
            if (dividerBottom) {
                bottomMargin += dividerSize;
            }
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

    }


}
