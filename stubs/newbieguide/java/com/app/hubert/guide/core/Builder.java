/*
 * Stand-in for NewbieGuide 2.x com.app.hubert.guide.core.Builder (not served by any registry):
 * collects the label and pages of one guide; show() puts it on screen.
 */
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    String label;
    boolean alwaysShow;
    final List<GuidePage> guidePages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** The guide's name; with alwaysShow(false) a label is shown only once per install. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    /** Shows the first page unless this label was shown before and alwaysShow is false. */
    public Controller show() {
        if (label == null || label.isEmpty()) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
