/*
 * Image view that scrolls its content vertically with the finger and, on release, either runs a
 * long stepped downward scroll or snaps back. A GestureDetector turns drags into scrollBy calls,
 * while onTouch records the down y and, on ACTION_UP, compares the upward travel with
 * printThreshold. Past the threshold, a worker thread posts step messages and then a restore
 * message; otherwise it posts one scroll-back message. ScrollHandler carries out those messages on
 * the thread that built the view, and both returns go to the scroll position saved in the
 * constructor.
 */
package com.valvotra.app.deliprinter.ui.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PreviewImageView extends ImageView implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private final String TAG = "PreviewImageView";

    public interface ScrollCallback {
        boolean shouldRestorePosition();
    }

    private GestureDetector  mGestureDetector;
    /**
     * Upward finger travel in pixels, between down and up, needed to start the stepped scroll.
     */
    private int printThreshold = 200;

    /**
     * Captured only in the constructors; every return goes here.
     */
    private float savedScrollX, savedScrollY;
    private float touchDownY;
    private ScrollCallback scrollListener = null;
    private ScrollHandler scrollHandler;

    private final int MSG_SCROLL_STEP = 1;
    private final int MSG_RESTORE = 2;
    private final int MSG_SCROLL_BACK = 3;
    private final int MSG_RESERVED = 5;

    public PreviewImageView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, this);
        this.setOnTouchListener(this);
        this.setClickable(true);
        scrollHandler = new ScrollHandler();

        savedScrollX = getScrollX();
        savedScrollY = getScrollY();
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, this);
        this.setOnTouchListener(this);
        this.setClickable(true);
        scrollHandler = new ScrollHandler();

        savedScrollX = getScrollX();
        savedScrollY = getScrollY();
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, this);
        this.setOnTouchListener(this);
        this.setClickable(true);
        scrollHandler = new ScrollHandler();

        savedScrollX = getScrollX();
        savedScrollY = getScrollY();
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that created the view;
     * the worker threads only send to it.
     */
    private class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_STEP:
                    // Five pixels per step, so 700 steps move 3500 pixels in all.
                    getThisView().scrollBy(0, 5);
                    break;
                case MSG_RESTORE:
                    // Scrolls back only when a callback is set and it returns true; with no
                    // callback the view stays where the steps left it.
                    if (scrollListener != null)
                        if (scrollListener.shouldRestorePosition()) {
                            getThisView().scrollTo((int) savedScrollX, (int) savedScrollY);
                        }
                    break;
                case MSG_SCROLL_BACK:
                    // Unlike MSG_RESTORE, this return is unconditional.
                    getThisView().scrollTo((int)savedScrollX, (int)savedScrollY);
                    break;
                default:
                    break;
            }
        }
    };

    public PreviewImageView getThisView() {
        return this;
    }

    public void setPrintThreshold(int threshold) {
        this.printThreshold = threshold;
    }

    public void setOnScrollListener(ScrollCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (e2.getAction()) {

        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (e2.getAction()) {
            default:
                scrollBy(0, (int) distanceY);
                break;
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Called from worker threads, which Handler.sendMessage allows. The result is always false and
     * callers ignore it.
     */
    private boolean sendMsg(Message msg) {
        if (scrollHandler != null) {
            scrollHandler.sendMessage(msg);
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();

        // Every event goes through the detector first so the content follows the drag, and its
        // result is what onTouch returns.
        final boolean retValue = mGestureDetector.onTouchEvent(event);

        //View被触碰操作、0，View松开操作、1，View拖动操作、2
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                final float touchUpY = event.getY();

                // Positive when the finger moved up. For example, down at 900 and up at 600 gives
                // 300, above the default 200, so the stepped scroll starts.
                int dist_move = (int)(touchDownY-touchUpY);
                Log.d(TAG, "dist_move=" + dist_move + ", threshold=" + printThreshold);
                if (dist_move > printThreshold) {
                    // 逐步向下滚动，结束后通知回调
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sleeps at least a millisecond before each step; an interrupt is
                            // printed and the loop goes on.
                            for (int i=0; i<700; i++) {
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Message msg = Message.obtain();
                                msg.what = MSG_SCROLL_STEP;
                                sendMsg(msg);
                            }
                            // Sent from the same thread after all the steps, so the handler runs
                            // it last.
                            Message msg = Message.obtain();
                            msg.what = MSG_RESTORE;
                            sendMsg(msg);
                        }
                    });
                    t.start();
                } else {
                    // Goes through the handler like the steps, so the snap-back also runs on the
                    // view's thread.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = MSG_SCROLL_BACK;
                            sendMsg(msg);
                        }
                    });
                    t.start();
                }
                break;
            }
        }

        return retValue;
    }
}
