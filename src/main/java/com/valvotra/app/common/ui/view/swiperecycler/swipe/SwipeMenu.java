package com.valvotra.app.common.ui.view.swiperecycler.swipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The buttons on one side (left or right) of a row of a given view type, in the order added.
 */
public class SwipeMenu {
    private final int direction;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(int direction) {
        this.direction = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public List<SwipeMenuItem> getMenuItems() {
        return Collections.unmodifiableList(items);
    }

    public boolean hasMenuItems() {
        return !items.isEmpty();
    }

    public int getDirection() {
        return direction;
    }

    /** Sum of the button widths (px). */
    int getTotalWidth() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.getWidth();
        }
        return width;
    }
}
