/*
 * Wraps an inner ViewPager and a row of dot views in a FrameLayout, and drives paging with a
 * main-thread Handler. rollTask advances one page and reposts itself every 4 seconds while rolling
 * is true. resume clears any pending post before posting again, so at most one task waits at a
 * time. setAdapter jumps to the middle of the adapter's loop, rebuilds the dots and resumes, and
 * the page-change listener keeps the lit dot on the real position.
 */
package com.valvotra.app.smartprint.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A banner carousel: a ViewPager that moves on to the next page every few seconds and loops
 * (with a LoopPagerAdapter), with one dot per real page at the bottom. Touching it holds the
 * rolling until the finger is lifted; pause() stops it, it starts again when the adapter is set
 * or the view is attached again. A tap on a page reports its real position.
 */
public class RollViewPager extends FrameLayout {

    private static final long ROLL_DELAY_MS = 4000;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoopPagerAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * True only while an adapter with more than one real page is set and the banner is not paused.
     * rollTask stops reposting once it is false.
     */
    private boolean rolling;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // A task that runs after pause, or one for an adapter with one page or none, stops
            // here without reposting.
            if (!rolling || adapter == null || adapter.getRealCount() <= 1) {
                return;
            }
            // Always one page forward. The loop adapter's count is the real page count times 1000
            // and the start is in the middle, so there is room for about 500 rounds. Example: 3
            // pages start at position 1500 of 3000.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(this, ROLL_DELAY_MS);
        }
    };

    public RollViewPager(Context context) {
        this(context, null);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * Rounds to the nearest pixel, for example 6dp at density 2.75 gives 16.5 + 0.5, which is
     * 17px.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // Jumps without animation to the middle of the loop so the user can swipe back as well as
        // forward; with one page or none the start is 0.
        viewPager.setCurrentItem(adapter.getStartPosition(), false);
        buildDots();
        // Newly built dots have no background until updateDots paints them, so it runs right after
        // buildDots.
        updateDots(viewPager.getCurrentItem());
        resume();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * LoopPagerAdapter calls this with the position already reduced modulo the real count. Nothing
     * happens when no listener is set.
     */
    void dispatchItemClick(int realPosition) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(realPosition);
        }
    }

    public void pause() {
        rolling = false;
        handler.removeCallbacks(rollTask);
    }

    private void resume() {
        handler.removeCallbacks(rollTask);
        // Rolling starts only with more than one real page. Removing the pending task first keeps
        // a second post from doubling the pace.
        rolling = adapter != null && adapter.getRealCount() > 1;
        if (rolling) {
            handler.postDelayed(rollTask, ROLL_DELAY_MS);
        }
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getRealCount();
        // No dots are built for a single page or none, which also makes updateDots return early.
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dotLayout.addView(dot, lp);
        }
    }

    private void updateDots(int position) {
        int count = dotLayout.getChildCount();
        if (count == 0 || adapter == null) {
            return;
        }
        // Reduces the pager position to a real index: position 1501 with 3 pages lights dot 1.
        int selected = adapter.toRealPosition(position);
        for (int i = 0; i < count; i++) {
            // Each call builds a new oval drawable for every dot, white for the selected dot and a
            // second colour for the rest.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dotLayout.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down stops the rolling, and up or cancel restarts the full 4-second wait, so a
        // page never moves under the finger. The event still goes on to the pager through super.
        if (action == MotionEvent.ACTION_DOWN) {
            pause();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resume();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        // pause runs first, so no task stays queued on the main-thread handler once the view has
        // left the window.
        pause();
        super.onDetachedFromWindow();
    }
}
