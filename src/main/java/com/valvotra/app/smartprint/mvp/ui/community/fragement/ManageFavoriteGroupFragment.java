/*
 * Shows the user's favorite groups in a list with swipe menus and lets the user create, rename and
 * delete them. initData sets up the list and its right-side swipe menu, then asks
 * FavoriteGroupPresenter to load the groups for the stored user id. When the presenter calls
 * showFavoriteGroups, the shared groups list is refilled and a new adapter is built on it. A
 * rename opens ContentActivity for a result and is applied to the row at renamePosition before it
 * is sent. A delete is confirmed in a dialog, sent, and removed from the list at once.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenu;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuBridge;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuCreator;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuItem;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuItemClickListener;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuRecyclerView;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.adapter.FavoriteGroupAdapter;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.FavoriteGroupPresenter;
import com.valvotra.app.smartprint.mvp.ui.community.view.FavoriteGroupView;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组管理
 */

public class ManageFavoriteGroupFragment extends BaseFragment
        implements FavoriteGroupView {
    /**
     * Set by ManageFavoriteGroupFragment_ViewBinding during onCreateView and cleared to null by
     * onDestroyView, so it must not be touched after the view is destroyed.
     */
    @BindView(R.id.srlv_favorite)
    SwipeMenuRecyclerView srlvFavorite;
    /**
     * The same instance is handed to every adapter, so rename and delete change it in place and
     * then notify the adapter. It is null until initData runs.
     */
    private ArrayList<FavoriteGroupList> groups;
    /**
     * Stays null until the first showFavoriteGroups call, and is replaced by a new adapter on each
     * later call.
     */
    private FavoriteGroupAdapter<FavoriteGroupList> adapter;
    Unbinder unbinder;
    /**
     * Adapter position of the row whose rename screen was opened; onActivityResult reads it back
     * to find which group gets the returned name.
     */
    private int renamePosition;
    /**
     * Matched against the incoming request code in onActivityResult to recognise the rename
     * screen's result.
     */
    private static int renameRequestCode = 111;

    /**
     * Mosby calls this to create the presenter; because it delegates to newPresenter, the casts of
     * getPresenter to FavoriteGroupPresenter hold.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public static ManageFavoriteGroupFragment newInstance() {
        return new ManageFavoriteGroupFragment();
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_manage_favorite;
    }

    @Override public void initView(Bundle savedInstanceState) {
        initToolbar();
    }

    /**
     * Makes the host activity's toolbar the action bar and hides the default title in favour of
     * the toolbar_title text view. Needs the fragment to be attached to an AppCompatActivity.
     */
    private void initToolbar() {
        // 设置Toolbar
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("管理分组");
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_create, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_create:
                // Creation is allowed only while fewer than 9 groups are listed: with 8 groups the
                // create screen opens, with 9 the limit toast shows. If groups is still null, the
                // toast shows too.
                if(groups != null && groups.size() < 9){
                    CreateFavoriteGroupFragment.startForResult(activity,ManageFavoriteGroupFragment.this);
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.string_froup_max));
                }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up spacing, a vertical layout and the swipe menus, turns off swipe-to-delete, then
     * starts the first load. The setup runs before the load, so the menu creator and click
     * listener are ready when the adapter arrives.
     */
    @Override public void initData() {
        // Created before the load so that showFavoriteGroups can clear and refill it.
        groups = new ArrayList<>();
        srlvFavorite.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 10, 0, 0));
        srlvFavorite.setLayoutManager(new LinearLayoutManager(getContext()));
        srlvFavorite.setItemAnimator(new DefaultItemAnimator());
        srlvFavorite.setItemViewSwipeEnabled(false);// 关闭item的滑动删除
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            // Called for each row's view type. The right menu is built only when viewType is not
            // 1, so those rows get no menu items at all.
            @Override public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                //菜单宽度
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                int groupNameWidth = getResources().getDimensionPixelSize(R.dimen.dp_70);
                // viewType为1时不显示重命名和删除菜单
                Logger2.e("viewType:" + viewType);
                if (viewType != 1) {
                    //设置删除
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_green)
                            .setText("删除")
                            .setTextColor(getResources().getColor(R.color.white))
                            .setWidth(width)
                            .setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                    //设置编辑
                    SwipeMenuItem updateItem = new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_blue)
                            .setText("重命名")
                            .setTextColor(getResources().getColor(R.color.white))
                            .setWidth(groupNameWidth)
                            .setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
                    // Rename is added first and delete second, so the click listener sees rename
                    // as menu position 0 and delete as position 1. Changing this order means
                    // changing those checks.
                    rightMenu.addMenuItem(updateItem);
                    rightMenu.addMenuItem(deleteItem);
                }
            }
        };
        srlvFavorite.setSwipeMenuCreator(mSwipeMenuCreator);
        SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
            // Closes the menu first, then dispatches on the index of the tapped item inside the
            // row's menu, as set by the order in which onCreateMenu added the items.
            @Override public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单
                menuBridge.closeMenu();
                // 左侧还是右侧菜单：
                int direction = menuBridge.getDirection();
                // RecyclerView的Item的position：
                int adapterPosition = menuBridge.getAdapterPosition();
                // 菜单在RecyclerView的Item中的Position：
                int position = menuBridge.getPosition();
                Logger2.d("menuPosition:" + position + ",adapterPosition:" + adapterPosition);
                if (position == 1) {//点击删除
                    confirmDelete(adapterPosition, menuBridge);
                }else if(position == 0){//点击编辑
                    // Saved so that onActivityResult can find this row after ContentActivity
                    // returns; it is the same value as adapterPosition above.
                    renamePosition = menuBridge.getAdapterPosition();
                    String name = groups.get(adapterPosition).name;
                    // Sends fragment key 52 and the group's current name as extras, and waits for
                    // a result under renameRequestCode.
                    startActivityForResult( new Intent(getContext(), ContentActivity.class)
                            .putExtra("key_fragment", 52)
                            .putExtra("key_rename_favorite",name),renameRequestCode);
                }
            }
        };
        srlvFavorite.setSwipeMenuItemClickListener(menuItemClickListener);
        // 加载数据
        loadFavoriteGroups();
    }

    /**
     * Requests the group list for the user id from UserPrefs. It runs on first setup, when a
     * result with code 112 arrives, and after showOperationError.
     */
    private void loadFavoriteGroups() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUserId(getContext()));
        ((FavoriteGroupPresenter) getPresenter()).loadFavoriteGroups(params);
    }

    @Override public void onClick(View v) {
    }

    /**
     * The rename branch runs whenever the request code matches and data is non-null, whatever
     * resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        if(requestCode == renameRequestCode  && data != null){
            String name = data.getStringExtra( "key_rename_fragment_result" );
            // Changes the shared list and refreshes only that row, so the new name shows at once.
            // Then it sends uid, the group id and the new name to the presenter.
            FavoriteGroupList group = groups.get(renamePosition);
            group.name = name;
            groups.set(renamePosition, group);
            adapter.notifyItemChanged(renamePosition);
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserPrefs.getUserId(getContext()));
            params.put("cgId", groups.get(renamePosition).id);
            params.put("groupName", name);
            ((FavoriteGroupPresenter) getPresenter()).renameFavoriteGroup(params);
        }
        if(requestCode ==112){//新建分组返回后刷新列表
            loadFavoriteGroups();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public FavoriteGroupPresenter newPresenter() {
        return new FavoriteGroupPresenter(getContext());
    }

    /**
     * Calls unbind after the base teardown. This relies on onCreateView having set unbinder.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the contents of groups but keeps the same list object, then builds a new adapter on
     * it. Any earlier adapter and its row state are dropped.
     */
    @Override public void showFavoriteGroups(List<FavoriteGroupList> favoriteGroupLists) {
        groups.clear();
        groups.addAll(favoriteGroupLists);
        adapter = new FavoriteGroupAdapter<>(groups, R.layout.item_manage_favorite);
        srlvFavorite.setAdapter(adapter);
    }

    /**
     * Does nothing, so the list keeps whatever it last showed.
     */
    @Override public void showEmptyGroups() {

    }

    @Override public void showLoadError(String error) {
        Logger2.d("getGroupError:" + error);
        ToastUtils.showToast(error);
    }

    @Override public void showCancelError(String error) {
        Logger2.d("deleteGroupError:" + error);
        ToastUtils.showToast(error);
    }

    /**
     * Shows the rename success toast each time the presenter calls it.
     */
    @Override public void hideLoading() {
        ToastUtils.showToast("重命名成功");
    }

    /**
     * Reloads from the server after the error toast, so a rename that was already applied to the
     * list is replaced by the server's data.
     */
    @Override public void showOperationError(String error) {
        Logger2.d("editGroupNameError:" + error);
        ToastUtils.showToast(error);
        // 加载数据
        loadFavoriteGroups();
    }


    // 弹出删除提示对话框
    private void confirmDelete(final int position, final SwipeMenuBridge menuBridge) {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog is built on each delete tap. Both buttons close the swipe menu as well as the
        // dialog.
        builder.setMessage("是否删除所选收藏分组？分组内收藏将一并删除");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                Map<String, String> params = new HashMap<>();
                // The group id is read before groups.remove, because after the removal the same
                // position would point at the next group. The row is removed without waiting for
                // the presenter's reply.
                params.put("cgId", groups.get(position).id);
                ((FavoriteGroupPresenter) getPresenter()).deleteFavoriteGroup(params);
                groups.remove(position);
                adapter.reset(groups);
                menuBridge.closeMenu();
                dialog.dismiss();
            }
        });
        // Cancel sends nothing and leaves the list as it was.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                menuBridge.closeMenu();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
