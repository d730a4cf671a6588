/*
 * Shows one tab per tag returned by InformSubmitPresenter for the "weibo" request type. It runs
 * inside a multi-state base fragment: loadData switches to loading, and the presenter answers
 * through showInforms or showError. showInforms either switches to the empty state or builds a
 * RecommendTabFragment for each tag and links the pager to the tab bar. Custom empty and error
 * views replace the base ones and reload when their text is tapped. The search text and the bar
 * around it both open the community search screen.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.presenter.InformContract;
import com.valvotra.app.smartprint.mvp.ui.homepage.presenter.InformSubmitPresenter;
import com.valvotra.app.smartprint.view.dachshundtablayout.DachshundTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends BaseMultiStateFragment implements InformContract.InformView {


    Unbinder unbinder;
    @BindView(R.id.search_layout)
    FrameLayout layoutSearch;
    @BindView(R.id.tab_focus)
    DachshundTabLayout tabFocus;
    @BindView(R.id.tv_focus_search)
    TextView tvFocusSearch;
    @BindView(R.id.nvp_focus)
    ViewPager nvpFocus;
    /**
     * Rebuilt on each successful load and handed to the pager adapter.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    private TextView tvError;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }
    /**
     * Installs custom empty and error views into the multi-state layout. In both, tapping the
     * message text shows loading and reloads. The empty view hides its reload button, so its text
     * is the only retry target.
     */
    @Override
    protected void onInflateExtraView(LayoutInflater inflater) {
        super.onInflateExtraView ( inflater );
        View view = inflater.inflate ( R.layout.activity_empty_diy, null );
        TextView textView = (TextView) view.findViewById ( R.id.tv_empty );
        ImageView ivEmpty = (ImageView) view.findViewById ( R.id.iv_empty );
        ivEmpty.setImageResource ( R.drawable.ic_empty );
        Button button = (Button) view.findViewById ( R.id.reload );
        button.setVisibility ( View.GONE );
        textView.setText ( "\u6682\u65e0\u6570\u636e\n\u91cd\u8bd5" );
        textView.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                showLoading ();
                loadData();
            }
        } );
        // 3: empty state
        multiStateLayout.setViewForState ( view, 3 );
        // The error view reuses the ic_empty drawable.
        view = inflater.inflate ( R.layout.activity_error_diy, null );
        tvError = (TextView) view.findViewById ( R.id.tv_error );
        ImageView ivError = (ImageView) view.findViewById ( R.id.iv_error );
        ivError.setImageResource ( R.drawable.ic_empty );
        button = (Button) view.findViewById ( R.id.reload );
        tvError.setText ( "\u9519\u8bef" );
        tvError.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                showLoading ();
                loadData();
            }
        } );
        // 2: error state
        multiStateLayout.setViewForState ( view, 2 );
    }

    @NonNull
    @Override
    protected View createContentView(LayoutInflater inflater) {
        // The Unbinder from this bind is released in onDestroyView.
        View inflate = inflater.inflate ( R.layout.fragment_recommend, null );
        unbinder = ButterKnife.bind ( this, inflate );
        return inflate;
    }

    @Override
    protected void initContentView(View contentView) {
        loadData();
    }

    /**
     * A new presenter is created on every call with this fragment as its view, so results arrive
     * through showInforms or showError.
     */
    private void loadData() {
        showLoading ();
        InformSubmitPresenter presenter = new InformSubmitPresenter ( getContext (), this );
        Map<String, String> property = new HashMap<> ();
        property.put ( "type", "weibo" );
        presenter.submitInform ( property );
    }

    @Override
    protected void onReload() {
        // Same path as the retry taps: loading state, then a fresh request.
        showLoading ();
        loadData();
    }

    /**
     * The search text and the layout around it lead to the same search screen.
     */
    @OnClick({R.id.tv_focus_search, R.id.search_layout})
    public void onClick(View view) {
        switch (view.getId ()) {
            case R.id.tv_focus_search:
            case R.id.search_layout:
                CommunitySearchFragment.startSearchActivity(getContext (), "key_community_type_search");
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView ();
        unbinder.unbind ();
    }

    @Override
    public void showInforms(List<InformAgainstContent> informList) {
        // An empty list switches to the empty view and builds no tabs.
        if (informList.size () <= 0) {
            showEmpty ();
        } else {
            showContent ();
            // Clearing first keeps a reload from appending its tabs to the previous ones. Each tab
            // gets a RecommendTabFragment for its tagName.
            tabTitles.clear ();
            tabFragments.clear ();
            for (int i = 0; i < informList.size (); i++) {
                tabTitles.add ( informList.get ( i ).tagName );
                tabFragments.add ( RecommendTabFragment.newInstance ( "key_community_type_comm", String.valueOf ( informList.get ( i ).tagName ) ) );
            }
            SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter ( getContext (),
                    getChildFragmentManager (), tabFragments, tabTitles );
            // Keeps one page on each side of the current tab alive, then links the tab bar to the
            // pager.
            nvpFocus.setOffscreenPageLimit ( 1 );
            nvpFocus.setAdapter ( pagerAdapter );
            tabFocus.setupWithViewPager ( nvpFocus );
        }
    }

    @Override
    public void showError(String message) {
        showError2();
    }
}
