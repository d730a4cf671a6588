/*
 * ScrollView that passes each scroll change to a registered listener from a java.util.Timer thread
 * instead of from the scroll callback. onScrollChanged stores the new and old positions in fields
 * and schedules a ScrollNotifyTask with no delay. The task reads those fields when it runs, so it
 * reports the newest values at that moment. The listener therefore runs off the UI thread and must
 * post any view changes back to it.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 照片列表修改的ScrollView
 * 新增滚动监听：通过定时任务提交滚动监听通知
 */
public class PhotoListScrollView extends ScrollView {

    public interface ScrollListener
    {
        public void onScrolled(PhotoListScrollView view, int scroll_x, int scroll_y, int old_x, int old_y);
    }

    private int lastScrollX = 0;
    private int lastScrollY = 0;
    private int oldScrollX = 0;
    private int oldScrollY = 0;
    /**
     * Lets ScrollNotifyTask hand the outer view to the listener.
     */
    private PhotoListScrollView self = this;

    Timer timer = null;

    /**
     * 通过构造函数初始化定时器
     */
    private void initialize() {
        timer = new Timer();
    }

    public PhotoListScrollView(Context context) {
        super(context);
        initialize();
    }

    public PhotoListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PhotoListScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public PhotoListScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private ScrollListener scrollListener = null;

    public void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        lastScrollX = l;
        lastScrollY = t;
        oldScrollX = oldl;
        oldScrollY = oldt;
        if (timer != null) {
            timer.schedule(new ScrollNotifyTask(), 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is rebuilt if a detach cleared it, so a reattached view notifies again.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling drops tasks not yet run, and with timer null, scroll changes schedule
        // nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    class ScrollNotifyTask extends TimerTask {

        @Override
        public void run() {
            if (scrollListener != null) {
                scrollListener.onScrolled(self, lastScrollX, lastScrollY, oldScrollX, oldScrollY);
            }
        }
    }
}
