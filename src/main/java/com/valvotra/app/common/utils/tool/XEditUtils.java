/*
 * Appends an InputFilter to an EditText that matches each piece of inserted text against a regex
 * and drops the whole piece, toasting the message if one is given.
 */
package com.valvotra.app.common.utils.tool;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Restricts what can be typed into an EditText: input not matching the pattern is refused and the
 * given message is shown.
 */
public class XEditUtils {

    public void set(final EditText editText, String regex, final String message) {
        final Pattern pattern = Pattern.compile(regex);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive as an empty source range and always pass.
                if (start == end) {
                    return null;
                }
                // Only the inserted range is matched, not the resulting text: with "[0-9]+",
                // pasting "12a" is refused whole, while typing "1" then "2" passes.
                if (pattern.matcher(source.subSequence(start, end)).matches()) {
                    return null;
                }
                if (message != null && message.length() > 0) {
                    Toast.makeText(editText.getContext(), message, Toast.LENGTH_SHORT).show();
                }
                return "";
            }
        };
        // Existing filters are kept and this one runs after them.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
