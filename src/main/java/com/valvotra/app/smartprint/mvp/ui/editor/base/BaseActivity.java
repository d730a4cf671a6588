/*
 * Gives subclasses runtime-permission helpers, a non-cancelable progress spinner, short messages,
 * and a guard that drops repeat launches of the same target within 500 ms.
 * checkAndRequestPermission asks the system when a permission is missing. The answer arrives in
 * onRequestPermissionsResult, which forwards only the first permission's result to
 * onPermissionResult for subclasses to override. startActivityForResult sends every launch through
 * shouldStartActivity, which keeps the last target and launch time as state.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_PERMISSION_CODE = 52;
    private ProgressDialog progressDialog;
    private long lastActionTime;
    private String lastActionTarget;

    /**
     * Returns the current grant status; when it is false, a request is also started and its
     * outcome arrives later under REQUEST_PERMISSION_CODE.
     */
    public boolean checkAndRequestPermission(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        boolean granted = permissionCheck == PackageManager.PERMISSION_GRANTED;

        if (!granted) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    REQUEST_PERMISSION_CODE);
        }

        return granted;
    }

    public void onPermissionResult(boolean granted, String permission) {
        // Methods to implement in case permission is required.
    }

    /**
     * Must run before the content view is set, since Android rejects requestWindowFeature after
     * that.
     */
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Empty arrays occur when the request is interrupted, and then no callback is
                // made.
                if (grantResults.length > 0 && permissions.length > 0) {
                    onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
                }
                break;
        }
    }

    /**
     * Shows a non-cancelable indefinite progress dialog with a message.
     */
    protected void showProgress(@NonNull String message) {
        // Each call replaces the stored dialog, so dismissProgress only reaches the most recent
        // one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog, ignoring any exception.
     */
    protected void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Swallow exception.
        }
    }

    protected void showMessage(@NonNull String message) {
        // Show a snackbar if possible. Otherwise show a toast.
        final View view = findViewById(android.R.id.content);

        if (view != null) {
            Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startActivityForResult(final Intent intent, final int requestCode,
            @Nullable Bundle options) {
        // Plain startActivity calls on an Activity also end up here, so they pass through the same
        // guard.
        if (shouldStartActivity(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Blocks starting the same target again within 500 ms.
     */
    protected boolean shouldStartActivity(Intent intent) {
        String actionTarget;
        boolean shouldStartActivity = true;

        // The target is the component class name, or the action if there is no component; an
        // intent with neither always starts and leaves the stored state unchanged.
        if (intent.getComponent() != null) {
            actionTarget = intent.getComponent().getClassName();
        } else if (intent.getAction() != null){
            actionTarget = intent.getAction();
        } else {
            return shouldStartActivity;
        }

        // Example: target X starts at uptime 1000 and is requested again at 1400; 1000 >= 900, so
        // it is blocked. The time still moves to 1400, so a request at 1950 passes, since 1400 <
        // 1450.
        if (actionTarget.equals(lastActionTarget)
                && lastActionTime >= SystemClock.uptimeMillis() - 500) {
            shouldStartActivity = false;
        }

        lastActionTarget = actionTarget;
        lastActionTime = SystemClock.uptimeMillis();

        return shouldStartActivity;
    }

}
