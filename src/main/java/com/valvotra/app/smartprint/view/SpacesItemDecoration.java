package com.valvotra.app.smartprint.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线类
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int leftSpace;
    private int topSpace;
    private int rightSpace;
    private int bottomSpace;

    /**
     * Recycler的ItemView之间的间距
     *
     * @param context     the context
     * @param leftSpace   left, in dp
     * @param topSpace    top, in dp
     * @param rightSpace  right, in dp
     * @param bottomSpace bottom, in dp
     */
    public SpacesItemDecoration(Context context, int leftSpace, int topSpace, int rightSpace, int bottomSpace) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding half up. For example, 5 dp at density 1.5 gives 7.5 + 0.5,
        // which becomes 8 px.
        this.leftSpace = (int) (leftSpace * density + 0.5f);
        this.topSpace = (int) (topSpace * density + 0.5f);
        this.rightSpace = (int) (rightSpace * density + 0.5f);
        this.bottomSpace = (int) (bottomSpace * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, including the first and last. Neighbouring items are
        // therefore separated by bottom plus top, and by right plus left.
        outRect.top = topSpace;
        outRect.bottom = bottomSpace;
        outRect.left = leftSpace;
        outRect.right = rightSpace;
    }
}
