package com.valvotra.app.photoedit.listener;

import android.view.View;
import android.widget.TextView;

import com.valvotra.app.photoedit.type.ViewType;

/**
 * Editing events of {@link com.valvotra.app.photoedit.PhotoEditor}.
 */
public interface OnPhotoEditorListener {
    /** A text sticker asks to be edited (long press or double tap). */
    void onEditTextChangeListener(View rootView, TextView textView, String text, int colorCode);

    /** A sticker, text or stroke was added; count is the size of the undo stack. */
    void onAddViewListener(View view, ViewType viewType, int numberOfAddedViews);

    /** A view was removed; count is the size of the undo stack afterwards. */
    void onRemoveViewListener(int numberOfAddedViews, boolean isImage);

    /** A touch on a sticker (or a stroke) began; rootView is null for strokes. */
    void onStartViewChangeListener(ViewType viewType, View rootView);

    /** The touch on a sticker (or a stroke) ended; rootView is null for strokes. */
    void onStopViewChangeListener(ViewType viewType, View rootView);
}
