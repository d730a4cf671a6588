/*
 * Shows a single PhotoBrowserFragment, launched through the static start helpers that pack a
 * PhoneBrowserExtra and key 33 into the intent. onCreate reads that key on a fresh launch, and any
 * other value finishes the activity. Back presses are offered to the hosted BaseFragment first.
 * Landscape orientation toggles fullscreen, and registered TouchListeners see every touch before
 * normal dispatch.
 */
package com.valvotra.app.smartprint.mvp.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.valvotra.app.common.utils.sys.AppManager;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.common.PhoneBrowserExtra;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.fragment.PhotoBrowserFragment;

import java.util.ArrayList;

public class PhotoBrowserActivity extends AppCompatActivity {

    /**
     * Because no fragment is given, any result is delivered to the calling activity.
     */
    public static void start(Activity from, PhoneBrowserExtra data, Integer requestCode) {
        start(from, data, requestCode, null);
    }

    /**
     * Does nothing when data is null. A null requestCode means a plain launch with no result, and
     * the fragment argument is then ignored; otherwise the result goes to the fragment when one is
     * given, else to from.
     */
    public static void start(Activity from, PhoneBrowserExtra data, Integer requestCode, Fragment fragment) {
        if (data != null) {
            Intent intent = new Intent();
            intent.setClass(from, PhotoBrowserActivity.class);
            // Must match case 33 in showFragmentFromIntent, or the new activity finishes at once.
            intent.putExtra("key_fragment", 33);
            intent.putExtra("key_phone_browser_extra", data);
            if (requestCode != null) {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    from.startActivityForResult(intent, requestCode);
                }
            } else {
                from.startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(R.layout.content_activity);
        AppManager.getAppManager().addActivity(this);
        // On recreation the fragment manager restores the existing fragment, so the intent is read
        // only on a fresh launch.
        if (savedInstanceState == null) {
            showFragmentFromIntent(getIntent());
        }
    }

    private void showFragmentFromIntent(Intent intent) {
        final int fragmentKey = intent.getIntExtra("key_fragment", 0);
        switch (fragmentKey) {

            case 33: {
                showFragment(new PhotoBrowserFragment());
            }
            break;
            default:
                finish();
                break;
        }
    }

    public void showFragment(Fragment fragment) {
        replaceFragment(R.id.content, fragment);
    }

    public void replaceFragment(@IdRes int containerId, Fragment fragment) {
        // The transaction is not added to the back stack; commit() runs asynchronously and throws
        // if called after the activity's state is saved.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Relies on the container holding a non-null BaseFragment; hosting any other fragment
            // type here would break the cast.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment.shouldHandleBack()) {
                fragment.handleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only for configuration changes this activity is declared to handle itself;
        // otherwise Android recreates the activity instead. Landscape sets fullscreen, and any
        // other orientation clears it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Holds strong references: a listener stays here until removeTouchListener is called with the
     * same object. Duplicates are allowed and each entry is notified once, while remove drops only
     * the first matching entry.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        touchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every listener sees the event before the view hierarchy does, but return values are
        // ignored, so a listener cannot consume it. Listeners must not add or remove entries from
        // inside onTouchEvent, since the for-each iteration would then throw
        // ConcurrentModificationException.
        for (TouchListener listener : touchListeners) {
            listener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public interface TouchListener {
        /**
         * Its boolean result is not used by dispatchTouchEvent.
         */
        boolean onTouchEvent(MotionEvent event);
    }
}
