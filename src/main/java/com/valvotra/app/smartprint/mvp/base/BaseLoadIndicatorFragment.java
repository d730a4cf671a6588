/*
 * Gives fragments the LoadIndicatorView contract. showLoadIndicator adds a LoadIndicatorDialog to
 * the child fragment manager, and hideLoadIndicator finds it there by its tag and dismisses it.
 * Because the dialog is a child, this fragment becomes its cancel listener; onCancel does nothing
 * here.
 */
package com.valvotra.app.smartprint.mvp.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseLoadIndicatorFragment extends Fragment
        implements LoadIndicatorDialog.CancelListener, LoadIndicatorView {
    @Override
    public void showLoadIndicator() {
        LoadIndicatorDialog.newInstance().showIn(getChildFragmentManager());
    }

    @Override
    public void hideLoadIndicator() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(LoadIndicatorDialog.TAG);
        if (fragment != null && fragment instanceof LoadIndicatorDialog) {
            ((LoadIndicatorDialog) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
