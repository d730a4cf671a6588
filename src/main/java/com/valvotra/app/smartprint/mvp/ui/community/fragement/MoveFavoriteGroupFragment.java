/*
 * Lets the user pick another favorite group and move an item into it. initView reads the item id
 * and its current group id from the host activity's Intent. initData asks FavoriteListPresenter
 * for the user's groups, and showFavoriteGroupList drops the current group and lists the rest for
 * selection. The sure menu sends the first selected group together with the item id through
 * addToFavorite. showEmptyList and showAddError each show a toast and then finish the activity.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.bind.ItemPositionActionHandler;
import com.valvotra.app.smartprint.mvp.ui.community.adapter.SelectableAdapter;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.FavoriteListPresenter;
import com.valvotra.app.smartprint.mvp.ui.community.view.FavoriteListView;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动到某个分组
 */

public class MoveFavoriteGroupFragment extends BaseFragment
        implements FavoriteListView {
    /**
     * Set by MoveFavoriteGroupFragment_ViewBinding during onCreateView and cleared to null in
     * onDestroyView.
     */
    @BindView(R.id.srlv_favorite)
    RecyclerView srlvFavorite;
    /**
     * Created with the fragment and filled only by appending in showFavoriteGroupList. The adapter
     * wraps this same list, so adapter positions index into it.
     */
    private ArrayList<FavoriteGroupList> groups = new ArrayList<>();
    private SelectableAdapter<FavoriteGroupList> adapter;

    Unbinder unbinder;
    private static int requestCode = 111;
    /**
     * Starts empty and is replaced in initView by the Intent extra, which is null if the extra is
     * absent.
     */
    private String wbId = "";
    /**
     * If the extra is absent this becomes null; the equals check against null never matches, so no
     * group is removed.
     */
    private String currentGroupId = "";

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public static MoveFavoriteGroupFragment newInstance() {
        return new MoveFavoriteGroupFragment();
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_move_favorite;
    }

    @Override public void initView(Bundle savedInstanceState) {
        // Reads the host activity's Intent, so this fragment depends on the activity having been
        // started with these extras.
        wbId = getActivity().getIntent().getStringExtra("key_community_move_group_wbid");
        currentGroupId = getActivity().getIntent().getStringExtra("key_community_move_group_cgid");
        initToolbar();
    }

    private void initToolbar() {
        // 设置Toolbar
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("管理分组");
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sure, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A move is sent only after the adapter exists and at least one other group is listed;
     * otherwise there is nowhere to move the item.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sure:
                if (adapter != null && groups.size() > 0) {
                    ArrayList<Integer> selectedItems = adapter.getSelectedPositions();
                    // Here break only leaves the switch, so super.onOptionsItemSelected still
                    // runs.
                    if (selectedItems.size() <= 0) {
                        ToastUtils.showToast("请选择要移动的分组");
                        break;
                    }
                    // Only the first entry of the selected positions is used; if it is 2, the item
                    // moves into groups.get(2).
                    Integer selectedPosition = selectedItems.get(0);
                    FavoriteGroupList selectFavoriteGroup = groups.get(selectedPosition);
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", UserPrefs.getUserId(getContext()));
                    params.put("cgId", selectFavoriteGroup.id);
                    params.put("wbId", wbId);
                    // uid, the target group id, the item id and type 3 are sent together in one
                    // addToFavorite call.
                    params.put("type", "3");
                    ((FavoriteListPresenter) getPresenter()).addToFavorite(params);
                } else {
                    ToastUtils.showToast("没有发现可移动的其它分组");
                }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up spacing and a vertical layout before loading, so the adapter created later can be
     * shown at once.
     */
    @Override public void initData() {
        srlvFavorite.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 10, 0, 0));
        srlvFavorite.setLayoutManager(new LinearLayoutManager(getContext()));
        srlvFavorite.setItemAnimator(new DefaultItemAnimator());
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUserId(getContext()));
        ((FavoriteListPresenter) getPresenter()).loadFavoriteGroups(params);
    }

    @Override public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public FavoriteListPresenter newPresenter() {
        return new FavoriteListPresenter(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override public void showFavoriteGroupList(List<FavoriteGroupList> favoriteGroupLists) {
        groups.addAll(favoriteGroupLists);
        // 将当前已收藏的分组去掉
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).id.equals(currentGroupId)) {
                groups.remove(i);
                break;
            }
        }
        // A new adapter is set even when the list is empty, which lets the sure menu report that
        // no other group exists.
        adapter = new SelectableAdapter<>(groups, R.layout.item_select_favorite);
        srlvFavorite.setAdapter(adapter);

        if (groups.size() <= 0) {
            ToastUtils.showToastLong("没有发现可移动的其它分组");
        }

        // Each row tap toggles that position's selection in the adapter. The overload that takes
        // only the data does nothing.
        adapter.setActionHandler(new ItemPositionActionHandler() {
                                     @Override public void onItemClick(Object item, int position) {
                                         toggleSelection((FavoriteGroupList) item, position);
                                     }

                                     public void toggleSelection(FavoriteGroupList item, final int position) {
                                         adapter.toggleSelection(position);
                                     }

                                     @Override public void onItemClick(Object data) {

                                     }
                                 }

        );
    }

    /**
     * Shows a failed-to-load-groups toast followed by the error text.
     */
    @Override public void showDeleteError(String error) {
        Logger2.d("getGroupError:" + error);
        ToastUtils.showToast("获取分组失败" + error);
    }

    /**
     * Shows the move success toast and closes the activity.
     */
    @Override public void showEmptyList() {
        ToastUtils.showToast("成功移入到分组");
        activity.finish();
    }

    /**
     * Closes the activity on failure as well, so the user returns to the previous screen either
     * way.
     */
    @Override public void showAddError(String error) {
        ToastUtils.showToast("移动分组失败," + error);
        activity.finish();
    }
}
