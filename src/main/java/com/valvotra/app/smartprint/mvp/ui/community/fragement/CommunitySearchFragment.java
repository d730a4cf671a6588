/*
 * Hot-tag search screen for the community. It asks a ReportPresenter for tags of type "hot",
 * appends their tag names to the shared data list and shows them as chips in a TagFlowLayout.
 * Submitting a non-blank query from the keyboard, or tapping a chip, opens ContentActivity with
 * key_fragment 53, this screen's search type and the chosen tag, then finishes the host activity.
 * The search type comes from the host intent extra that startSearchActivity writes.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.view.TagSearchView;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.ReportPresenter;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunitySearchFragment extends BaseFragment implements TagSearchView {

    @BindView(R.id.hot_search_flowlayout)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.edit_search)
    EditText mEtSearch;

    /**
     * Backed by the same data list that showTags fills and onTagClick reads by position, so chip
     * positions and list indexes always line up.
     */
    private com.zhy.view.flowlayout.TagAdapter<String> tagAdapter;
    /**
     * Read in initViews from the host intent's KEY_search_type extra; it is null when the screen
     * was opened without that extra, and is forwarded unchanged with every search.
     */
    private String searchType;
    private List<String> data = new ArrayList<>();
    Unbinder unbinder;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createCommunityPresenter();
    }

    /**
     * 通过Activity启动
     */
    public  static void startSearchActivity(Context context,String type) {
        // The type given here is read back in initViews and passed on as key_community_type_search
        // when a search starts.
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 35);
        intent.putExtra("KEY_search_type",type);
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    public static CommunitySearchFragment newInstance() {
        return new CommunitySearchFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_search;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The views are bound here rather than in onCreateView, so the annotated fields are null
        // before initViews runs; onDestroy releases the binding.
        unbinder = ButterKnife.bind(this, getRootView());
        mTvCancel.setOnClickListener(this);
        searchType = mActivity.getIntent().getStringExtra("KEY_search_type");

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning true consumes it even when the
                // query is blank; any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Because the text is trimmed first, a query of only spaces such as "   "
                    // shows the toast instead of starting a search.
                    if (!TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the new activity starts and this one
                        // finishes.
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                        startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 53)
                                .putExtra("key_community_type_search", searchType)
                                .putExtra("key_search_tag", mEtSearch.getText().toString().trim()));
                        mActivity.finish();
                    }else {
                        ToastUtils.showToast("请输入需要搜索的主题标签");
                    }
                    return true;
                }
                return false;
            }
        });
    }



    @Override
    public void initData() {
        // Each chip is inflated from item_hot_search without being attached to the flow layout,
        // and its label is set to the tag name at that position.
        tagAdapter = new com.zhy.view.flowlayout.TagAdapter<String>(data) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                View view = mActivity.getLayoutInflater().inflate(R.layout.item_hot_search, mFlowLayout, false);
                TextView label = view.findViewById(R.id.tv_hot_search);
                label.setText(t);
                return view;
            }
        };
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped chip is marked selected and its label turned white before the result
                // screen opens.
                view.setSelected(true);
                TextView label = view.findViewById(R.id.tv_hot_search);
                label.setTextColor(getResources().getColor(R.color.white));
                startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 53)
                        .putExtra("key_community_type_search", searchType)
                        .putExtra("key_search_tag", data.get(position)));
                mActivity.finish();
                return true;
            }
        });

        // Loading starts only after the adapter and click listener are in place, so tags delivered
        // to showTags land in an adapter that already exists.
        Map<String,String> params = new HashMap<>();
        params.put("type","hot");
        ((ReportPresenter)getPresenter()).loadInformContents(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (data != null){
            for (int i = 0; i< data.size(); i++){
                View view = tagAdapter.getView(mFlowLayout,i,data.get(i));
                view.setSelected(false);
                view.invalidate();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                mActivity.finish();
                break;
        }
    }


    @NonNull
    public ReportPresenter createCommunityPresenter() {
        return new ReportPresenter(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views bound in initViews.
        unbinder.unbind();
    }

    @Override
    public void showTags(List<InformAgainstContent> list) {
        // Names are appended rather than replacing earlier entries, so a second delivery adds its
        // tags after the first; notifyDataChanged then redraws the chips from data.
        for (InformAgainstContent content : list){
            data.add(content.tagName);
        }
        tagAdapter.notifyDataChanged();
    }

    @Override
    public void showLoadError(String msg) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showOperationError(String msg) {

    }
}
