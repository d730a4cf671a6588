package com.valvotra.app.photoedit.listener;

import com.valvotra.app.photoedit.view.BrushDrawingView;

/**
 * Events of {@link BrushDrawingView}: a stroke was finished (added) or undone (removed), and a
 * stroke starts or stops.
 */
public interface BrushViewChangeListener {
    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);

    void onStartDrawing();

    void onStopDrawing();
}
