/*
 * Draws the tab layout's selection bar itself instead of using the built-in one. Once
 * setupWithViewPager has been called, each scroll of the pager reaches onPageScrolled, which turns
 * the current tab and its right-hand neighbour into start and end edges for the indicator. The
 * scroll offset is turned into a play time within the indicator's duration, and onDraw then paints
 * the bar. onLayout repeats the step with offset 0 so the bar matches the tabs after every layout
 * pass.
 */
package com.valvotra.app.smartprint.view.dachshundtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.view.dachshundtablayout.indicators.AnimatedIndicatorInterface;
import com.valvotra.app.smartprint.view.dachshundtablayout.indicators.DachshundIndicator;

/**
 * A TabLayout whose selection indicator is drawn by an AnimatedIndicatorInterface (the stretching
 * dachshund bar) and follows the pager's scrolling. The built-in indicator is hidden.
 */
public class DachshundTabLayout extends TabLayout implements ViewPager.OnPageChangeListener {

    private static final int INDICATOR_HEIGHT_DP = 3;

    private final AnimatedIndicatorInterface animatedIndicator;
    private final int indicatorHeight;
    private ViewPager viewPager;

    public DachshundTabLayout(Context context) {
        this(context, null);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels, rounded to nearest: 3dp at density 2.75 gives 8.25 + 0.5,
        // truncated to 8 px.
        indicatorHeight = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // A zero height hides TabLayout's own indicator so only the animated bar shows.
        setSelectedTabIndicatorHeight(0);
        animatedIndicator = new DachshundIndicator();
        animatedIndicator.setSelectedTabIndicatorHeight(indicatorHeight);
        TypedValue value = new TypedValue();
        // The colour is only set when the theme defines colorAccent; otherwise the paint keeps its
        // default colour.
        if (context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)) {
            animatedIndicator.setSelectedTabIndicatorColor(value.data);
        }
        // A ViewGroup skips onDraw by default; without this the bar would never be painted.
        setWillNotDraw(false);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Detaches from the previous pager so it can no longer move the bar; passing null leaves
        // the layout attached to no pager.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        super.setupWithViewPager(viewPager);
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Places the indicator under the current tab once the tabs have their positions.
        if (viewPager != null) {
            onPageScrolled(viewPager.getCurrentItem(), 0f, 0);
        }
    }

    @Nullable
    private View getTabView(int position) {
        // The tab views are the children of the layout's first child, the tab strip; an
        // out-of-range position gives null.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (strip == null || position < 0 || position >= strip.getChildCount()) {
            return null;
        }
        return strip.getChildAt(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        View from = getTabView(position);
        if (from == null) {
            return;
        }
        // On the last tab there is no neighbour, so the bar stays under that tab.
        View to = getTabView(position + 1);
        if (to == null) {
            to = from;
        }
        // Tab edges are relative to the strip, so the strip's left is added to place them in this
        // layout's coordinates.
        int stripLeft = getChildAt(0).getLeft();
        animatedIndicator.setIntValues(
                stripLeft + from.getLeft(), stripLeft + to.getLeft(),
                stripLeft + from.getRight(), stripLeft + to.getRight(),
                indicatorHeight, getHeight());
        // An offset of 0.5 gives half the indicator's duration, i.e. the midpoint of the stretch.
        animatedIndicator.setCurrentPlayTime((long) (positionOffset * animatedIndicator.getDuration()));
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the bar appears over the tabs.
        animatedIndicator.draw(canvas);
    }
}
