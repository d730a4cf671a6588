package com.valvotra.app.common.ui.view.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up an {@link ImageWatcher} over an activity's content and shows it:
 * {@code ImageWatcherHelper.with(activity, loader).setTranslucentStatus(..)...show(clicked, views, uris)};
 * the activity's back handling calls {@link #handleBackPressed()}.
 */
public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher watcher;

    private int statusBarHeight;
    private int itemProviderType;
    private ImageWatcher.ProjectProvider projectProvider;
    private List<Boolean> projectList = new ArrayList<>();
    private ImageWatcher.OnPictureLongPressListener longPressListener;
    private ImageWatcher.OnStateChangedListener stateListener;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        if (activity == null || loader == null) {
            throw new NullPointerException("activity and loader are required");
        }
        return new ImageWatcherHelper(activity, loader);
    }

    /** Height (px) kept free at the top for a translucent status bar. */
    public ImageWatcherHelper setTranslucentStatus(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        return this;
    }

    /** The item button: {@link ImageWatcher#ITEM_PROVIDER_DELETE} or {@link ImageWatcher#ITEM_PROVIDER_MORE}. */
    public ImageWatcherHelper setDefaultItemProvider(int type) {
        this.itemProviderType = type;
        return this;
    }

    public ImageWatcherHelper setProjectProvider(ImageWatcher.ProjectProvider provider) {
        this.projectProvider = provider;
        return this;
    }

    /** Which pictures (by index, parallel to the uris of the next show) are projects. */
    public ImageWatcherHelper setProjectList(List<Boolean> projects) {
        this.projectList = projects == null ? new ArrayList<Boolean>() : new ArrayList<>(projects);
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        this.longPressListener = listener;
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        this.stateListener = listener;
        return this;
    }

    private ImageWatcher watcher() {
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            ViewGroup root = activity.findViewById(android.R.id.content);
            if (root == null) {
                root = (ViewGroup) activity.getWindow().getDecorView();
            }
            root.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        watcher.setLoader(loader);
        watcher.setTranslucentStatus(statusBarHeight);
        watcher.setItemProviderType(itemProviderType);
        watcher.setProjectProvider(projectProvider);
        watcher.setOnPictureLongPressListener(longPressListener);
        watcher.setOnStateChangedListener(stateListener);
        return watcher;
    }

    /** Opens the viewer on urls at the index of clicked within imageGroup. */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroup, List<Uri> urls) {
        watcher().show(clicked, imageGroup, urls, projectList);
    }

    /** Closes the viewer if it is open; true when it was. */
    public boolean handleBackPressed() {
        return watcher != null && watcher.handleBackPressed();
    }
}
