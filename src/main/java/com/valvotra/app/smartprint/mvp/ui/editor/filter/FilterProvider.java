package com.valvotra.app.smartprint.mvp.ui.editor.filter;

import android.util.Pair;

import com.valvotra.app.photoedit.type.PhotoFilter;

import java.util.List;

/**
 * The list of filters the editor offers. A saved draft stores positions in this list; position 0
 * is {@link PhotoFilter#NONE} ("no filter").
 */
public interface FilterProvider {
    List<Pair<String, PhotoFilter>> getFilterPairs();
}
