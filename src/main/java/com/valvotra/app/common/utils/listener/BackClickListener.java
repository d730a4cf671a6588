package com.valvotra.app.common.utils.listener;

import android.app.Activity;
import android.view.View;

/**
 * Click listener for a toolbar's navigation button: acts as the system back key of the activity.
 */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }
}
