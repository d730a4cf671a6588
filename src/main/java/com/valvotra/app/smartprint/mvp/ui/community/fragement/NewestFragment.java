/*
 * Hosts the newest community feed inside a multi-state layout. The content view holds a search
 * text and a frame with a RecommendTabFragment child. onInflateExtraView registers the empty-data
 * view under state 3 and the error view under state 2; tapping the text in either switches to the
 * loading state. initContentView shows the content state and adds the child, reusing a child that
 * was restored.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;

import com.valvotra.app.common.utils.tool.Logger2;

public class NewestFragment extends BaseMultiStateFragment {
    private FragmentManager mFragmentManager;
    private RecommendTabFragment recommendFragment;// 推荐页面
    Unbinder unbinder;
    @BindView(R.id.tv_focus_search)
    TextView tvFocusSearch;
    @BindView(R.id.fl_newest_layout)
    FrameLayout flNewestLayout;
    /**
     * Kept as a field so the error state's text view stays reachable after onInflateExtraView.
     */
    private TextView tvError;

    public NewestFragment() {
        // Required empty public constructor
    }

    public static NewestFragment newInstance() {
        return new NewestFragment();
    }

    @Override protected void onInflateExtraView(LayoutInflater emptyInflater) {
        super.onInflateExtraView(emptyInflater);
        // 进行数据为空时，页面处理
        View errorView = emptyInflater.inflate(R.layout.activity_empty_diy, null);
        TextView errorReload = (TextView) errorView.findViewById(R.id.tv_empty);
        ImageView icEmpty = (ImageView) errorView.findViewById(R.id.iv_empty);
        icEmpty.setImageResource(R.drawable.ic_empty);
        Button button = (Button) errorView.findViewById(R.id.reload);
        // The empty view hides its reload button, so tapping the text is the only action. That tap
        // calls showLoading, which only switches state here, since onReload is empty.
        button.setVisibility(View.GONE);
        errorReload.setText("暂无数据\n重试");
        errorReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
            }
        });
        multiStateLayout.setViewForState(errorView, 3);

        // 出错时，页面处理
        errorView = emptyInflater.inflate(R.layout.activity_error_diy, null);
        tvError = (TextView) errorView.findViewById(R.id.tv_error);
        icEmpty = (ImageView) errorView.findViewById(R.id.iv_error);
        icEmpty.setImageResource(R.drawable.ic_empty);
        button = (Button) errorView.findViewById(R.id.reload);
        tvError.setText("错误");
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
            }
        });
        multiStateLayout.setViewForState(errorView, 2);
    }

    /**
     * Inflates without a parent and binds at once, so tvFocusSearch and flNewestLayout are set
     * before initContentView runs.
     */
    @NonNull @Override protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_newest, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override protected void initContentView(View contentView) {
        showContent();
        mFragmentManager = getChildFragmentManager();
        addRecommendFragment();
    }

    private void addRecommendFragment() {
        // After the fragment is re-created, the child manager may already hold the restored
        // RecommendTabFragment in this frame. Reusing it keeps a second copy from being stacked on
        // top.
        if (mFragmentManager.findFragmentById(R.id.fl_newest_layout) instanceof RecommendTabFragment) {
            recommendFragment = (RecommendTabFragment) mFragmentManager.findFragmentById(R.id.fl_newest_layout);
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A new child is created only when none was restored. This runs from initContentView.
        recommendFragment = RecommendTabFragment.newInstance("key_community_type_newest", "全部");
        transaction
                .add(R.id.fl_newest_layout, recommendFragment);
        transaction.show(recommendFragment);
        // commitAllowingStateLoss avoids an exception if this runs after state was saved.
        // executePendingTransactions applies the add right away, so findFragmentById sees the
        // child on the next call.
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        Logger2.d("createFragmentAndView");
    }

    @Override protected void onReload() {

    }

    /**
     * The only bound click target. It opens community search for the newest type.
     */
    @OnClick({R.id.tv_focus_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_focus_search:
                CommunitySearchFragment.startSearchActivity(getContext(), "key_community_type_newest");
                break;
        }
    }

    /**
     * Calls unbind after the base teardown. This relies on createContentView having set unbinder.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
