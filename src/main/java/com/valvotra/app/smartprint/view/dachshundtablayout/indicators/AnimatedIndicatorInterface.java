/*
 * Contract for a tab indicator that draws itself on a Canvas and animates over time: callers set
 * the start and end edges and heights, then advance it through setCurrentPlayTime.
 */
package com.valvotra.app.smartprint.view.dachshundtablayout.indicators;

import android.graphics.Canvas;
import android.support.annotation.ColorInt;

public interface AnimatedIndicatorInterface {
    long DEFAULT_DURATION = 500;

    /**
     * 设置指示器的起止位置及高度.
     */
    void setIntValues(int startLeft, int endLeft, int startRight, int endRight, int indicatorHeight, int tabHeight);

    void setCurrentPlayTime(long currentPlayTime);

    long getDuration();


    void setSelectedTabIndicatorColor(@ColorInt int selectedTabIndicatorColor);

    /**
     * 设置指示器高度.
     */
    void setSelectedTabIndicatorHeight(int mSelectedTabIndicatorHeight);

    void draw(Canvas canvas);
}
