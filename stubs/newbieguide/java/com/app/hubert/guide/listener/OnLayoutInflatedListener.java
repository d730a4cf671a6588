/*
 * Stand-in for NewbieGuide 2.x com.app.hubert.guide.listener.OnLayoutInflatedListener (not served
 * by any registry): told when a guide page's layout has been inflated onto the overlay.
 */
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    /** view is the inflated page layout; controller moves between pages or removes the guide. */
    void onLayoutInflated(View view, Controller controller);
}
