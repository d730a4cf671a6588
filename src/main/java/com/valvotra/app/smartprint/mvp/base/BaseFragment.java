package com.valvotra.app.smartprint.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.valvotra.app.smartprint.R;

/**
 * Fragment base on Mosby's MvpFragment. Inflates getLayoutId(); once the view is in the host
 * activity's hierarchy (onActivityCreated) it calls initView, initViews and then initData.
 * mActivity, activity and Hp are the same host activity. The options menu is enabled.
 */
@SuppressWarnings("unchecked")
public abstract class BaseFragment<P extends MvpPresenter> extends MvpFragment implements View.OnClickListener {
    protected Activity mActivity;
    protected Activity activity;
    protected Activity Hp;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            activity = mActivity;
            Hp = mActivity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isShowToolbar()) {
            View toolbar = mActivity.findViewById(R.id.toolbar);
            if (toolbar instanceof Toolbar) {
                initToolbar((Toolbar) toolbar);
            }
        }
        initView(savedInstanceState);
        initViews(savedInstanceState);
        initData();
    }

    /**
     * The view made from getLayoutId(), or null before onCreateView.
     */
    public View getRootView() {
        return rootView;
    }

    public abstract int getLayoutId();

    public void initView(Bundle savedInstanceState) {
    }

    /**
     * The same hook as initView, under the other name some fragments use.
     */
    public void initViews(Bundle savedInstanceState) {
    }

    public abstract void initData();

    @Override
    public abstract P createPresenter();

    @Override
    public P getPresenter() {
        return (P) super.getPresenter();
    }

    /**
     * True when the fragment shows the host's toolbar as its own: the toolbar's navigation and the
     * back key then go to goBack().
     */
    public boolean isShowToolbar() {
        return false;
    }

    protected void initToolbar(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    public void goBack() {
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Asked by the host activity on the back key; true makes it call handleBack instead of its own
     * back handling.
     */
    public boolean shouldHandleBack() {
        return isShowToolbar();
    }

    public void handleBack() {
        goBack();
    }
}
