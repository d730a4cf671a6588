/*
 * Configures an AppCompatActivity's action bar, first installing the layout's R.id.toolbar as the
 * support action bar when none is set. The home-up and title helpers run that check before
 * changing the bar. setTitle skips the check, so it only takes effect after one of the other
 * helpers has run or after the activity has set a bar itself.
 */
package com.valvotra.app.smartprint.utils;

import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.valvotra.app.smartprint.R;

public class ToolbarHelper {
    private static void setSupportActionBar(AppCompatActivity appCompatActivity) {
        Toolbar toolbar = (Toolbar) appCompatActivity.findViewById(R.id.toolbar);
        // A layout without this view leaves the action bar null, and the public helpers then skip
        // their change.
        if (toolbar != null) {
            appCompatActivity.setSupportActionBar(toolbar);
        }
    }

    private static void checkSetSupportActionBar(AppCompatActivity appCompatActivity) {
        // Only installs the toolbar when no bar exists, so a bar the activity already set is never
        // replaced.
        if (appCompatActivity.getSupportActionBar() == null) {
            setSupportActionBar(appCompatActivity);
        }
    }


    public static void setDisplayHomeUp(AppCompatActivity appCompatActivity) {
        checkSetSupportActionBar(appCompatActivity);
        ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Counterpart of setDisplayHomeUp that turns the up arrow off instead of on.
     */
    public static void setDisplayHomeUpYin(AppCompatActivity appCompatActivity) {
        checkSetSupportActionBar(appCompatActivity);
        ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    public static void disableShowTitle(AppCompatActivity appCompatActivity) {
        checkSetSupportActionBar(appCompatActivity);
        ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public static void setTitle(AppCompatActivity appCompatActivity, @NonNull String title) {
        ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }
}
