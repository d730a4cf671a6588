package com.valvotra.app.smartprint.mvp.ui.editor.filter;

import com.valvotra.app.photoedit.type.PhotoFilter;

/**
 * A filter was picked in {@link FilterAdapter}; index is its position in the filter list.
 */
public interface ToolItemClickListener {
    void onFilterSelected(PhotoFilter photoFilter, int index);
}
