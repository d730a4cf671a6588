/*
 * Stores the left and right edges of the bar at its start and end tabs, plus a play time clamped
 * to the indicator's duration. draw turns that time into a fraction from 0 to 1. The edge on the
 * side of travel moves with a decelerating curve and the other edge with an accelerating one, so
 * the bar stretches mid-way and settles at the target width. setIntValues and setCurrentPlayTime
 * must be called before draw to get a meaningful bar.
 */
package com.valvotra.app.smartprint.view.dachshundtablayout.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The dachshund indicator: a rounded bar under the selected tab that stretches towards the next
 * tab while the pager moves (its front edge runs ahead, its back edge follows) and shrinks back
 * under the new tab.
 */
public class DachshundIndicator implements AnimatedIndicatorInterface {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * With the default factors, decelerate is 1-(1-x)² and accelerate is x², so the leading edge
     * covers 75% of its distance at x = 0.5 while the trailing edge covers 25%.
     */
    private final Interpolator leading = new DecelerateInterpolator();
    private final Interpolator trailing = new AccelerateInterpolator();

    private int startLeft;
    private int endLeft;
    private int startRight;
    private int endRight;
    private int indicatorHeight;
    private int tabHeight;
    private long currentPlayTime;

    public DachshundIndicator() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setIntValues(int startLeft, int endLeft, int startRight, int endRight, int indicatorHeight, int tabHeight) {
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startRight = startRight;
        this.endRight = endRight;
        this.indicatorHeight = indicatorHeight;
        this.tabHeight = tabHeight;
    }

    @Override
    public void setCurrentPlayTime(long currentPlayTime) {
        // Clamping keeps the draw fraction within 0 to 1.
        this.currentPlayTime = Math.max(0, Math.min(getDuration(), currentPlayTime));
    }

    @Override
    public long getDuration() {
        return DEFAULT_DURATION;
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int selectedTabIndicatorColor) {
        paint.setColor(selectedTabIndicatorColor);
    }

    @Override
    public void setSelectedTabIndicatorHeight(int mSelectedTabIndicatorHeight) {
        this.indicatorHeight = mSelectedTabIndicatorHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        float fraction = (float) currentPlayTime / getDuration();
        // Equal lefts count as forward; both edges then stay in place.
        boolean forward = endLeft >= startLeft;
        // Moving right the right edge leads; moving left the left edge leads.
        float leftFraction = forward ? trailing.getInterpolation(fraction) : leading.getInterpolation(fraction);
        float rightFraction = forward ? leading.getInterpolation(fraction) : trailing.getInterpolation(fraction);
        // Example moving right from 0–100 to 100–200 at fraction 0.5: left = 0 + 100·0.25 = 25,
        // right = 100 + 100·0.75 = 175, a 150-wide bar.
        float left = startLeft + (endLeft - startLeft) * leftFraction;
        float right = startRight + (endRight - startRight) * rightFraction;
        // The bar sits at the bottom of the tab, indicatorHeight tall.
        rect.set(left, tabHeight - indicatorHeight, right, tabHeight);
        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(rect, indicatorHeight / 2f, indicatorHeight / 2f, paint);
    }
}
