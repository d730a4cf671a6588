/*
 * Maps state numbers to child views, shows the view mapped to viewState and sets every other
 * mapped view to GONE. Views come from layout references inflated in the constructor, from the
 * first plain XML child in onFinishInflate, or from setViewForState at run time. Each of these
 * ends by applying the current state, and setViewState reapplies it only when the state actually
 * changes. Removing a child through removeView also drops it from the map.
 */
package com.valvotra.app.smartprint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvotra.app.smartprint.R;

/**
 * A container that holds one view per state and shows only the view of the current state.
 * States: 0 content, 1 loading, 2 error, 3 empty. The loading, error and empty views may be named
 * in XML (app:msl_loadingView, app:msl_errorView, app:msl_emptyView, app:msl_contentView, layout
 * references); app:msl_viewState picks the first state. A single plain XML child is the content.
 */
public class MultiStateLayout extends FrameLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * Any int can key a view, not only the four constants. A state with no view shows nothing of
     * its own while it is current.
     */
    private final SparseArray<View> stateViews = new SparseArray<>();
    private int viewState = STATE_CONTENT;

    public MultiStateLayout(Context context) {
        this(context, null);
    }

    public MultiStateLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, as when the layout is built in code, no views are inflated and the
        // state stays STATE_CONTENT until it is set.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateLayout);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflateState(inflater, a.getResourceId(R.styleable.MultiStateLayout_msl_contentView, 0), STATE_CONTENT);
            inflateState(inflater, a.getResourceId(R.styleable.MultiStateLayout_msl_loadingView, 0), STATE_LOADING);
            inflateState(inflater, a.getResourceId(R.styleable.MultiStateLayout_msl_errorView, 0), STATE_ERROR);
            inflateState(inflater, a.getResourceId(R.styleable.MultiStateLayout_msl_emptyView, 0), STATE_EMPTY);
            // Read after inflating, so the views added above were given visibility for
            // STATE_CONTENT; the showState call below corrects them for the chosen state.
            viewState = a.getInt(R.styleable.MultiStateLayout_msl_viewState, STATE_CONTENT);
            a.recycle();
        }
        showState();
    }

    private void inflateState(LayoutInflater inflater, int layoutId, int state) {
        if (layoutId != 0) {
            // Inflated against this layout so its layout params are FrameLayout ones, but left
            // unattached so that setViewForState does the adding.
            View view = inflater.inflate(layoutId, this, false);
            setViewForState(view, state);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A plain child written in XML becomes the content view when none was named.
        if (stateViews.get(STATE_CONTENT) == null) {
            // XML children are added after the constructor has run, so the views inflated there
            // are already children and indexOfValue skips them. The first other child becomes the
            // content view; any further plain children are left out of the map and keep their own
            // visibility.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (stateViews.indexOfValue(child) < 0) {
                    stateViews.put(STATE_CONTENT, child);
                    break;
                }
            }
        }
        showState();
    }

    /**
     * Puts a view in for a state; the view held for that state before is removed.
     */
    public void setViewForState(View view, int state) {
        View old = stateViews.get(state);
        // The old view goes through super.removeView, which leaves the map alone; the put below
        // then overwrites its entry. Setting the same view again for its state keeps it.
        if (old != null && old != view) {
            super.removeView(old);
        }
        // A view that belongs to another parent is detached first, because addView rejects a child
        // that already has a parent. A view with no params is made to fill the layout.
        if (view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addView(view, lp);
        }
        stateViews.put(state, view);
        // Only this view's visibility is set from the current state; the other mapped views are
        // left as they are.
        view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public View getView(int state) {
        return stateViews.get(state);
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state != viewState) {
            viewState = state;
            showState();
        }
    }

    private void showState() {
        for (int i = 0; i < stateViews.size(); i++) {
            View view = stateViews.valueAt(i);
            view.setVisibility(stateViews.keyAt(i) == viewState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void removeView(View view) {
        // Keeps the map in step when a state view is removed from outside, so showState never
        // touches a view that has left the layout.
        int index = stateViews.indexOfValue(view);
        if (index >= 0) {
            stateViews.removeAt(index);
        }
        super.removeView(view);
    }
}
