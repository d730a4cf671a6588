/*
 * Keeps one checked flag and, on every setChecked, pushes it into the drawable state and into
 * Checkable descendants. onCreateDrawableState adds state_checked while the flag is set, so
 * backgrounds with checked selectors follow the row.
 */
package com.valvotra.app.smartprint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can be checked: its state is passed on to every Checkable child (e.g. a
 * RadioButton or CheckBox inside a list row) and to the drawable state (state_checked).
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * The single drawable state added while the layout is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Source for isChecked and for the drawable state; starts false.
     */
    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on an actual change, which avoids needless redraws.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
        // Children are updated even when the flag is unchanged, so children added or rebound since
        // the last call are brought in line.
        setChildrenChecked(this, checked);
    }

    private static void setChildrenChecked(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A Checkable child is set but not descended into, so nested Checkables inside it are
            // left to that child.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) child, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asking for one extra slot reserves room for state_checked, which mergeDrawableStates
        // writes into the same array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
