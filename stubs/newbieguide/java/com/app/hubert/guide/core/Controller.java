/*
 * Stand-in for NewbieGuide 2.x com.app.hubert.guide.core.Controller (not served by any registry).
 * Puts a full-size overlay on the activity's decor view, inflates the current page's layout into
 * it over the page's dimmed background, and records in SharedPreferences that the label was shown.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private final SharedPreferences prefs;
    private FrameLayout overlay;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
        this.prefs = builder.activity.getSharedPreferences(NewbieGuide.PREFS_NAME, Activity.MODE_PRIVATE);
    }

    /** Shows the first page; does nothing if the label was already shown (and !alwaysShow). */
    public void show() {
        int shown = prefs.getInt(builder.label, 0);
        if ((!builder.alwaysShow && shown >= 1) || builder.guidePages.isEmpty() || overlay != null) {
            return;
        }
        Activity activity = builder.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        overlay.setClickable(true); // the views underneath get no touches while the guide is up
        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        prefs.edit().putInt(builder.label, shown + 1).apply();
        showPage(0);
    }

    /** Replaces the page on the overlay by page number position (0-based). */
    public void showPage(int position) {
        if (overlay == null || position < 0 || position >= builder.guidePages.size()) {
            return;
        }
        current = position;
        final GuidePage page = builder.guidePages.get(position);
        overlay.removeAllViews();
        overlay.setBackgroundColor(page.getBackgroundColor());
        overlay.setOnClickListener(page.isEverywhereCancelable() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrRemove();
            }
        } : null);
        overlay.setClickable(true);
        View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutResId(), overlay, false);
        overlay.addView(view);
        for (int id : page.getClickToDismissIds()) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextOrRemove();
                    }
                });
            }
        }
        if (page.getOnLayoutInflatedListener() != null) {
            page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        }
    }

    private void showNextOrRemove() {
        if (current < builder.guidePages.size() - 1) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        current = -1;
    }
}
