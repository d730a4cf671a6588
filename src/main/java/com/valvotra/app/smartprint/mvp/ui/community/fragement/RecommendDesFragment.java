/*
 * Runs the detail screen for one recommended work, taken from the host activity's intent. The
 * screen shows a paged comment list with pull-to-refresh and load-more, like, favorite, follow and
 * comment actions, and a long-press sheet on images that downloads a picture or a draft archive.
 * RecommendDesPresenter does the network work and reports back through the DetailView callbacks.
 * Those callbacks update the shared tabList and desList, then refresh the adapter. Aria download
 * events are filtered by downloadUrl; they drive a snackbar progress bar and, when a download
 * completes, save a draft or open UCrop. Leaving the screen returns the updated tabList to the
 * caller.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.valvotra.app.common.ui.view.imagewatcher.DefaultProjectProvider;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcher;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcherHelper;
import com.valvotra.app.common.ui.view.imagewatcher.SimpleLoader;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.RecommendDesData;
import com.valvotra.app.smartprint.model.template.RecommendDesList;
import com.valvotra.app.smartprint.model.template.RecommendPicList;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.ui.community.DownloadProjectService;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditImageNewActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.utils.JsonUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.view.dialog.ActionSheetDialog;
import com.valvotra.app.smartprint.view.dialog.AddFavoriteDialog;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.yalantis.ucrop.BitmapBean;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.http.bus.RxBus;
import lib.client.main.print.mvp.ui.community.adapter.RecommendDesAdapter;
import lib.client.main.print.mvp.ui.community.fragment.DraftExtractTask;
import lib.client.main.print.mvp.ui.community.presenter.RecommendDesContract;
import lib.client.main.print.mvp.ui.community.presenter.RecommendDesPresenter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;

import com.valvotra.app.common.utils.tool.Logger2;

public class RecommendDesFragment extends BaseMultiStateFragment implements RecommendDesContract.DetailView {
    /**
     * One-based page index sent to the server. reloadData resets it to 1, and each load-more
     * signal adds one before fetching.
     */
    public int pageNo = 1;
    public int pageSize = 20;
    @BindView(R.id.rlv_des)
    public RecyclerView rlvDes;
    /**
     * Read from the launch bundle; together with firstLoad it triggers one scroll to adapter
     * position 1 after the first page arrives.
     */
    public boolean scrollToTopOnLoad;
    public LinearLayoutManager layoutManager;
    @BindView(R.id.et_comment)
    public AppCompatEditText etComment;
    @BindView(R.id.tv_send)
    public AppCompatTextView tvSend;
    @BindView(R.id.g_comment)
    public Group gComment;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.srl_refresh)
    public SwipeRefreshLayout srlRefresh;

    public Unbinder unbinder;
    public Unbinder contentUnbinder;
    public Unbinder headerUnbinder;
    public RecommendDesAdapter<RecommendDesList> adapter;
    public RecommendDesPresenter presenter;

    /**
     * The work being shown. Callbacks change its counters and flags in place, and finishWithResult
     * hands it back to the launching activity.
     */
    public RecommendTabList tabList;
    /**
     * The comment rows. This list instance is passed to every RecommendDesAdapter this class
     * builds, and the callbacks below edit it before resetting or notifying the adapter.
     */
    public ArrayList<RecommendDesList> desList;
    public AddFavoriteDialog addFavoriteDialog;

    /**
     * Key of the one download whose Aria events are handled; starting a new download replaces it,
     * so events for an earlier URL are ignored.
     */
    public String downloadUrl;
    /**
     * While true, back presses are swallowed so the screen cannot close mid-download; set when a
     * draft download starts, or from the task's extend field, and cleared on completion or
     * failure.
     */
    public boolean isDownloading = false;

    public SnackProgressBar downloadSnackBar;
    public SnackProgressBar loadSnackBar;
    public SnackProgressBarManager snackBarManager;

    /**
     * Row index handed in by the caller and returned unchanged in finishWithResult.
     */
    public int tabListPosition = -1;

    /**
     * 是否为首次加载
     */
    public boolean firstLoad = true;
    public ImageWatcherHelper imageWatcher;

    public static RecommendDesFragment newInstance(){
        return new RecommendDesFragment();
    }
    @Override
    @NonNull
    public View onCreateContentView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.fragment_recommend_des, null);
        // The content view's unbinder is released in onDestroyView.
        contentUnbinder =  ButterKnife.bind(this, content);
        // Routes key events to onKeyDown, which is where back is handled for this view.
        content.setOnKeyListener((view, keyCode, event) -> onKeyDown(keyCode, event));
        return content;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit evaluation means the image viewer is asked to close only on a back
        // key-down, so a key-up never consumes a viewer close.
        boolean watcherHandled = keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && imageWatcher.handleBackPressed();
        Logger2.d("onKeyDown~~~onBackPressed,isPrintToBack:" + isDownloading + ",iwHelper.handleBackPressed():" + watcherHandled+","+event.getAction());
        // Every back key-down is consumed. The screen finishes only when no download is running
        // and the viewer did not take the press; back key-up and other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isDownloading && !watcherHandled) {
                finishWithResult(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void initContentView(View content) {
        // Resize mode keeps the comment input visible above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initMultiState();
        initToolbar();
        initImageWatcher();
        initSnackBar(content);
        // Registers this fragment's annotated onTaskRunning, onTaskComplete and onTaskFail methods
        // with Aria; onDestroyView unregisters them.
        Aria.download(this).register();

        ((SimpleItemAnimator) rlvDes.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        rlvDes.setLayoutManager(layoutManager);
        // 下拉刷新
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        presenter = new RecommendDesPresenter(getContext(),this);
        pageNo = 1;
        // Setting the refreshing state before the first load matters, because onCommentsLoaded
        // clears desList only while the spinner is refreshing.
        srlRefresh.setRefreshing(true);
        // The bundle and its RecommendTabList must be present; tabList is read right away and by
        // refreshData, so a missing extra fails here.
        Bundle bundle = getActivity().getIntent().getBundleExtra("key_recommend_comment_fragment");
        tabList = (RecommendTabList) bundle.getSerializable("key_recommend_comment");
        scrollToTopOnLoad = bundle.getBoolean("key_recommend_comment_to_onew");
        tabListPosition = bundle.getInt("key_recommend_comment_position");
        Logger2.d("tabLists:"+tabList.toString()+",mTabListPosition:"+tabListPosition);
        desList = new ArrayList<>();
        adapter = new RecommendDesAdapter<RecommendDesList>(getContext(),tabList,desList);
        rlvDes.setAdapter(adapter);
        // The load-more observer is attached before the first fetch, so the adapter can request
        // page two as soon as rows exist.
        setupLoadMore();
        reloadData();
        tvSend.setOnClickListener(v -> {
            // The presenter receives the raw text; any empty-text check has to happen there or
            // earlier.
            presenter.sendComment(etComment.getText().toString());
            hideKeyboard(v);
        });
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow finishes with a result even while a download runs, unlike the
        // back key.
        toolbar.setNavigationOnClickListener(view -> {
            finishWithResult(true);
        });
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("详情");
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service lookup may return null, so the keyboard is only hidden when a manager
        // exists.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void setupLoadMore() {
        // Each emission asks for the next page: pageNo is bumped first, so refreshData requests
        // the new page and onCommentsLoaded appends it.
        adapter.setLoadMoreObserver(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                pageNo += 1;
                Logger2.d("pageNo is " + pageNo);
                refreshData();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Full reload for pull-to-refresh, onNeedRefresh and startup. It returns to page 1 and
     * refetches both the comments and the favorite groups that feed the add-favorite dialog.
     */
    public void reloadData(){
        Logger2.d("刷新数据了,");
        if(adapter!=null){
            adapter.onFinishLoad();
        }
        pageNo = 1;
        refreshData();
        loadFavoriteGroups();
    }

    private void refreshData() {
        // Uses tabList.wbId, so tabList must be set before any fetch.
        Logger2.e("refreshData:"+pageNo+",tabLists.wbId:"+tabList.wbId);
        Map<String, Object> params = new HashMap<>();
        params.put("wbId", tabList.wbId);
        // Page values are sent as strings. With pageNo 3 and pageSize 20 the request carries "3"
        // and "20".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        presenter.loadComments(params, null);
    }

    private void loadFavoriteGroups() {
        Map<String, Object> params = new HashMap<>();
        params.put("wbId", tabList.wbId);
        presenter.loadFavoriteGroups(params);
    }

    @Override
    public void onTabDetailLoaded(RecommendTabList tabd) {
        if(tabd!=null) {
            this.tabList = tabd;
            if(adapter!=null){
                adapter.setTabList(tabList);
            }
        }
    }

    /**
     * On the first, empty page the failure is shown inside the list header through hintContent and
     * a fresh adapter. Once rows exist or a later page failed, only a toast appears.
     */
    @Override
    public void onError(final String m) {
        try {
            if(srlRefresh!=null) {
                srlRefresh.setRefreshing(false);
            }
        Logger2.d("onError:" + m);
        // Example: a failure loading page 2 with 20 rows already shown gives a toast; a failure on
        // page 1 with no rows rewrites the hint instead.
        if(desList.size()>0||pageNo>1) {
            ToastUtils.showToast("错误," + m);
        }else{
                tabList.comments = 0;
                tabList.hintContent = m+",请稍后重试";
            adapter = new RecommendDesAdapter<RecommendDesList>(getContext(),tabList, desList);
            rlvDes.setAdapter(adapter);
        }
        }catch (Exception e){

        }

    }

    @Override
    public void onException(ExceptionHandler.GivenMessageException e) {

    }

    @Override
    public void onEmpty() {
        srlRefresh.setRefreshing(false);
        Logger2.d("onEmpty了");
        if (adapter != null)  {
            // The adapter is marked complete only when a later page came back empty while rows
            // already exist; an empty first page leaves it as is.
            if(desList.size()>0&&pageNo>1) {
                adapter.onCompleted();
            }
        }
    }

    @Override
    public void onNeedRefresh() {
        reloadData();
    }


    @Override
    public void onCommentsLoaded(RecommendDesData dataBean, List<RecommendDesList> list) {
        // A refresh in progress means page 1 was refetched, so the old rows are cleared before the
        // new page is appended; load-more pages arrive with the spinner idle and are appended.
        if (srlRefresh != null) {
            if (srlRefresh.isRefreshing()){
                if(desList!=null) {
                    desList.clear();
                }
                srlRefresh.setRefreshing(false);
            }
        }
        // For example, a 20-row page 1 followed by a 20-row page 2 leaves desList holding 40 rows.
        desList.addAll(list);
        Logger2.d("onRefresh:" + desList.size() + "," + adapter+","+list.toString());
        if (desList.size() <= 0) {
            tabList.comments = 0;
            tabList.hintContent = "暂无留言，赶快抢沙发";
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // If the server count is missing or zero but rows arrived, the loaded row count is
            // used instead, so 15 rows with comments 0 shows 15.
            if(tabList.comments<=0&&desList.size()>0){
                tabList.comments = desList.size();
            }
            tabList.hintContent = "暂无留言，赶快抢沙发";
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
        if(adapter == null) {
            adapter = new RecommendDesAdapter<>(getContext(),tabList,desList);
            rlvDes.setAdapter(adapter);
        } else if (pageNo == 1) {
            adapter.reset(list);
            if (rlvDes.getAdapter() == null) {
                rlvDes.setAdapter(adapter);
            }
        } else {
            adapter.addAll(list);
        }
        // This one-time scroll skips the header row and brings the first comment to the top.
        if (firstLoad && scrollToTopOnLoad) {
            TopSmoothScroller topSmoothScroller = new TopSmoothScroller(getActivity());
            topSmoothScroller.setTargetPosition(1);
            layoutManager.startSmoothScroll(topSmoothScroller);
            firstLoad = false;
        }
        // More pages are offered only when the server says this is not the last page and rows
        // exist; otherwise the adapter is marked complete.
        if (!dataBean.last && !srlRefresh.isRefreshing() && desList.size() > 0) {
            adapter.onFinishLoad();
            setupLoadListener(dataBean);
        } else {
            adapter.onCompleted();
        }
    }

    /**
     * Attaches a load listener that bumps pageNo and fetches the next page. It is set again after
     * each non-final page.
     */
    private void setupLoadListener(final RecommendDesData dataBean) {
        adapter.setOnLoadListener(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                pageNo += 1;
                Logger2.d("pageNo is " + pageNo);
                refreshData();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onCancelFollowSuccess(int position, String tid) {
        Logger2.d("取消关注成功,"+position);
        if(tabList!=null) {
            // Only the work's own author is updated; a tid for any other user leaves focus
            // unchanged.
            if(tid!=null&&tabList.id.equals(tid)){
                tabList.focus = 2;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLikeSuccess(int position) {
        if(tabList!=null) {
            tabList.isLike = 1;
            // Optimistic local count. A like turns 4 into 5; the clamp keeps the count from ever
            // going below 0.
            tabList.lick++;
            if (tabList.lick < 0) {
                tabList.lick = 0;
            }

            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onCancelLikeSuccess(int position) {
        if(tabList!=null) {
            tabList.isLike = 0;
            // Example: a count already at 0 goes to -1 here and is clamped back to 0.
            tabList.lick--;
            if (tabList.lick < 0) {
                tabList.lick = 0;
            }

            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDeleteSuccess(int position) {
        ToastUtils.showToast("删除成功");
    }

    @Override
    public void onDeleteFailed(int position,String error) {
        ToastUtils.showToast("删除失败");
    }

    @Override
    public void onLikeFailed(int position,String error) {
        ToastUtils.showToast("点赞失败，"+error);
        if(tabList!=null) {
            // Reverts the liked flag only; the count was not raised on the failed path, so it is
            // just clamped.
            tabList.isLike = 0;
            if (tabList.lick < 0) {
                tabList.lick = 0;
            }

            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onCancelLikeFailed(int position,String error) {
        ToastUtils.showToast("取消点赞失败，"+error);
        Logger2.d("取消点赞失败,"+error);
        if(tabList!=null) {
            tabList.isLike = 1;
            if (tabList.lick < 0) {
                tabList.lick = 0;
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onCancelFavoriteSuccess(int position) {
        Logger2.d("取消收藏成功,"+position);
        if(tabList!=null) {
            // -1 marks the work as not favorited; a successful add stores the group's cgid here
            // instead.
            tabList.isfavorite = -1L;
            tabList.favorite--;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * addFavoriteDialog is created on the first load. The click handler captures this data list
     * and maps the tapped group index to its cgid.
     */
    @Override
    public void onFavoriteGroupsLoaded(List<FavoriteGroupList> data,int position) {
        if (addFavoriteDialog == null) {
            addFavoriteDialog = new AddFavoriteDialog(getContext());
        }
        addFavoriteDialog.setData(data);
        // The listener is replaced on every load, so a tap always indexes into the latest group
        // list.
        addFavoriteDialog.setOnFavoriteGroupClickListener((groupPosition, name) -> {
            String cgid = data.get(groupPosition).cgid;
            Logger2.d("ADDFAVORITE:"+cgid+","+name);
            presenter.addFavorite(null, this.tabList.wbId, name,cgid, position);
        });
    }

    @Override
    public void onFavoriteGroupsFailed(int position, String e) {
        ToastUtils.showToast("获取收藏分组失败，"+e);
    }

    @Override
    public void onAddFavoriteSuccess(int position, String cgid) {
        Logger2.d("添加收藏成功,"+position);
        if(tabList!=null) {
            // The group id must be numeric text, because it is parsed into the long favorite
            // marker.
            tabList.isfavorite = Long.parseLong(cgid);
            tabList.favorite++;
            adapter.notifyItemChanged(position);
        }
    }
    public ProgressDialog mProgressDialog;

    /**
     * Creates a new dialog on every call, and dismissProgressDialog closes only the most recent
     * one.
     */
    public void showProgressDialog(@NonNull String message) {
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCancelFavoriteFailed(int position, String error, String cgid) {
      ToastUtils.showToast("取消收藏失败，"+error);
        Logger2.d("取消收藏失败，"+error+","+position+",cgid:"+cgid);
        if(tabList!=null) {
            // The previous group id is restored only when the callback supplies one; otherwise the
            // flag is left as it was.
            if(cgid!=null) {
                tabList.isfavorite =Long.parseLong(cgid);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onAddFavoriteFailed(int pos, String error) {
       ToastUtils.showToast("添加收藏失败，"+error);
        Logger2.d("添加收藏失败，"+error+","+pos);
        if(tabList!=null) {
            // Resets the work to the unfavorited marker, matching onCancelFavoriteSuccess.
            tabList.isfavorite = -1;
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onFollowFailed(int pos,String error,String tid) {
        ToastUtils.showToast("关注失败，"+error);
        Logger2.d("关注失败，"+error);
        if(tabList!=null) {
            if(tid!=null&&tabList.id.equals(tid)){
                tabList.focus = 2;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowSuccess(FocusStatusData dataBean,int position) {
        Logger2.d("关注成功");
        // Only status values 1 and 3 are copied into focus, and only when the returned uid is the
        // author; any other value leaves focus unchanged.
        int ff = dataBean.followStatus;
        if(ff==1){
            String tid = dataBean.uid;
            if(tid!=null&&tabList.id.equals(tid)){
                tabList.focus = 1;
            }
        }else if(ff==3){
            String tid = dataBean.uid;
            if(tid!=null&&tabList.id.equals(tid)){
                tabList.focus = 3;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelFollowFailed(int pos,String error,String tid) {
        ToastUtils.showToast("取消关注失败，"+error);
        Logger2.d("取消关注失败，"+error+","+pos);
        if(tabList!=null) {
            if(tid!=null&&tabList.id.equals(tid)){
                tabList.focus = 1;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteCommentSuccess(int position, boolean isItem) {
        // isItem chooses between deleting a top-level comment row and clearing the reply flag on
        // that row; a position outside desList is ignored in both cases.
        if (isItem) {
            if (desList != null) {
                if(desList.size()>position) {
                    desList.remove(position);
                    tabList.comments--;
                    // The count never goes below 0. Deleting the last row, or a count that was
                    // already off, resets it to 0.
                    if(desList.size()<=0||tabList.comments<=0) {
                        tabList.comments = 0;
                        tabList.hintContent = "暂无留言，赶快抢沙发";
                    }
                    adapter.reset(desList);
                }
            }
        } else {
            if (desList != null) {
                if(desList.size()>position) {
                    desList.get(position).isReply = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDeleteCommentFailed(int pos, boolean isItem,String error) {
        ToastUtils.showToast("删除评论失败,"+error);
    }

    @Override
    public void onCommentSuccess(RecommendDesList desList, int position, boolean isItem) {
        Logger2.d("position:"+position+",isItem:"+isItem+",desList:"+desList.toString());
        if (isItem) {

            // A new top-level comment goes to the head of the list, so the scroll to position 1
            // brings it into view under the header.
            this.desList.add(0, desList);
            if (this.desList.size() > 0) {
                tabList.comments++;
               tabList.hintContent = "暂无留言，赶快抢沙发";
            }
            TopSmoothScroller topSmoothScroller = new TopSmoothScroller(getActivity());
            topSmoothScroller.setTargetPosition(1);
            layoutManager.startSmoothScroll(topSmoothScroller);
        } else {
            // Reply results replace the row at the given position, which must exist in desList.
            this.desList.set(position, desList);
        }
        adapter.reset(this.desList);
    }

    @Override
    public void onCommentFailed(int position, boolean isItem, ExceptionHandler.GivenMessageException e) {
        ToastUtils.showToast("评论失败," + e.getMessage());
        Logger2.d("e.getCode():" + e.getCode());
        // Error code "-2" on a reply removes that row from the list; other failures only show the
        // toast.
        if (e.getCode().equals("-2") && !isItem) {
            desList.remove(position);
            adapter.reset(desList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("onActivityResult:" + requestCode + "," + resultCode + "," + data);
        // Handles the result for request code 111. Both extras are needed, and focus must be
        // integer text because it is parsed.
        if (requestCode == 111 && data != null) {
            String checkedId = data.getStringExtra("checkedId");
            String focus = data.getStringExtra("focus");
            Logger2.d("checkedId:" + checkedId + ",focus:" + focus);
            if (tabList != null && focus != null && checkedId != null) {
                tabList.focus = Integer.parseInt(focus);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * True only when the id equals the stored current user id; a null id gives false.
     */
    public boolean isAuto(String userId) {
        return userId != null && userId.equals(UserPrefs.getUserId(PicApplication.getContext()));
    }

    /**
     * Values above 1 MiB show as megabytes rounded half-up to two places; anything else shows as
     * whole kilobytes. 1572864 bytes gives "1.5M", 1048576 gives "1024KB", and 500 gives "0KB".
     */
    public String formatFileSize(long bytes) {
        Logger2.d("bytes:" + bytes);
        if (bytes > 1048576L) {
            return new BigDecimal(bytes).divide(new BigDecimal(1048576), 2, BigDecimal.ROUND_HALF_UP).floatValue() + "M";
        }
        return bytes / 1024L + "KB";
    }

    /**
     * Parses the text with the given pattern. If parsing fails, the Date created before the try is
     * kept, so the result is the time of the call.
     */
    public static long stringToMillis(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public void showImages(int position, ImageView view, List<RecommendPicList> list) {
        SparseArray<ImageView> imageViews = new SparseArray<>();
        ArrayList<Boolean> projectFlags = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        // One placeholder ImageView per picture, with URIs and project flags kept at the same
        // indexes as the list.
        for (int i = 0; i < list.size(); i++) {
            imageViews.put(i, new ImageView(getContext()));
            uris.add(Uri.parse(list.get(i).imageUrl));
            projectFlags.add(list.get(i).isIsproject());
        }
        // Only the tapped index is backed by the on-screen view; every other index keeps its
        // unattached placeholder.
        imageViews.put(position, view);
        imageWatcher.setProjectList(projectFlags);
        imageWatcher.show(view, imageViews, uris);
    }


    public boolean isOpen = false;

    /**
     * Builds the long-press sheet for a picture. isprint true offers saving the file as a draft,
     * otherwise a plain image download. Both cases offer print, and the work's delete action
     * appears only when focus is 4.
     */
    private void showActionSheet(@NonNull final Uri uri,final  int position,final  Boolean isprint) {
        String url = uri.toString();
        // The picture's size string must be numeric. It is read before the branch, so it is parsed
        // for both paths.
        long size_l = Long.parseLong(tabList.getPicList().get(position).size);
        String name;
        String t;
        if(isprint!=null&&isprint){
            final List<RecommendPicList> places = tabList.getPicList();
            // For draft items the sheet downloads fileUrl and the entry's name, rather than the
            // pressed image URI.
            url = places.get(position).fileUrl;
            size_l = Long.parseLong(places.get(position).size);
            String type = places.get(position).fileType;
            if(!type.startsWith("p")){
                type.startsWith("d");
            }
            name =places.get(position).name;
            t = "保存至草稿箱";
        }else{
            t= "下载";
            // An empty name means isAlreadyDownloaded never matches for plain images.
            name ="";
        }
        // Final copies are needed because the anonymous click listeners capture them.
        final long fileSize = size_l;
        final String fileUrl = url;
        final String fileName = name;
        ActionSheetDialog actionSheet = new ActionSheetDialog(getActivity()).builder();
        actionSheet.builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).setCancelColor(ActionSheetDialog.SheetItemColor.Grey).
                addSheetItem(t, ActionSheetDialog.SheetItemColor.PrintTheme,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Free space is measured when the item is tapped, not when the sheet
                        // opens.
                        long total_size = getAvailableStorage();
                        if(isprint!=null&&isprint){
                            downloadAsDraft(total_size,fileSize,fileUrl,fileName,isprint);
                        }else{
                            downloadAsImage(total_size,fileSize,fileUrl,fileName,isprint);
                        }
                    }
                }).addSheetItem("打印", ActionSheetDialog.SheetItemColor.PrintTheme,new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                long total_size = getAvailableStorage();
                // Print always goes through the draft path and passes isprint unchanged, even when
                // it is null or false.
                downloadAsDraft(total_size,fileSize,fileUrl,fileName,isprint);
            }
        });
        if(tabList!=null){
            if(tabList.focus==4) {
               actionSheet.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                   @Override
                   public void onClick(int which) {
                       presenter.deleteWork(RecommendDesFragment.this.tabList);
                   }
               });
            }
        }

        actionSheet.show();
    }

    /**
     * Image path: skips a known extracted archive, then starts the download only if free space is
     * strictly larger than the file. It uses snackbar key 200 and leaves isDownloading untouched,
     * so back still works while it runs.
     */
    private void downloadAsImage(long availableSize, long fileSize,String url, String name, Boolean isprint){
        if (isAlreadyDownloaded(url, name)) { // 已下载文件
            return;
        }

        if (availableSize > fileSize) {
            showSnackBar(true);
            // Set before starting, so the first Aria events for this URL pass the key filter.
            downloadUrl = url;
            new DownloadProjectService().startDownload(getContext(),url,isprint,name,false);

            Map<String, String> params = new HashMap<>();
            params.put("wbId", tabList.wbId);
            // The download is reported to the server as soon as it starts, not when it finishes.
            presenter.reportDownload(params);
        } else {
            ToastUtils.showToast("存储空间不足，无法下载");
        }
    }

    private boolean isAlreadyDownloaded(String url, String fileName) {
        // Only a .zip URL with a non-empty name can match an existing folder.
        if (url.endsWith(".zip") && !fileName.isEmpty()) {
            // Folder name is the file name minus its first character, cut at the first dot. For
            // example, "xdraft.v2.zip" gives "draft"; saveDraft uses the same rule, so both look
            // at the same folder.
            String folderName = fileName.substring(1).split("\\.")[0];
            Logger2.d("文件夹：" + folderName);
            if (new File(PicApplication.getContext().getFilesDir() + File.separator + folderName).exists()) {
                ToastUtils.showToast("文件已下载，无需重复下载");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever the draft folder already exists, even if info.json cannot be read or
     * its editType matches neither editor, so downloadAsDraft never downloads it twice.
     */
    private boolean openDraftIfExists(String url, String fileName) {
        if (url.endsWith(".zip") && !fileName.isEmpty()) {
            String folderName = fileName.substring(1).split("\\.")[0];
            Logger2.d("文件夹：" + folderName);
            File file = new File(PicApplication.getContext().getFilesDir() + File.separator + folderName);
            if (file.exists()) {
                try {
                    ImageSaveFormatJson json = JsonUtils.readJsonFromFile(file.getAbsolutePath() + "/info.json");
                    // editType chooses the editor. customPrint opens EditImageNewActivity and
                    // photoPrint opens EditPhotoActivity, each given the path to info.json.
                    if (json.editType.equals("customPrint")) {
                        startActivity(new Intent(getContext(), EditImageNewActivity.class)
                                .putExtra("image_diy_photo_drafts", file.getAbsolutePath() + "/info.json")
                                .putExtra("image_diy_photo_sure", true));
                    } else if (json.editType.equals("photoPrint")) {
                        startActivity(new Intent(getContext(), EditPhotoActivity.class)
                                .putExtra("image_photo_drafts", file.getAbsolutePath() + "/info.json")
                                .putExtra("image_diy_photo_sure", true));
                    }
                    // Closes the image viewer after launching the editor.
                    imageWatcher.handleBackPressed();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only when an active network exists and it is Wi-Fi; no active network gives false.
     */
    public static boolean isWifi(Context mContext) {
        boolean isWifiConnect = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (null != activeNetInfo) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConnect = true;
            }
        }
        return isWifiConnect;
    }


    public static long getAvailableStorage() {
        //获取可用存储空间
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free bytes on the data partition. For example, 1,000,000 available blocks of 4096 bytes
        // give 4,096,000,000.
        return availableBlocks * blockSize;
    }


    /**
     * Draft path: opens an already extracted draft if there is one; otherwise starts the download
     * when space allows, using snackbar key 300.
     */
    private void downloadAsDraft(long availableSize,long fileSize,String url, String name, Boolean isprint){
        if (openDraftIfExists(url, name)) {
            return;
        }

        if (availableSize > fileSize) {
            showSnackBar(false);
            downloadUrl = url;
            // Set before starting, so back is blocked from the moment the draft download begins.
            isDownloading = true;
            new DownloadProjectService().startDownload(getContext(),url,isprint,name,true);

            Map<String, String> params = new HashMap<>();
            params.put("wbId", tabList.wbId);
            presenter.reportDownload(params);
        } else {
            ToastUtils.showToast("存储空间不足，无法下载");
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void saveDraft(String path,String filename,String format){
        Logger2.d("~~~savaDraft:"+path+",filepath:"+filename);
        // A null path does nothing. The file name must be non-null and non-empty, because it is
        // cut up below.
        if(path==null){
            return;
        }
        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        String folderName = filename.substring(1).split("\\.")[0];
        Logger2.d("~~~~~filename:" + folderName);
        String draftDir = PicApplication.getContext().getFilesDir() + File.separator + folderName;
        // Extraction runs in DraftExtractTask with the archive path and target folder; format is
        // the task's extend field passed in from onTaskComplete.
        new DraftExtractTask(this, format, draftDir, filename).execute(path, draftDir);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the bind from onCreateContentView, unregisters the Aria callbacks, and drops the
        // RxBus subscription, so no listener from this view outlives it.
        contentUnbinder.unbind();
        Aria.download(this).unRegister();
        if(bitmapSubscription!=null){
            bitmapSubscription.unsubscribe();
        }
    }


    /**
     * The value held in duration is the store key passed to show, and it matches initSnackBar's
     * put calls: 200 shows downloadSnackBar and 300 shows loadSnackBar. The bar stays up until a
     * download callback dismisses it.
     */
    public void showSnackBar(final boolean isDownloadBar){
        int duration = 200;
        if(isDownloadBar){
            duration = 200;
        }else{
            duration = 300;
        }
        snackBarManager.show(duration, SnackProgressBarManager.LENGTH_INDEFINITE);
    }

    public void initSnackBar(View content){
        snackBarManager = new SnackProgressBarManager(content)
                .setProgressBarColor(R.color.red) // progressbar color
                .setBackgroundColor(R.color.white) // background color
                .setTextSize(14) // text size in sp
                .setMessageTextColor(R.color.tv_color_name) // message text color
                .setActionTextColor(R.color.tv_color_name) // action text color
                .setProgressTextColor(R.color.tv_color_name) // progress value text color
                .setMessageMaxLines(2) // number of lines for message
                .setOnDisplayListener(new SnackProgressBarManager.OnDisplayListener() {
                    @Override
                    public void onShown(SnackProgressBar snackProgressBar, int onDisplayId) {

                    }

                    @Override
                    public void onDismissed(SnackProgressBar snackProgressBar, int onDisplayId) {

                    }
                });


        // The download bar lets the user touch and swipe it during a plain image download.
        downloadSnackBar = new SnackProgressBar(200, "文件下载中...")
                .setIsIndeterminate(false)
                .setProgressMax(100) // max progress
                .setSwipeToDismiss(true) // allow user to swipe away snackbar to cancel
                .setAllowUserInput(true) // allow user to touch snackbar while it is showing
                .setShowProgressPercentage(true); // is percentage displayed
        // The load bar blocks touches while a draft loads, but can still be swiped away.
        loadSnackBar = new SnackProgressBar(200, "文件加载中...")
                .setIsIndeterminate(false)
                .setProgressMax(100) // max progress
                .setSwipeToDismiss(true) // allow user to swipe away snackbar to cancel
                .setAllowUserInput(false) // user cannot touch snackbar while it is showing
                .setShowProgressPercentage(true);

        // Both bars are stored under fixed keys that showSnackBar selects by.
        snackBarManager.put(downloadSnackBar, 200);
        snackBarManager.put(loadSnackBar, 300);
    }

    public void initImageWatcher() {
        imageWatcher = ImageWatcherHelper.with(getActivity(), new SimpleLoader())
                .setTranslucentStatus(0)
                .setDefaultItemProvider(2)
                .setProjectProvider(new DefaultProjectProvider())
                .setOnPictureLongPressListener((view, uri, position, isProject) -> showActionSheet(uri, position, isProject))
                .setOnStateChangedListener(new ImageWatcherStateListener());
    }

    /**
     * Both callbacks are empty, so viewer state changes are not acted on here.
     */
    private static class ImageWatcherStateListener implements ImageWatcher.OnStateChangedListener {

        @Override
        public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView imageView, int position, Drawable drawable, int state) {
        }

        @Override
        public void onStateChangeReset() {
        }
    }


    /**
     * Progress percent is currentProgress * 100 / totalSize in long arithmetic. For example,
     * 512000 of 2048000 bytes gives 25. A zero file size would make this division throw.
     */
    @com.arialyy.annotations.Download.onTaskRunning
    public void onTaskRunning(DownloadTask task) {
        Logger2.d("downUrl:"+downloadUrl+"\n"+task.getDownloadEntity().getKey());
        // Events for any download other than the one in downloadUrl are ignored.
        if (!(downloadUrl != null && downloadUrl.equals(task.getDownloadEntity().getKey()))){
            return;
        }

        // The extend field equal to "true" keeps back blocked while this task runs; any other
        // value releases it.
        if ("true".equals(task.getExtendField())){
            isDownloading = true;
        }else {
            isDownloading = false;
        }

        long totalSize = task.getFileSize();
        long currentProgress = task.getCurrentProgress();
        int curSize = (int) (currentProgress*100/totalSize);
        Logger2.d("下载中,"+task.getKey()+","+task.getPercent()+","+curSize);
        if (snackBarManager!=null){
            snackBarManager.setProgress(curSize);
        }
        // At 100 percent the bar is pinned to 100 and closed here, before the completion event
        // arrives.
        if (curSize >= 100){
            if (snackBarManager!=null){
                snackBarManager.setProgress(100);
                snackBarManager.dismiss();
            }
        }
    }

    /**
     * Completion of the tracked download. A .zip is saved as a draft, and anything else is added
     * to the gallery. When the extend field is "true", the image also opens in UCrop, cropped
     * square to a PNG in the cache directory.
     */
    @com.arialyy.annotations.Download.onTaskComplete
    public void onTaskComplete(DownloadTask task) {
        if (!(downloadUrl != null && downloadUrl.equals(task.getDownloadEntity().getKey()))){
            return;
        }
        Logger2.d(task.getDownloadEntity().getFileName() + "，下载完成,"+task.getDownloadPath());

        if (snackBarManager!=null){
            snackBarManager.setProgress(100);
            snackBarManager.dismiss();
        }
        // Clears the back-press block before any follow-up work starts.
        isDownloading = false;
        String savePath = task.getDownloadPath();
        if (savePath != null && savePath.endsWith(".zip")){
            ToastUtils.showToast("成功保存于草稿箱");
            // For archives the extend field is passed on as the draft format.
            String format_ = task.getExtendField();
            saveDraft(savePath, task.getDownloadEntity().getFileName(), format_);
        }else {
            ToastUtils.showToast("图片已保存（"+task.getDownloadPath()+"）");
            BitmapToUriUtils.updataToGallery(getContext(), savePath, task.getDownloadEntity().getFileName());

            String temp_filename = task.getExtendField();
            if(temp_filename!=null&&temp_filename.equals("true")){
                // Closes the image viewer before the crop screen takes over.
                imageWatcher.handleBackPressed();
                UCrop uCrop = UCrop.of(Uri.fromFile(new File(savePath)), Uri.fromFile(new File(getContext().getCacheDir(), "PhotoCropImage.png")));
                // 设置图标为透明png
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setCompressionQuality(100);
                options.setShowCropFrame(false);
                options.setShowCropGrid(false);
                options.setHideBottomControls(true);
                options.setFreeStyleCropEnabled(false);
                options.setExtraCircleRectHeartLayer(0);
                //设置顶部工具栏颜色
                options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                //状态栏颜色
                options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                options.setExtraResultLayer(true);
                // Limits the decoded bitmap to 1080, with the crop locked to a 1:1 ratio below.
                options.setMaxBitmapSize(1080);
                options.setAllowedGestures(3, 3, 3);
                uCrop.withOptions(options);
                uCrop.withAspectRatio(1, 1);
                // isOpen stays true until a BitmapBean arrives on the bus.
                isOpen = true;
                uCrop.start((getActivity()));
                subscribeBitmapEvent();
            }
        }

    }
    public Subscription bitmapSubscription;
    private void subscribeBitmapEvent() {
            // Only one subscription is kept: the old one is dropped before subscribing again, and
            // onDestroyView drops the last one.
            if (bitmapSubscription != null) {
                bitmapSubscription.unsubscribe();
            }
            bitmapSubscription = RxBus
                    .getDefault()
                    .toObservable(BitmapBean.class)
                    .subscribe(bitmapBean -> isOpen = false);

    }


    @com.arialyy.annotations.Download.onTaskFail
    public void onTaskFail(DownloadTask task) {
        if (!(downloadUrl != null && downloadUrl.equals(task.getDownloadEntity().getKey()))){
            return;
        }

        Logger2.d(task.getDownloadEntity().getFileName() + "，下载失败");
        ToastUtils.showToast("文件下载失败");

        // Clears the back-press block so the user can leave after a failed download.
        isDownloading = false;

    }

    /**
     * Scrolls so the target item lines up with the start of the list rather than just coming into
     * view.
     */
    public class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }


    }

    @Override
    public boolean onBackPressed() {
        // The viewer is asked to close before the download check, so a back press during a
        // download may still close an open viewer while the screen stays.
        boolean watcherHandled = imageWatcher.handleBackPressed();
        Logger2.d("~~~onBackPressed,isPrintToBack:"+isDownloading+",iwHelper.handleBackPressed():"+watcherHandled);
        if (isDownloading){
            return true;
        }
        if(watcherHandled){
            return true;
        }else{
            return super.onBackPressed();
        }
    }

    /**
     * Returns the possibly changed tabList, the finish flag and the caller's row position, then
     * closes the activity. tabList must be non-null here.
     */
    private void finishWithResult(boolean isFinish) {
        Logger2.d("~~~tabLists:"+tabList.toString());
        getActivity().setResult(Activity.RESULT_OK, new Intent()
                .putExtra("key_fragemnt_result", tabList)
                .putExtra("key_fragemnt_result_finish", isFinish)
                .putExtra("key_fragemnt_result_to_position", tabListPosition));
        getActivity().finish();
    }

}
