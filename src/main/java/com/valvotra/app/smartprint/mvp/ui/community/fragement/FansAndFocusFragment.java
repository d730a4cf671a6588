/*
 * Shows a paged list of the fans or followed users of the user whose id arrives in the host
 * activity's intent, with a search box and a follow button on each row. initContentView reads the
 * list type and user id, builds the adapter over userList and asks the presenter for page 1. The
 * presenter answers through the UserRelationView callbacks: list pages, errors, follow-state
 * changes and search results. The inner LoadMoreListener owns pageNo, which the first load, reload
 * and load-more requests all share. A search swaps in an adapter over the results, and clearing
 * the search text swaps back to a new adapter over userList.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.ui.view.recyclerview.adapter.BaseFetchLoadAdapter;
import com.valvotra.app.common.ui.view.recyclerview.loadmore.MsgListFetchLoadMoreView;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.user.FansOrFocusModel;
import com.valvotra.app.smartprint.model.user.OthersInfo;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.adapter.FansAndFocusAdapter;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.UserRelationContract;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.UserRelationPresenterImpl;
import com.valvotra.app.smartprint.view.widgets.XEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansAndFocusFragment extends BaseMultiStateFragment implements FansAndFocusAdapter.OnFansItemListener, UserRelationContract.UserRelationView {

    /**
     * Intent extra read in initContentView as the id of the user whose relations are listed.
     */
    public static final String CHECKED_USER_ID_KEY = "checked_user_id";

    @BindView(R.id.toolbar_bottom_line)
    View mToolbarBottomLine;      // 用于toolbar底部隐藏
    @BindView(R.id.edit_search)
    XEditText mEtSearch;            // 用于搜索框
    @BindView(R.id.list_fans_or_focus)
    RecyclerView mRecyclerFansOrFocus;  // 用于显示列表

    /**
     * fans_or_focus
     * 用于确定是关注还是粉丝列表
     */
    public static final String FANS_OR_FOCUS_KEY = "fans_or_focus";
    /**
     * These values are also sent as the "type" request parameter; any other type makes
     * setupToolbar finish the activity.
     */
    public static final int TYPE_FANS = 1;
    public static final int TYPE_FOCUS = 2;

    /**
     * checkedUserId 被查看用户Id
     */
    private long checkedUserId;
    /**
     * Created in initContentView before the first request; every request and follow action goes
     * through it.
     */
    private UserRelationPresenterImpl presenter;
    private FansAndFocusAdapter adapter;
    /**
     * One instance is kept and reattached to each new main adapter, so its pageNo carries over
     * adapter swaps.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * 视图显示的类型, 1粉丝, 2关注
     */
    private int type;
    /**
     * Backs the main adapter; onFansOrFocus checks its size after passing a page to the adapter,
     * to choose between the list and the empty state.
     */
    private List<OthersInfo> userList;
    //eptyView
    @BindView(R.id.iv_error)
    ImageView ivError;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.reload)
    Button reload;
    @BindView(R.id.cl_error_diy)
    ConstraintLayout clErrorDiy;

    /**
     * Set in createContentView and released in onDestroyView.
     */
    private Unbinder unbinder; // 解绑

    /**
     * A page returned with fewer items than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 15;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, which is why later presenter callbacks check
        // clErrorDiy or the RecyclerView first.
        unbinder.unbind();
    }

    /**
     * type 1 fans 2 focus
     * checkedUserId 被查看作者id
     */
    public static void launch(Context from, int type, long checkedUserId) {
        Intent intent = new Intent();
        intent.putExtra("key_fragment", 48);
        intent.putExtra(FANS_OR_FOCUS_KEY, type);
        intent.putExtra(CHECKED_USER_ID_KEY, checkedUserId);
        intent.setClass(from, ContentActivity.class);
        from.startActivity(intent);
    }

    /**
     * Sets no arguments; the fragment depends on the host intent carrying the launch extras.
     */
    public static FansAndFocusFragment newInstance() {
        return new FansAndFocusFragment();
    }

    @NonNull
    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Binding here must happen before onDestroyView, which calls unbind on the stored
        // unbinder.
        View rootView = inflater.inflate(R.layout.fragment_fans_and_focus, null);
        // 绑定
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * 粉丝和关注的区别是: 标题不同
     */
    @Override
    protected void initContentView(View view) {
        showContent();
        // 获取传递过来的type,和checkedUserId
        type = getActivity().getIntent().getIntExtra(FANS_OR_FOCUS_KEY, 0);
        // Missing extras default to 0; a type of 0 makes setupToolbar finish the activity, and a
        // user id of 0 is sent unchanged.
        checkedUserId = getActivity().getIntent().getLongExtra(CHECKED_USER_ID_KEY, 0);
        // Must run after type is read, because the title switch depends on it.
        setupToolbar();
        //隐藏掉暂无粉丝和关注的文案
        clErrorDiy.setVisibility(View.GONE);
        presenter = new UserRelationPresenterImpl(getContext(), this);
        //RecyclerView的配置
        userList = new ArrayList<>();
        adapter = new FansAndFocusAdapter(this, mRecyclerFansOrFocus, userList);
        adapter.setLoadMoreView(new MsgListFetchLoadMoreView());
        loadMoreListener = new LoadMoreListener();
        adapter.setOnLoadMoreListener(loadMoreListener);
        mRecyclerFansOrFocus.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerFansOrFocus.setAdapter(adapter);
        Map<String, Object> params = new HashMap<>();
        // The first page is 1, so the first load-more increment requests page 2.
        loadMoreListener.pageNo = 1;
        params.put("checkedUid", checkedUserId);
        // Any type other than TYPE_FANS is sent as 2.
        if (type == TYPE_FANS){
            params.put("type", 1);
        }else {
            params.put("type", 2);
        }
        params.put("pageNo", loadMoreListener.pageNo);
        params.put("pageSize", PAGE_SIZE);
        presenter.loadFansOrFocus(params, true);
        // Clearing the text here also fires the TextWatcher below, which restores the main list.
        mEtSearch.setOnDropArrowClickListener(new XEditText.OnDropArrowClickListener() {
            @Override
            public void onDropArrowClick() {
                mEtSearch.setText("");
                mEtSearch.setFocusableInTouchMode(true);
                mEtSearch.setFocusable(true);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false leaves other actions to
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    autoFocus();
                    // The search request carries no paging values, and its results come back
                    // through showOthersInfo.
                    Map<String, Object> myparams = new HashMap<>();
                    if (type == TYPE_FANS){
                        myparams.put("type", 1);
                    }else {
                        myparams.put("type", 2);
                    }
                    myparams.put("nickName", mEtSearch.getText().toString());
                    myparams.put("checkedUid", checkedUserId);
                    presenter.loadOthersInfo(myparams);
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text brings back a new adapter over userList with the same load-more
                // listener, so paging continues from the current pageNo.
                if (TextUtils.isEmpty(charSequence)){
                    adapter = new FansAndFocusAdapter(FansAndFocusFragment.this, mRecyclerFansOrFocus, userList);
                    adapter.setLoadMoreView(new MsgListFetchLoadMoreView());
                    adapter.setOnLoadMoreListener(loadMoreListener);
                    mRecyclerFansOrFocus.setAdapter(adapter);

                    // Shows the base empty state when no list items have been loaded.
                    if (userList.size() == 0) {
                        showEmpty();
                    }

                    // The delete drawable appears on the right only while the box holds text.
                    mEtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.search) , null, null, null);
                }else {
                    mEtSearch.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.search) , null,
                            getResources().getDrawable(R.drawable.delete), null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 切换软键盘
     */
    private void autoFocus() {
        // Toggles the soft keyboard after a search action; HIDE_NOT_ALWAYS is passed as the hide
        // flag.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs from initContentView and again when the list turns out empty.
     */
    private void setupToolbar() {
        // 底边线隐藏
        mToolbarBottomLine.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        //返回键
        toolbar.setNavigationOnClickListener(new BackClickListener(getActivity()));
        TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        switch (type) {
            case TYPE_FANS:
                // Both branches set the same title, whether or not the listed user id, as a
                // string, matches the stored user id.
                if (String.valueOf(checkedUserId).equals(UserPrefs.getUserId(getContext()))) {
                    titleTv.setText("粉丝");
                } else {
                    titleTv.setText("粉丝");
                }
                break;
            case TYPE_FOCUS:
                if (String.valueOf(checkedUserId).equals(UserPrefs.getUserId(getContext()))) {
                    titleTv.setText("关注");
                } else {
                    titleTv.setText("关注");
                }
                break;
            default:
                // An unknown type closes the host activity.
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void onReload() {
        loadData();
    }

    /**
     * Restarts from page 1: pageNo is reset and userList is cleared, and the adapter is notified
     * before the request so old rows disappear at once.
     */
    private void loadData(){
        loadMoreListener.pageNo = 1;
        userList.clear();
        adapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<>();
        params.put("checkedUid", checkedUserId);
        if (type == TYPE_FANS){
            params.put("type", 1);
        }else {
            params.put("type", 2);
        }
        params.put("pageNo", loadMoreListener.pageNo);
        params.put("pageSize", PAGE_SIZE);
        presenter.loadFansOrFocus(params, false);
    }

    /**
     * presenter回调的粉丝或关注列表
     *
     * @param fansOrFocusModel
     */
    @Override
    public void onFansOrFocus(FansOrFocusModel fansOrFocusModel) {
        // Example: a full page of 15 calls loadMoreComplete and leaves load-more on; 7 items call
        // loadMoreEnd. If the last page holds exactly 15, the next request returns 0 items and
        // ends paging then.
        if (fansOrFocusModel.getContent().size() < PAGE_SIZE) {
            adapter.loadMoreEnd(fansOrFocusModel.getContent(), true);
        } else {
            adapter.loadMoreComplete(fansOrFocusModel.getContent());
        }
        // The views may already be unbound if the response arrives after onDestroyView.
        if (clErrorDiy == null) {
            return;
        }
        // The empty state shows text and an icon that depend on type, hides the reload button, and
        // reruns setupToolbar.
        if (userList.size() == 0) {
            // 无粉丝或者无关注, 这里已经通过接口知道是无还是网络出问题了
            clErrorDiy.setVisibility(View.VISIBLE);
            if (mRecyclerFansOrFocus != null) {
                mRecyclerFansOrFocus.setVisibility(View.GONE);
            }
            if (type == TYPE_FANS) {
                tvError.setText("暂无粉丝");
                ivError.setImageResource(R.drawable.ic_nofan);
            } else {
                tvError.setText("暂无关注");
                ivError.setImageResource(R.drawable.ic_nofocus);
            }
            reload.setVisibility(View.GONE);
            setupToolbar();
        } else {
            clErrorDiy.setVisibility(View.GONE);
            if (mRecyclerFansOrFocus != null) {
                mRecyclerFansOrFocus.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取关注或者粉丝列表失败, 发生了服务器错误或者网络错误
     * @param msg
     */
    @Override
    public void onFollowError(String msg) {
        // Shows the error layout with a reload button, which shows loading and restarts from page
        // 1 through loadData; any exception raised here is only logged.
        try {
            // 显示错误页, 可重新加载
            clErrorDiy.setVisibility(View.VISIBLE);
            if (mRecyclerFansOrFocus != null) {
                mRecyclerFansOrFocus.setVisibility(View.GONE);
            }
            tvError.setText("错误");
            ivError.setImageResource(R.drawable.ic_error_state);
            reload.setVisibility(View.VISIBLE);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading();
                    loadData();
                }
            });
        } catch (Exception e) {
            Logger2.d("onGetFansOrFocusListError" + e.getMessage());
        }
    }

    @Override
    public void onError(Throwable errorThrowable) {
        // Delegates to the base multi-state error view.
        showError2();
    }

    /**
     * 关注用户成功
     * @param data
     */
    @Override
    public void onFocusStatus(FocusStatusData data, int position) {
        // position indexes the adapter now attached, which is the search-result adapter while a
        // search is shown.
        OthersInfo othersInfo = (OthersInfo) adapter.getItem(position);
        //已添加关注,需要把现在已关注后的状态设置成listbean的状态并刷新那个item
        othersInfo.setFollowStatus(data.followStatus);
        // Refreshes only the changed row.
        adapter.notifyDataItemChanged(position);
    }

    /**
     * 取消关注成功
     *
     * @param position
     */
    @Override
    public void onUnfollowSuccess(int position) {
        OthersInfo othersInfo = (OthersInfo) adapter.getItem(position);
        // After unfollowing, the row's status is set to 2, which onFollowClick handles by sending
        // a follow request on the next tap.
        othersInfo.setFollowStatus(2);
        adapter.notifyDataItemChanged(position);
    }

    @Override
    public void showOthersInfo(List<OthersInfo> othersInfoList) {
        // Skips the update if the views were unbound before the results arrived.
        if (mRecyclerFansOrFocus == null) {
            return;
        }
        // The search adapter gets no load-more listener, so search results are not paged.
        adapter = new FansAndFocusAdapter(this, mRecyclerFansOrFocus, othersInfoList);
        mRecyclerFansOrFocus.setAdapter(adapter);
    }

    /**
     * adapter中item被点击
     *
     * @param position
     * @param othersInfo
     */
    @Override
    public void onItemClick(int position, OthersInfo othersInfo) {
        // Opens ContentActivity with a key_fragment extra and the clicked user's uid passed as a
        // string.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ContentActivity.class);
        intent.putExtra("key_fragment", 34);
        intent.putExtra("key_user_home_fragment_checkedid", String.valueOf(othersInfo.getUid()));
        startActivity(intent);
    }

    /**
     * adapter中关注按钮的关注和取消关注
     * 有改变其中的关注状态
     *
     * @param position
     * @param othersInfo
     */
    @Override
    public void onFollowClick(int position, OthersInfo othersInfo) {

        // Follow requests take String values, unlike the list requests, which put a long and ints
        // into an Object map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkedUid", String.valueOf(othersInfo.getUid()));
        // Status 1 or 3 sends an unfollow, 4 does nothing, and every other status sends a follow;
        // the result arrives in onUnfollowSuccess or onFocusStatus with the same position.
        if (othersInfo.getFollowStatus() == 1) {
            presenter.unfocusUser(params, position);
        } else if (othersInfo.getFollowStatus() == 3) {
            presenter.unfocusUser(params, position);
        } else if (othersInfo.getFollowStatus() == 4) {
        } else {
            presenter.focusUser(params, position);
        }
    }

    /**
     * Builds each next-page request, using the fragment's checkedUserId and type and this
     * listener's pageNo.
     */
    private class LoadMoreListener implements BaseFetchLoadAdapter.RequestLoadMoreListener {
        private int pageNo = 0;

        @Override
        public void onLoadMoreRequested() {
            // pageNo is raised before the request, so after the first page (pageNo 1) the first
            // load-more asks for page 2.
            pageNo++;
            loadPage();
        }

        private void loadPage() {
            Map<String, Object> params = new HashMap<>();
            params.put("checkedUid", checkedUserId);
            if (type == TYPE_FANS){
                params.put("type", 1);
            }else {
                params.put("type", 2);
            }
            params.put("pageNo", pageNo);
            params.put("pageSize", PAGE_SIZE);
            presenter.loadFansOrFocus(params, false);
        }
    }
}
