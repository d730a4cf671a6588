/*
 * Turns a tap on the text field's right-hand compound drawable into a callback. On each finger-up,
 * while a listener is set, onTouchEvent checks whether the touch falls inside the drawable's
 * horizontal span. If it does, it calls the listener and consumes the event; any other touch goes
 * to the normal text-field handling.
 */
package com.valvotra.app.smartprint.view.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText whose right compound drawable (e.g. a delete or drop-down icon, set in the layout
 * or by code) is a button: a tap on it calls OnDropArrowClickListener.
 */
public class XEditText extends AppCompatEditText {

    public interface OnDropArrowClickListener {
        void onDropArrowClick();
    }

    private OnDropArrowClickListener onDropArrowClickListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDropArrowClickListener(OnDropArrowClickListener listener) {
        this.onDropArrowClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onDropArrowClickListener != null) {
            // Index 2 is the right drawable in the left, top, right, bottom order of
            // getCompoundDrawables().
            Drawable right = getCompoundDrawables()[2];
            if (right != null) {
                // The span starts at the drawable's left edge less the compound padding. For
                // example, width 300, right padding 10, icon 24 and gap 8 give 258, so x from 258
                // to 300 counts, right padding included.
                int start = getWidth() - getPaddingRight() - right.getIntrinsicWidth()
                        - getCompoundDrawablePadding();
                if (event.getX() >= start && event.getX() <= getWidth()) {
                    onDropArrowClickListener.onDropArrowClick();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
