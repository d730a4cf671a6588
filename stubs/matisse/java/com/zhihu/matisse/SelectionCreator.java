/*
 * Stand-in for Matisse 0.5.x com.zhihu.matisse.SelectionCreator (the image picker, not served by
 * any registry): the picker's options, then forResult(code) opens it. capture(boolean, boolean)
 * and selectedUris(List) stand for two members of the modified Matisse the app calls that the
 * published 0.5.x lacks (see their comments).
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse mMatisse;
    private final SelectionSpec mSpec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mSpec = SelectionSpec.getCleanInstance();
        mSpec.mimeTypeSet = mimeTypes;
    }

    /** true: selected items show their selection order (1, 2, ...); false: a check mark. */
    public SelectionCreator countable(boolean countable) {
        mSpec.countable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mSpec.maxSelectable = maxSelectable;
        return this;
    }

    /** true: the first grid cell takes a photo, which is returned at once as the result. */
    public SelectionCreator capture(boolean enable) {
        return capture(enable, false);
    }

    /**
     * Modified-Matisse form of capture: with addToSelection the photo taken is added to the
     * current selection and the picker stays open instead of returning at once.
     */
    public SelectionCreator capture(boolean enable, boolean addToSelection) {
        mSpec.capture = enable;
        mSpec.captureAddsToSelection = addToSelection;
        return this;
    }

    /** Modified-Matisse member: these items are already selected when the picker opens. */
    public SelectionCreator selectedUris(List<Uri> uris) {
        mSpec.selectedUris.clear();
        if (uris != null) {
            for (Uri uri : uris) {
                if (uri != null) mSpec.selectedUris.add(uri);
            }
        }
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mSpec.captureStrategy = captureStrategy;
        return this;
    }

    /** Thumbnail size as a fraction of the grid cell (0..1]. */
    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) {
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        }
        mSpec.thumbnailScale = scale;
        return this;
    }

    /** true: in the full-size preview (long press on a picture) a tap hides/shows the toolbar. */
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        mSpec.autoHideToolbar = enable;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mSpec.imageEngine = imageEngine;
        return this;
    }

    /** Opens the picker; the choice comes back to onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
