package com.valvotra.app.smartprint.community;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** View lookups for the community tests. */
final class Ui {
    private Ui() {
    }

    /** Lets queued frames and layout passes run. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The shown TextView whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        frames();
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Every fragment of this type in the activity, nested ones included. */
    static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), type, out);
        return out;
    }

    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> type, List<T> out) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                out.add(type.cast(f));
            }
            if (f.isAdded()) {
                collect(f.getChildFragmentManager(), type, out);
            }
        }
    }

    /** The first view of this type under root (shown or not), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The shown picture of a feed row (the first of its picture list). */
    static View picture(View row, int leftId, int rightId) {
        View left = row.findViewById(leftId);
        return left != null && left.isShown() ? left : row.findViewById(rightId);
    }

    /** Like text(activity, text), scrolling the shown lists through their rows until it is found. */
    static TextView scrollTo(Activity activity, String text) {
        TextView found = text(activity, text);
        List<android.support.v7.widget.RecyclerView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lists);
        for (android.support.v7.widget.RecyclerView list : lists) {
            for (int i = 0; found == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                found = text(activity, text);
            }
        }
        return found;
    }

    private static void collect(View root, List<android.support.v7.widget.RecyclerView> out) {
        if (root == null || !root.isShown()) {
            return;
        }
        if (root instanceof android.support.v7.widget.RecyclerView) {
            out.add((android.support.v7.widget.RecyclerView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    /**
     * Ends an activity as the system does: destroyed, and its window taken off the screen (so a
     * late reply to it lays out nothing).
     */
    static void close(org.robolectric.android.controller.ActivityController<?> controller) {
        if (controller == null || controller.get().isDestroyed()) {
            return;
        }
        Activity activity = controller.get();
        controller.pause().stop().destroy();
        View decor = activity.getWindow().peekDecorView();
        if (decor != null && decor.isAttachedToWindow()) {
            activity.getWindowManager().removeViewImmediate(decor);
        }
    }
}
