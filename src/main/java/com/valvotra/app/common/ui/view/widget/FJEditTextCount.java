/*
 * Stacks a multi-line EditText above a grey TextView that shows "length/max". The constructor
 * reads the optional fjHint and fjMaxLength attributes and routes every insertion through a regex
 * filter and then a length filter. A TextWatcher refreshes the counter after each edit, and one
 * direct call makes it start at "0/max". setRegex only swaps the pattern that the filter reads at
 * filter time, so it affects later input and does not recheck text already present.
 */
package com.valvotra.app.common.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.app.common.R;

import java.util.regex.Pattern;

/**
 * A multi-line text field with a "count/max" counter under it (max 60 unless set with the
 * fjMaxLength attribute). setRegex limits what may be typed.
 */
public class FJEditTextCount extends LinearLayout {
    private static final int DEFAULT_MAX_LENGTH = 60;

    private final EditText editText;
    private final TextView countView;
    private final int maxLength;
    private Pattern pattern;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FJEditTextCount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        String hint = null;
        int max = DEFAULT_MAX_LENGTH;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FJEditTextCount);
            hint = a.getString(R.styleable.FJEditTextCount_fjHint);
            max = a.getInt(R.styleable.FJEditTextCount_fjMaxLength, DEFAULT_MAX_LENGTH);
            a.recycle();
        }
        // A zero or negative fjMaxLength falls back to the default, so fjMaxLength="0" shows
        // "0/60" and allows 60 characters.
        maxLength = max > 0 ? max : DEFAULT_MAX_LENGTH;

        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(4);
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (hint != null) {
            editText.setHint(hint);
        }
        // The regex filter runs first and drops a non-matching insertion whole by returning "";
        // only accepted text then reaches LengthFilter, which cuts it to the room left under
        // maxLength.
        editText.setFilters(new InputFilter[]{new RegexFilter(), new InputFilter.LengthFilter(maxLength)});
        // Zero height with weight 1 lets the field take all the height the counter leaves over.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        countView = new TextView(context);
        countView.setGravity(Gravity.END);
        countView.setTextColor(Color.GRAY);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // The watcher only fires on edits, so the counter needs this first fill.
        updateCount();
    }

    private void updateCount() {
        countView.setText(editText.getText().length() + "/" + maxLength);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text == null ? "" : text);
        // Puts the cursor after the new text, so typing continues at the end.
        editText.setSelection(editText.getText().length());
    }

    /** Only input matching the regular expression can be typed. */
    public void setRegex(String regex) {
        // null removes the restriction; an invalid expression makes Pattern.compile throw
        // PatternSyntaxException here.
        this.pattern = regex == null ? null : Pattern.compile(regex);
    }

    private class RegexFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // start == end means nothing is inserted (a deletion), which is always allowed.
            if (pattern == null || start == end) {
                return null;
            }
            // matches() must cover the whole inserted chunk, so "[0-9]" lets digits be typed one
            // at a time but rejects a pasted "12", while "[0-9]*" accepts both.
            return pattern.matcher(source.subSequence(start, end)).matches() ? null : "";
        }
    }
}
