package com.valvotra.app.common.ui.view.swiperecycler.swipe;

/**
 * Fills the left and right menus of rows of a view type (asked once per view type).
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
