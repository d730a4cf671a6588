package com.valvotra.app.smartprint.mvp.ui.homepage.helper;

import com.valvotra.app.smartprint.model.editor.PhotoPuzzleFormatJson;

/**
 * Called when a puzzle template is tapped: the template, its category row and its index there.
 */
public interface PuzzleFormatHelper {
    void applyFormat(PhotoPuzzleFormatJson puzzleJson, int firstIndex, int secondIndex);
}
