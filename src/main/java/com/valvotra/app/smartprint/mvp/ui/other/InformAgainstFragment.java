/*
 * Shows a report screen for one user. The fragment reads the reported user's name and key from the
 * hosting activity's intent and lists report categories fetched through InformAgainstPresenter.
 * The toolbar's submit item sends the chosen category and the free text. initViews binds the views
 * and builds the adapter, and initData then asks for categories. The presenter calls back
 * showInformAgainstList to fill the list, and calls showLoading once a report is accepted.
 */
package com.valvotra.app.smartprint.mvp.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.ui.view.widget.FJEditTextCount;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.other.InformAgainstContent;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.other.adapter.InformAgainstAdapter;
import com.valvotra.app.smartprint.mvp.ui.other.presenter.InformAgainstPresenter;
import com.valvotra.app.smartprint.mvp.ui.other.inform.InformAgainstView;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 功能描述： 举报功能 */
public class InformAgainstFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, InformAgainstView {

    @BindView(R.id.informed_user_name)
    TextView mTvInformedUser;
    @BindView(R.id.inform_content_list)
    RecyclerView mInformContentList;
    @BindView(R.id.inform_text)
    FJEditTextCount mInformText;
    private Unbinder unbinder;
    private InformAgainstAdapter adapter;
    /**
     * These are the row labels the adapter displays; the adapter holds this same list instance, so
     * it is appended to, never replaced.
     */
    private List<String> mDatas = new ArrayList<>();
    private String userName, userKey;
    /**
     * Category records from the server, matched by index to the labels in mDatas.
     */
    private List<InformAgainstContent> informContents = new ArrayList<>();

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens ContentActivity with the value under key_fragment and the reported user's name and key
     * as extras, which initViews reads back from the hosting activity's intent.
     */
    public static void start(Context context, String userName, String userKey) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 67);
        intent.putExtra("key_user_name", userName);
        intent.putExtra("key_user_key", userKey);
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    public static InformAgainstFragment newInstance() {
        return new InformAgainstFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inform_against;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binding must come before initToolbar and the field uses below; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, getRootView());
        initToolbar();
        userName = mActivity.getIntent().getStringExtra("key_user_name");
        userKey = mActivity.getIntent().getStringExtra("key_user_key");
        mTvInformedUser.setText(userName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mInformContentList.setLayoutManager(layoutManager);
        adapter = new InformAgainstAdapter(mActivity, mDatas);
        mInformContentList.setAdapter(adapter);
    }

    private void initToolbar(){
        // The toolbar lives in the hosting activity's layout, so it is looked up through mActivity
        // rather than this fragment's root view.
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_submit);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        //标题
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("举报");

    }

    @Override
    public void initData() {
        // Categories are requested with type "report" and arrive asynchronously in
        // showInformAgainstList.
        Map<String, String> params = new HashMap<>();
        params.put("type", "report");
        ((InformAgainstPresenter) getPresenter()).loadReportTypes(params);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_submit:
                // -1 means no row is checked, so the user is prompted instead of the report being
                // sent.
                if (adapter.getSelectedPosition() == -1) {
                    Toast.makeText(mActivity, "请选择举报分类", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Nothing is sent while the categories have not loaded.
                if (informContents == null || informContents.isEmpty()) {
                    return true;
                }
                Map<String, Object> params = new HashMap<>();
                // userKey must be decimal text; Long.valueOf throws NumberFormatException for null
                // or non-numeric input.
                params.put("reportedUid", Long.valueOf(userKey));
                // The selected row index is used directly on informContents, which works because
                // it is in the same order as mDatas. Example: checking the third row (position 2)
                // sends informContents.get(2).id.
                params.put("reportTagId", informContents.get(adapter.getSelectedPosition()).id);
                params.put("reportContent", mInformText.getText().trim());
                ((InformAgainstPresenter) getPresenter()).submitReport(params);
                return true;
            default:
        }
        return false;
    }

    @NonNull
    public InformAgainstPresenter newPresenter() {
        return new InformAgainstPresenter(mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showInformAgainstList(List<InformAgainstContent> data) {
        // A null result leaves the list as it was.
        if (data != null) {
            informContents = data;
            for (InformAgainstContent content : data) {
                mDatas.add(content.tagName);
            }
            // For a first load of 4 categories, rows 0 to 3 are reported as inserted.
            adapter.notifyItemRangeInserted(0, mDatas.size());
        }
    }

    @Override
    public void showLoading() {
        // The presenter calls this after a successful submission: it shows a success toast and
        // closes the hosting activity.
        Toast.makeText(mActivity, "举报成功！", Toast.LENGTH_SHORT).show();
        mActivity.finish();
    }
}
