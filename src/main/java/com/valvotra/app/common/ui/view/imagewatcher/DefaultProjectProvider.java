/*
 * Supplies ImageWatcher's project mark as a white 13sp label on a drawable background, created
 * hidden. update only toggles its visibility from the project flag it is given.
 */
package com.valvotra.app.common.ui.view.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valvotra.app.common.R;

/**
 * Marks project (editable) pictures with a small label; hidden for plain pictures.
 */
public class DefaultProjectProvider implements ImageWatcher.ProjectProvider {

    @Override
    public View createView(Context context) {
        TextView label = new TextView(context);
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        // Vertical padding is half the horizontal padding. For example, 8dp at density 2 gives
        // 16px on the sides and 8px top and bottom.
        int padV = padH / 2;
        label.setPadding(padH, padV, padH, padV);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setBackgroundResource(R.drawable.common_image_watcher_project_bg);
        label.setText(R.string.common_image_watcher_project);
        label.setVisibility(View.GONE);
        return label;
    }

    @Override
    public void update(View view, int position, boolean isProject) {
        view.setVisibility(isProject ? View.VISIBLE : View.GONE);
    }
}
