/*
 * Stand-in for NewbieGuide 2.x com.app.hubert.guide.NewbieGuide (first-use guide overlays; not
 * served by any registry). Entry point: NewbieGuide.with(activity|fragment) returns the Builder.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    /** SharedPreferences file holding how often each label has been shown. */
    public static final String PREFS_NAME = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }
}
