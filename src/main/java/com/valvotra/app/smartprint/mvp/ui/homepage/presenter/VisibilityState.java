package com.valvotra.app.smartprint.mvp.ui.homepage.presenter;

/**
 * RxBus event: whether the bars over a scrolled community list should be visible.
 */
public class VisibilityState {
    public boolean visible;

    public VisibilityState(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
