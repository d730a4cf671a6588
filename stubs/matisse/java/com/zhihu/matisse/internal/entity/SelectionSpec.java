/*
 * Stand-in for Matisse 0.5.x com.zhihu.matisse.internal.entity.SelectionSpec (the image picker,
 * not served by any registry): the options of the picker being opened, set by SelectionCreator and
 * read by MatisseActivity (the image engine cannot travel in an Intent).
 */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean autoHideToolbar;
    public boolean countable;
    public int maxSelectable = 1;
    public boolean capture;
    public boolean captureAddsToSelection;
    public CaptureStrategy captureStrategy;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public final List<Uri> selectedUris = new ArrayList<>();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    /** Fresh defaults for a new picker. */
    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }

    public boolean accepts(String mimeType) {
        if (mimeTypeSet == null) return true;
        for (MimeType type : mimeTypeSet) {
            if (type.toString().equalsIgnoreCase(mimeType)) return true;
        }
        return false;
    }
}
