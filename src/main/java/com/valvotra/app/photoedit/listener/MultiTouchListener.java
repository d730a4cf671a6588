package com.valvotra.app.photoedit.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valvotra.app.photoedit.type.ViewType;
import com.valvotra.app.photoedit.view.PhotoEditorView;
import com.valvotra.app.smartprint.mvp.ui.editor.ViewTouchListener;

/**
 * Touch handler of a sticker in the photo editor. The editor's {@link ViewTouchListener} drags,
 * pinch-scales and rotates it (a release outside the photo moves it back) and reports taps, double
 * taps and long presses to the {@link OnGestureControl}; pinching always scales, as every editor
 * asks. A press also raises the sticker, shows the delete view and reports
 * {@link OnPhotoEditorListener#onStartViewChangeListener}; a release hides the delete view and
 * reports {@link OnPhotoEditorListener#onStopViewChangeListener}, with the touched view.
 */
public class MultiTouchListener extends ViewTouchListener {
    private final View deleteView;
    private final OnPhotoEditorListener mOnPhotoEditorListener;
    private final ViewType viewType;

    public MultiTouchListener(View deleteView, PhotoEditorView parentView, ImageView photoEditImageView,
                              boolean isPinchScalable, OnPhotoEditorListener onPhotoEditorListener,
                              ViewType viewType) {
        super(photoEditImageView);
        this.deleteView = deleteView;
        this.mOnPhotoEditorListener = onPhotoEditorListener;
        this.viewType = viewType;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = super.onTouch(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (deleteView != null) {
                    deleteView.setVisibility(View.VISIBLE);
                }
                view.bringToFront();
                firePhotoEditorSDKListener(view, true);
                break;
            case MotionEvent.ACTION_UP:
                if (deleteView != null) {
                    deleteView.setVisibility(View.GONE);
                }
                firePhotoEditorSDKListener(view, false);
                break;
            default:
                break;
        }
        return handled;
    }

    private void firePhotoEditorSDKListener(View view, boolean isStart) {
        if (mOnPhotoEditorListener != null) {
            if (isStart) {
                mOnPhotoEditorListener.onStartViewChangeListener(viewType, view);
            } else {
                mOnPhotoEditorListener.onStopViewChangeListener(viewType, view);
            }
        }
    }

    public void setOnGestureControl(OnGestureControl onGestureControl) {
        setClickListener(onGestureControl);
    }

    /**
     * Taps on a sticker.
     */
    public interface OnGestureControl extends ClickListener {
    }
}
