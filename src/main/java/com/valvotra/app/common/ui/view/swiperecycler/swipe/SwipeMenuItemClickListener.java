package com.valvotra.app.common.ui.view.swiperecycler.swipe;

/**
 * A swipe menu button was tapped.
 */
public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
