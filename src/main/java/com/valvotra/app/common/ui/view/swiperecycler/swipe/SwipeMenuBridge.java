package com.valvotra.app.common.ui.view.swiperecycler.swipe;

/**
 * What a menu tap concerns: the side, the row and the button; closeMenu() closes the open menu.
 */
public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;
    private final int direction;
    private final int adapterPosition;
    private final int position;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, int direction, int adapterPosition, int position) {
        this.recyclerView = recyclerView;
        this.direction = direction;
        this.adapterPosition = adapterPosition;
        this.position = position;
    }

    public void closeMenu() {
        recyclerView.smoothCloseMenu();
    }

    /** {@link SwipeMenuRecyclerView#LEFT_DIRECTION} or {@link SwipeMenuRecyclerView#RIGHT_DIRECTION}. */
    public int getDirection() {
        return direction;
    }

    /** The row's adapter position. */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** The button's index in its menu (order added). */
    public int getPosition() {
        return position;
    }
}
