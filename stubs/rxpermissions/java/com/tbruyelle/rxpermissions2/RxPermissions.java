/*
 * Stand-in for RxPermissions 0.10.x com.tbruyelle.rxpermissions2.RxPermissions (not served by any
 * registry). requestEach(...) returns an RxJava 2 Observable that, when subscribed, asks for the
 * permissions that are not granted yet through a headless support Fragment added to the given
 * activity (or to the given fragment's child fragment manager) and emits one Permission per name
 * once the user has answered. Must be subscribed on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /** One Permission per name, in the order given, each once the answer is known. */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.requestEach requires at least one input permission");
        }
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return requestImplementation(permissions);
            }
        });
    }

    private Observable<Permission> requestImplementation(String... permissions) {
        PermissionsFragment fragment = getPermissionsFragment();
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fragment.isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.subjects.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                toRequest.add(permission);
            }
            list.add(subject);
        }
        if (!toRequest.isEmpty()) {
            fragment.requestPermissions(toRequest.toArray(new String[0]), PermissionsFragment.REQUEST_CODE);
        }
        return Observable.concat(Observable.fromIterable(list));
    }

    private PermissionsFragment getPermissionsFragment() {
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that owns the system permission request and its answer. */
    public static class PermissionsFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        boolean isGranted(String permission) {
            return ContextCompat.checkSelfPermission(requireContext(), permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) return;
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
