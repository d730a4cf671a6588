/*
 * Checks write access to external storage for an activity or a fragment and asks for it when it is
 * missing. A false result therefore means the caller must wait for the permission callback.
 */
package com.valvotra.app.common.utils.tool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission check. When the permission is missing it is requested with request code
 * {@link #REQUEST_WRITE}; the caller goes on from onRequestPermissionsResult.
 */
public final class PermissionsUtil {
    public static final int REQUEST_WRITE = 1;

    private PermissionsUtil() {
    }

    public static boolean hasWritePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
        return false;
    }

    public static boolean hasWritePermissions(Fragment fragment) {
        // requireContext throws if the fragment is not attached, so this overload works only after
        // the fragment has been attached.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Requesting through the fragment delivers the answer to the fragment's own
        // onRequestPermissionsResult rather than only to the activity's.
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
        return false;
    }
}
