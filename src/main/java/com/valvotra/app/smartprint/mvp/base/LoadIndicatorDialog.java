/*
 * Loading indicator shown as a dialog fragment with no title, styled by
 * R.style.LoadIndicatorDialog and inflated from abs_dialog_load_indicator. showIn commits a dialog
 * under TAG with state loss allowed, so it can also be shown after state is saved, and callers
 * look it up again by that tag. On attach the dialog picks a cancel listener, preferring its
 * parent fragment over the hosting context, and drops it on detach. onCancel forwards a user
 * cancel to that listener.
 */
package com.valvotra.app.smartprint.mvp.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.app.smartprint.R;

public class LoadIndicatorDialog extends DialogFragment {
    public static final String TAG = "LOAD_INDICATE_DIALOG";
    private CancelListener cancelListener;

    public static LoadIndicatorDialog newInstance() {
        return new LoadIndicatorDialog();
    }

    public void showIn(FragmentManager manager) {
        // A new dialog is added rather than this instance; the receiver only serves as the entry
        // point.
        LoadIndicatorDialog dialog = newInstance();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(dialog, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes priority, so a dialog shown from a child manager reports to
        // its fragment even if the activity also implements CancelListener.
        if (getParentFragment() != null && getParentFragment() instanceof CancelListener) {
            cancelListener = ((CancelListener) getParentFragment());
        } else if (context instanceof CancelListener) {
            cancelListener = ((CancelListener) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a cancel arriving after detach reaches no stale listener.
        cancelListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadIndicatorDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.abs_dialog_load_indicator, container, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public interface CancelListener {
        void onCancel(DialogInterface dialog);
    }
}
