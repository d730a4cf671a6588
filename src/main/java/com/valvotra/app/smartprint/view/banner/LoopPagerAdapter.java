package com.valvotra.app.smartprint.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter that loops: with more than one real page it reports a very large count and
 * maps every position onto the real pages, so the pager can move forward (and back) without end.
 * Subclasses give the real page count and the page views.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /**
     * How many times the real pages are repeated one after another.
     */
    static final int LOOP_ROUNDS = 1000;

    private final RollViewPager rollViewPager;

    public LoopPagerAdapter(RollViewPager rollViewPager) {
        this.rollViewPager = rollViewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount <= 1 ? realCount : realCount * LOOP_ROUNDS;
    }

    /**
     * The pager position to start at, in the middle of the loop so it can move both ways.
     */
    int getStartPosition() {
        int realCount = getRealCount();
        return realCount <= 1 ? 0 : realCount * (LOOP_ROUNDS / 2);
    }

    int toRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int realPosition = toRealPosition(position);
        View view = getView(container, realPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rollViewPager.dispatchItemClick(realPosition);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
