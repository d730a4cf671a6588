/*
 * Shows one paged feed of community posts and handles taps on its items. The type argument chooses
 * the query: recommended, latest, followed, a saved-collection group or a search. initContentView
 * reads the arguments and asks CommunityPresenter for page 1. The presenter answers through the
 * CommunityView callbacks, which append pages, switch the multi-state views and settle optimistic
 * like, follow and favourite values held in recommendList. Tapping a picture opens an ImageWatcher
 * whose sheet downloads images or zipped projects through Aria. The @Download callbacks, filtered
 * by downloadKey, either unzip a draft into the drafts database or crop the image and open the
 * photo editor.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import com.valvotra.app.common.utils.tool.Logger2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.ui.view.imagewatcher.DefaultProjectProvider;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcher;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcherHelper;
import com.valvotra.app.common.ui.view.imagewatcher.SimpleLoader;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FavoriteGroupList;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.RecommendPicList;
import com.valvotra.app.smartprint.model.template.RecommendTabData;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.bind.OnLoadListener;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.DownloadProjectService;
import com.valvotra.app.smartprint.mvp.ui.community.adapter.RecommendTabAdapter;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.CommunityContract;
import com.valvotra.app.smartprint.mvp.ui.community.presenter.CommunityPresenter;
import com.valvotra.app.smartprint.mvp.ui.community.ReservedStub;
import com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultRecommendHandler;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditImageNewActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.presenter.VisibilityState;
import com.valvotra.app.smartprint.mvp.ui.homepage.fragment.UserInfoFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.utils.JsonUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.utils.ZipUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;
import com.valvotra.app.smartprint.view.dialog.ActionSheetDialog;
import com.valvotra.app.smartprint.view.dialog.AddFavoriteDialog;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;
import com.yalantis.ucrop.BitmapBean;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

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
import rx.Observer;
import rx.Subscriber;

public class RecommendTabFragment extends BaseMultiStateFragment implements CommunityContract.CommunityView {

    @BindView(R.id.rlv_recommend)
    RecyclerView rlvRecommend;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    Unbinder unbinder;
    /**
     * Backing list shared with the adapter. Pages are appended here, and the optimistic isLike,
     * focus and isfavorite values are written here before the adapter is notified.
     */
    private ArrayList<RecommendTabList> recommendList;
    private CommunityPresenter presenter;
    private RecommendTabAdapter<RecommendTabList> adapter;
    private AddFavoriteDialog favoriteDialog;
    private ImageWatcherHelper iwHelper;
    private String communityType;
    /**
     * Optional host listener; it is null-checked at every use.
     */
    private OnLoadStateListener loadStateListener;
    private TextView tvError;
    private TextView emptyText;
    private ImageView emptyImage;

    /**
     * Page index sent to the server, starting at 1. refreshData resets it to 1, and the adapter's
     * load-more listener increments it before each further request.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Index in recommendList of the post whose picture was last opened, set in onPicClick, and -1
     * until then. showDownloadSheet and the download starters read that post's files and wbId
     * through it.
     */
    private int clickPosition = -1;
    private Subscription bitmapSubscription;
    private Subscription focusSubscription;
    private String communityGroupId;
    /**
     * Key of the download this fragment started. The Aria callbacks ignore tasks whose entity key
     * differs, so other downloads never move this fragment's snack bar.
     */
    private String downloadKey = "";
    /**
     * True while a download started from the print item is running. onBackPressed swallows back
     * presses while it is set, and the fail and complete callbacks clear it.
     */
    private boolean printToBack = false;
    /**
     * Set just before UCrop starts in onTaskComplete. subscribeCropResult uses a crop result only
     * while this is true, then clears it.
     */
    private boolean isOpen = false;
    /**
     * True from a fling's settling state until the list goes idle, or until one visibility event
     * has been posted for that fling.
     */
    private boolean scrolling = false;
    private boolean searchNewest = false;
    private ProgressDialog progressDialog;
    private SnackProgressBarManager snackBarManager;
    private SnackProgressBar downloadSnackBar;
    private SnackProgressBar loadingSnackBar;

    /**
     * Stores false for the search-newest flag. initContentView reads the three argument keys back.
     */
    public static RecommendTabFragment newInstance(String comminityType, String groupId) {
        RecommendTabFragment fragment = new RecommendTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_community_type", comminityType);
        bundle.putString("key_community_type_id", groupId);
        bundle.putBoolean("key_community_type_is_search_newest", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static RecommendTabFragment newInstance(String comminityType, String groupId, boolean isSearchNewest) {
        RecommendTabFragment fragment = new RecommendTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_community_type", comminityType);
        bundle.putString("key_community_type_id", groupId);
        bundle.putBoolean("key_community_type_is_search_newest", isSearchNewest);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInflateExtraView(LayoutInflater inflater) {
        super.onInflateExtraView(inflater);

        // The empty and error views are built here. initContentView later changes emptyText and
        // emptyImage for the collection and search types, so this must have run before it.
        View emptyView = inflater.inflate(R.layout.activity_empty_diy, null);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        emptyImage.setImageResource(R.drawable.ic_empty);
        Button reloadButton = emptyView.findViewById(R.id.reload);
        // The layout's reload button is hidden. Tapping the text line shows loading and refreshes
        // from page 1 instead.
        reloadButton.setVisibility(View.GONE);
        emptyText.setText("无更多内容");
        {
            //添加emptyView
            emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendTabFragment.this.showLoading();
                    refreshData();
                }
            });
            multiStateLayout.setViewForState(emptyView, 3);
        }

        // 加载错误提示的View
        {
            View v = inflater.inflate(R.layout.activity_error_diy, null);
            tvError = v.findViewById(R.id.tv_error);
            ImageView imageView = v.findViewById(R.id.iv_error);
            imageView.setImageResource(R.drawable.ic_error_state);
            Button button = v.findViewById(R.id.reload);
            tvError.setText("错误");
            // As in the empty view, the text line is what retries. onError later replaces this
            // text with the server message.
            tvError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendTabFragment.this.showLoading();
                    RecommendTabFragment.this.refreshData();
                }
            });
            multiStateLayout.setViewForState(v, 2);
        }
    }

    @NonNull
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_recommend_tab, null);
        // Binds the @BindView fields to this view; onDestroyView releases the Unbinder.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void initContentView(View view) {

        showLoading();
        // Reads back the three values newInstance stored.
        communityType = getArguments().getString("key_community_type");
        communityGroupId = getArguments().getString("key_community_type_id");
        searchNewest = getArguments().getBoolean("key_community_type_is_search_newest");

        Logger2.d("showType：" + communityType + ",gId:" + communityGroupId);
        // A collection list cannot be pulled to refresh, and it shows its own empty picture and
        // text.
        if (communityType.equals("key_community_type_me")) {
            srlRefresh.setEnabled(false);
            emptyImage.setImageResource(R.drawable.ic_nocollect);
            emptyText.setText("暂无收藏");
        }
        if (communityType != null) {
            if (communityType.equals("key_community_type_search")) {
                emptyText.setText("没有搜索到相关内容");
                emptyImage.setImageResource(R.drawable.ic_nosearch);
            }
        }
        initImageWatcher();
        // Registers this fragment's @Download methods with Aria; the unRegister in onDestroyView
        // pairs with it.
        Aria.download(this).register();
        subscribeFocusEvent();

        int mSwipeStart = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_layout_offset_start);
        int mSwipeEnd = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_layout_offset_end);

        srlRefresh.setProgressViewOffset(true, mSwipeStart, mSwipeEnd);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                Logger2.e("下拉刷新的,请求数据");
            }
        });
        ((SimpleItemAnimator) rlvRecommend.getItemAnimator()).setSupportsChangeAnimations(false);
        rlvRecommend.setLayoutManager(new LinearLayoutManager(getContext()));
        if (communityType.equals("key_community_type_me")) {
            rlvRecommend.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 0, 0, 10));
        } else {
            rlvRecommend.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 10, 0, 0));
        }
        recommendList = new ArrayList<>();
        // The presenter delivers its results to this view, so it is created before the first
        // requestPage.
        presenter = new CommunityPresenter(getContext(), this);
        pageNo = 1;
        requestPage();
        // Posts at most one VisibilityState per fling: false when content moves up (dy > 0), true
        // when it moves down. It then clears scrolling so the rest of the fling posts nothing.
        // Slow drags never reach the settling state, so they post nothing.
        rlvRecommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING)
                    scrolling = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    scrolling = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0 && scrolling) {
                    RxBus.getInstance().post(new VisibilityState(false));
                    scrolling = false;
                }

                if (dy < 0 && scrolling) {
                    RxBus.getInstance().post(new VisibilityState(true));
                    scrolling = false;
                }
            }
        });
    }

    public void refreshData() {
        Logger2.d("刷新数据了," + communityType);
        // Resets the adapter's load state, then restarts paging at page 1 with an emptied list.
        // onRecommendLoaded appends to recommendList, so clearing it first keeps old items out of
        // the new result.
        if (adapter != null)
            adapter.onFinishLoad();
        pageNo = 1;
        if (recommendList != null)
            recommendList.clear();
        requestPage();
    }

    private void requestPage() {
        // Builds the query for the current pageNo and type. Paging values go as strings, so page 3
        // sends pageNo "3" and pageSize "20". The comm check sits outside the if-else chain below,
        // but the type strings all differ, so at most one branch adds parameters.
        Map<String, Object> params = new HashMap<>();
        Logger2.e("refreshData:" + pageNo + "," + communityType);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        // Analytics map. Only the comm, newest and followed types put a type in it, so collection
        // and search refreshes are counted with an empty map.
        HashMap<String, String> recommendStat = new HashMap<>();

        if (communityType.equals("key_community_type_comm")) {
            params.put("type", "recommend");
            params.put("tagName", communityGroupId);
            recommendStat.put("type", "recommend");

        }
        if (communityType.equals("key_community_type_newest")) {
            params.put("type", "latest");
            recommendStat.put("type", "latest");

        } else if (communityType.equals("key_community_type_fous")) {
            params.put("type", "follow");
            recommendStat.put("type", "focus");

        } else if (communityType.equals("key_community_type_me")) {
            params.put("checkedUid", UserPrefs.getUserId(getContext()));
            params.put("cgId", communityGroupId);

        } else if (communityType.equals("key_community_type_search")) {
            if (searchNewest)
                params.put("type", "latest");
            else
                params.put("type", "recommend");
            params.put("searchParam", communityGroupId);

        }
        UMengCountUtils.complexUCount("refreshCount",recommendStat);
        // Results come back through onRecommendLoaded, onRefreshComplete or onError.
        presenter.submitRecommendTab(params, communityType);
    }

    private void subscribeFocusEvent() {
        // Any ReservedStub posted on RxBus reloads the followed and newest feeds from page 1;
        // other types ignore it. onDestroyView cancels this subscription.
        focusSubscription = RxBus.getInstance().toObservable(ReservedStub.class).subscribe(new Subscriber<ReservedStub>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ReservedStub commentData) {
                if (communityType.equals("key_community_type_fous") || communityType.equals("key_community_type_newest")) {
                    refreshData();
                }
            }
        });
    }

    /**
     * 显示图片浏览器
     */
    void showImageWatcher(int position, ImageView image, List<RecommendPicList> dataList) {

        // Every picture gets a fresh placeholder ImageView. The tapped view then replaces the
        // placeholder at position, so the watcher opens from a real view. The URI and project-flag
        // lists stay index-aligned with dataList. For example, 3 pictures with position 1 give
        // placeholders at 0 and 2 and the tapped view at 1.
        SparseArray<ImageView> views = new SparseArray<>();
        ArrayList<Boolean> isPojectList = new ArrayList<>();
        ArrayList<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            views.put(i, new ImageView(getContext()));
            uriList.add(Uri.parse(dataList.get(i).imageUrl));
            isPojectList.add(dataList.get(i).isIsproject());
        }
        views.put(position, image);

        iwHelper.setProjectList(isPojectList);
        iwHelper.show(image, views, uriList);
    }

    /**
     * Long-press style sheet for collection items: move to another group, or remove from this
     * collection.
     */
    private void showItemActionSheet(RecommendTabList item, int position) {
        new ActionSheetDialog(getContext()).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                .addSheetItem("移动至其他分组", ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Moving needs a group to move to, so it proceeds only when the parent
                        // reports more than one collection group. The cast requires this fragment
                        // to be hosted inside a UserInfoFragment. The current group id is passed
                        // from isfavorite.
                        if (((UserInfoFragment) RecommendTabFragment.this.getParentFragment()).getCollectionGroupCount() > 1) {
                            RecommendTabFragment.this.startActivity(new Intent(RecommendTabFragment.this.getContext(), ContentActivity.class).putExtra("key_fragment", 51).putExtra("key_community_move_group_wbid", item.wbId).putExtra("key_community_move_group_cgid", item.isfavorite + ""));
                        } else {
                            ToastUtils.showToast("没有更多可以移动到的分组，请先创建");
                        }
                    }
                })
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Removal from the collection sends type 2 with the group id held in
                        // isfavorite. The item is marked -1 and redrawn, and the request is sent.
                        // Removal from the list is posted to run after this handler, without
                        // waiting for the server.
                        Map<String, String> params = new HashMap<>();
                        params.put("wbId", item.wbId);
                        params.put("cgId", String.valueOf(item.isfavorite));
                        params.put("type", "2");
                        recommendList.get(position).isfavorite = -1;
                        adapter.notifyItemChanged(position);
                        presenter.submitReport(params, position, params.get("cgId"));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                recommendList.remove(position);
                                adapter.replaceList(recommendList, position);
                                if (recommendList.size() <= 0) {
                                    showEmpty();
                                }
                            }
                        });
                    }
                }).show();
    }

    @Override
    protected void onReload() {
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // A feed request still in flight would call back into the unbound views.
        presenter.destroy();
        // Stops Aria from delivering callbacks to this fragment once its views are gone.
        Aria.download(this).unRegister();
        // Both RxBus subscriptions call back into this fragment; cancelling them stops events
        // after the view is destroyed.
        if (bitmapSubscription != null) {
            bitmapSubscription.unsubscribe();
            bitmapSubscription = null;
        }
        if (focusSubscription != null) {
            focusSubscription.unsubscribe();
            focusSubscription = null;
        }

    }

    /**
     * 图片浏览器初始化与设置
     */
    public void initImageWatcher() {

        // Builds the image viewer once per content view. Tapping a picture's settings control
        // first recreates the snack-bar manager on the watcher view, which showSnackProgress
        // depends on. It then opens the download sheet for that picture.
        iwHelper = ImageWatcherHelper.with(getActivity(), new SimpleLoader())
                .setTranslucentStatus(0)
                .setDefaultItemProvider(2)
                .setProjectProvider(new DefaultProjectProvider())
                .setOnPictureLongPressListener(new ImageWatcher.OnPictureLongPressListener() {
                    @Override
                    public void onPictureLongPress(ImageView pictureImageView, Uri uri, int pos) {
                    }
                })
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView image, int pos, Uri uri, float animatedValue, int state) {
                    }

                    @Override
                    public void onStateChanged(ImageWatcher imageWatcher, int pos, Uri uri, int state) {
                        Logger2.d("onStateChanged：" + state);
                        if (state == 4 && snackBarManager != null)
                            snackBarManager.dismiss();
                    }

                    @Override
                    public void onItemSettingClickListener(ImageWatcher imageWatcher, int pos, Uri uri, int index, Boolean isProject) {
                        Logger2.d("点击了item [" + pos + "]" + uri + "，type:" + index + ",isProject:" + isProject);
                        initSnackProgressBars(imageWatcher);
                        showDownloadSheet(uri, pos, isProject);
                    }
                });

    }

    /**
     * Builds the sheet for one picture of the post at clickPosition. It offers save or download,
     * print, and delete for posts whose focus is 4.
     */
    private void showDownloadSheet(Uri uri, int pos, Boolean isProject) {
        // The defaults treat the picture as a plain image: its URI is the download path, with no
        // file name. For a project, the path switches to the picture's fileUrl and the name is
        // taken too. This makes the zip-based draft checks below apply.
        String downloadPath = uri.toString();
        String fileName = "";
        long fileSize = 0;
        String title = "下载";
        Logger2.d("cilckPosition:" + clickPosition + ",position:" + pos + "," + recommendList.get(clickPosition).getPicList().size() + "~~~~~~~~~~~" + recommendList.get(clickPosition).getPicList());
        if (clickPosition != -1) {
            // The string size is parsed to bytes. It is used both for the free-space check and for
            // the size shown in the confirm dialogs.
            fileSize = Long.parseLong(recommendList.get(clickPosition).getPicList().get(pos).size);
        }
        // A null isProject counts as a plain image.
        if (isProject != null && isProject) {
            title = "保存至草稿箱";
            if (clickPosition != -1) {
                List<RecommendPicList> picList = recommendList.get(clickPosition).getPicList();
                downloadPath = picList.get(pos).fileUrl;
                fileSize = Long.parseLong(picList.get(pos).size);
                if (picList.get(pos).fileType.startsWith("p")) {
                } else if (picList.get(pos).fileType.startsWith("d")) {
                }
                fileName = picList.get(pos).name;
            }
        }

        Logger2.d("downurl:" + downloadPath + ",isProject:" + isProject + ",cilckPosition:" + clickPosition + ",fileName：" + fileName + ",filesize：" + fileSize);
        // Final copies for the anonymous listeners below.
        final String finalDownloadPath = downloadPath;
        final String finalFileName = fileName;
        final long finalFileSize = fileSize;
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
        ActionSheetDialog sheetDialog = actionSheetDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                .addSheetItem(title, ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
                    // Save flow: a draft folder that already exists stops here with a toast. On
                    // Wi-Fi the download starts at once; on any other connection, or none, the
                    // user first confirms the formatted size.
                    @Override
                    public void onClick(int which) {
                        long availableInternalMemorySize = getAvailableInternalMemory();
                        Logger2.d("availableInternalMemorySize:" + availableInternalMemorySize + ",filesize：" + finalFileSize);
                        boolean isExisted = isAlreadyDownloaded(finalDownloadPath, finalFileName);
                        if (!isExisted) {
                            if (isWifi(getContext())) {
                                startDraftDownload(availableInternalMemorySize, finalFileSize, finalDownloadPath, finalFileName, isProject);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                        .setMessage("文件大小" + (formatFileSize(finalFileSize)) + ",是否下载")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startDraftDownload(availableInternalMemorySize, finalFileSize, finalDownloadPath, finalFileName, isProject);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                            }
                        }
                    }
                });
        sheetDialog.addSheetItem("打印", ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                long availableInternalMemorySize = getAvailableInternalMemory();
                Logger2.d("~~availableInternalMemorySize:" + availableInternalMemorySize + ",filesize：" + finalFileSize);
                boolean isOpen = openExistingDraft(finalDownloadPath, finalFileName);
                if (!isOpen) {
                    if (isWifi(getContext())) {
                        startPrintDownload(availableInternalMemorySize, finalFileSize, finalDownloadPath, finalFileName, isProject);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                                .setMessage("文件大小" + (formatFileSize(finalFileSize)) + ",是否加载后进行打印")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startPrintDownload(availableInternalMemorySize, finalFileSize, finalDownloadPath, finalFileName, isProject);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
            }
        });

        // Confirming removes the whole post by its wbId, drops it from the list at clickPosition,
        // shows the empty state if nothing is left, and closes the viewer.
        if (recommendList.get(clickPosition) != null && recommendList.get(clickPosition).focus == 4) {
            actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Logger2.d("删除了");
                    android.app.AlertDialog deleteDialog = new android.app.AlertDialog.Builder(getContext())
                            .setMessage("与这张照片同时发布的一组照片都会被删除")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("全部删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("wbId", recommendList.get(clickPosition).wbId);
                                    presenter.submitTop(params, clickPosition + 1);
                                    recommendList.remove(clickPosition);
                                    adapter.replaceList(recommendList, clickPosition);
                                    if (recommendList.size() <= 0) {
                                        showEmpty();
                                    }
                                    iwHelper.handleBackPressed();

                                }
                            }).create();
                    deleteDialog.show();
                }
            });
        }

        actionSheetDialog.show();
    }

    /**
     * True only when an active network exists and is Wi-Fi. With no active network it returns
     * false, which sends the callers to the size-confirm dialog.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Re-checks for a draft, since the confirm dialog can delay this call. The download runs only
     * if free internal storage exceeds the file size; 400 MB free and a 500 MB file give the
     * storage toast. It then shows the loading bar, records downloadKey, sets printToBack, starts
     * with the print argument true, and reports the post's wbId through submitUnfollow.
     */
    private void startPrintDownload(long availableInternalMemorySize, long finalFileSize, String downloadPath, String fileName, Boolean isProject) {
        boolean isOpen = openExistingDraft(downloadPath, fileName);
        if (!isOpen) {
            if (availableInternalMemorySize > finalFileSize) {
                showSnackProgress(false);
                downloadKey = downloadPath;
                printToBack = true;
                new DownloadProjectService().startDownload(getContext(), downloadPath, isProject, fileName, true);
                Map<String, String> params = new HashMap<>();
                params.put("wbId", recommendList.get(clickPosition).wbId);
                presenter.submitUnfollow(params);
            } else {
                ToastUtils.showToast("存储空间不足，无法下载");
            }
        }
    }

    /**
     * Only a .zip path with a non-empty name can match a draft. The folder name drops the name's
     * first character and stops at the first dot, so "dabc.zip" gives folder abc under the app's
     * files dir. If that folder exists, info.json's editType picks the editor: customPrint or
     * photoPrint. Any other type opens nothing, but the viewer still closes and true is returned.
     * A read failure returns false, so the caller downloads again.
     */
    private boolean openExistingDraft(String downloadPath, String fileName) {
        if (downloadPath.endsWith(".zip") && !fileName.isEmpty()) {
            String zipName = fileName.substring(1);
            String fileFolder = zipName.split("\\.")[0];
            Logger2.d("文件夹：" + fileFolder);
            File file = new File(PicApplication.getContext().getFilesDir() + File.separator + fileFolder);
            boolean exists = file.exists();
            if (exists) {
                try {
                    ImageSaveFormatJson json = JsonUtils.readJsonFromFile(file.getAbsolutePath() + "/info.json");
                    if (json.editType.equals("customPrint")) {
                        startActivity(new Intent(getContext(), EditImageNewActivity.class).putExtra("image_diy_photo_drafts", file.getAbsolutePath() + "/info.json").putExtra("image_diy_photo_sure", true));
                    } else if (json.editType.equals("photoPrint")) {
                        startActivity(new Intent(getContext(), EditPhotoActivity.class).putExtra("image_photo_drafts", file.getAbsolutePath() + "/info.json").putExtra("image_diy_photo_sure", true));
                    }
                    iwHelper.handleBackPressed();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Same as startPrintDownload without the open-draft step. It re-checks isAlreadyDownloaded,
     * shows the download bar, leaves printToBack untouched and passes false as the print argument.
     */
    private void startDraftDownload(long availableInternalMemorySize, long finalFileSize, String downloadPath, String fileName, Boolean isProject) {
        boolean alreadyDownloaded = isAlreadyDownloaded(downloadPath, fileName);
        if (!alreadyDownloaded) {
            if (availableInternalMemorySize > finalFileSize) {
                showSnackProgress(true);
                downloadKey = downloadPath;
                new DownloadProjectService().startDownload(getContext(), downloadPath, isProject, fileName, false);
                Map<String, String> params = new HashMap<>();
                params.put("wbId", recommendList.get(clickPosition).wbId);
                presenter.submitUnfollow(params);
            } else {
                ToastUtils.showToast("存储空间不足，无法下载");
            }
        }
    }

    /**
     * Uses the same folder naming as openExistingDraft but only tests existence, with a toast when
     * the draft is there. Non-zip paths and empty names return false, so plain images download
     * again each time.
     */
    private boolean isAlreadyDownloaded(String downloadPath, String fileName) {

        if (downloadPath.endsWith(".zip") && !fileName.isEmpty()) {
            String zipName = fileName.substring(1);
            String fileFolder = zipName.split("\\.")[0];
            Logger2.d("文件夹：" + fileFolder);
            File draftDir = new File(PicApplication.getContext().getFilesDir() + File.separator + fileFolder);
            boolean exists = draftDir.exists();
            if (exists) {
                ToastUtils.showToast("文件已下载，无需重复下载");
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Above 1 MiB, the size is megabytes rounded half-up to two places and printed as a float, so
     * 1572864 gives 1.5M. Otherwise it is whole kilobytes rounded down: 1536 gives 1KB, anything
     * under 1024 gives 0KB, and exactly 1048576 gives 1024KB.
     */
    public String formatFileSize(long fileS) {
        Logger2.d("bytes:" + fileS);
        if (fileS > 1024 * 1024) {
            BigDecimal fileSize = new BigDecimal(fileS);
            BigDecimal baseMBSize = new BigDecimal(1024 * 1024);
            return fileSize.divide(baseMBSize, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "M";
        } else {
            return (fileS / 1024) + "KB";
        }
    }

    /**
     * While a print download runs, every back press is swallowed. Otherwise the image viewer
     * closes first if it is open, and only then does the base class handle it.
     */
    @Override
    public boolean onBackPressed() {
        Logger2.d("~~~onBackPressed,isPrintToBack:" + printToBack);
        return printToBack ? true : iwHelper.handleBackPressed() || super.onBackPressed();
    }

    /**
     * Rebuilt each time the viewer's settings control is tapped, so the bars attach to that
     * watcher view. The display listener only logs.
     */
    public void initSnackProgressBars(View parent) {

        snackBarManager = new SnackProgressBarManager(parent)
                .setProgressBarColor(R.color.red)
                .setBackgroundColor(R.color.white)
                .setTextSize(14)
                .setMessageTextColor(R.color.tv_color_name)
                .setActionTextColor(R.color.tv_color_name)
                .setProgressTextColor(R.color.tv_color_name)
                .setMessageMaxLines(2)
                .setOnDisplayListener(new SnackProgressBarManager.OnDisplayListener() {
                    @Override
                    public void onShown(SnackProgressBar snackProgressBar, int onDisplayId) {
                        Bundle bundle = snackProgressBar.getBundle();
                        Logger2.d("setOnDisplayListener,onShown" + onDisplayId);
                        if (bundle != null) {
                            String message = "Showing queue " + bundle.getInt("queue") + "!";
                        }
                    }

                    @Override
                    public void onDismissed(SnackProgressBar snackProgressBar, int onDisplayId) {
                        Bundle bundle = snackProgressBar.getBundle();
                        Logger2.d("setOnDisplayListener,onDismissed" + onDisplayId);
                        if (bundle != null) {
                            String message = "Dismissing queue " + bundle.getInt("queue") + "!";
                        }
                    }
                });

        downloadSnackBar = new SnackProgressBar(200, "文件下载中...")
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setSwipeToDismiss(true)
                .setAllowUserInput(true)
                .setShowProgressPercentage(true);


        loadingSnackBar = new SnackProgressBar(200, "文件加载中...")
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setSwipeToDismiss(true)
                .setAllowUserInput(false)
                .setShowProgressPercentage(true);

        // Registered under 200 and 300. showSnackProgress picks the download bar for the save flow
        // and the loading bar for the print flow.
        snackBarManager.put(downloadSnackBar, 200);
        snackBarManager.put(loadingSnackBar, 300);
    }

    public void showSnackProgress(boolean isDownload) {
        // Requires initSnackProgressBars to have run, since snackBarManager is used without a null
        // check.
        int type = isDownload ? 200 : 300;
        snackBarManager.show(type, -2);
    }

    /**
     * Request code 111 comes from onTabLikeClick. The returned focus is copied onto every post
     * whose id equals checkedId, because one author can own several posts, and then the whole list
     * is redrawn. Missing extras or an empty list change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("onActivityResult:" + requestCode + "," + resultCode + "," + data);
        if (requestCode == 111 && data != null) {
            String checkedId = data.getStringExtra("checkedId");
            String focus = data.getStringExtra("focus");
            Logger2.d("checkedId:" + checkedId + ",focus:" + focus);
            if (recommendList != null && recommendList.size() > 0 && focus != null && checkedId != null) {
                for (int i = 0; i < recommendList.size(); i++) {
                    if (recommendList.get(i).id != null && recommendList.get(i).id.equals(checkedId)) {
                        recommendList.get(i).focus = Integer.parseInt(focus);
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Lets a host learn each load outcome. onRecommendLoaded and onRefreshComplete report success;
     * onError reports failure.
     */
    public interface OnLoadStateListener {

        void onLoadSucceeded();

        void onLoadFailed();
    }

    public void setLoadStateListener(OnLoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    /**
     * Appends the page to recommendList. The first delivery creates the adapter on that list.
     * Later page-1 results reset the adapter with the new items, and other pages are added to it.
     * A page marked last ends paging; otherwise the adapter is re-armed with a load-more listener.
     * Item listeners are installed again after every page.
     */
    @Override
    public void onRecommendLoaded(RecommendTabData communityData, List<RecommendTabList> recommendTabLists) {

        showContent();
        if (communityType.equals("key_community_type_search"))
            UMengCountUtils.simpleUCount("searchCount");
        if (loadStateListener != null)
            loadStateListener.onLoadSucceeded();
        if (srlRefresh != null)
            srlRefresh.setRefreshing(false);
        recommendList.addAll(recommendTabLists);
        Logger2.d("onRefresh:" + recommendList.size() + "," + adapter + "," + rlvRecommend + "," + recommendTabLists.toString());
        // The empty state shows only when the list is still empty after appending.
        if (recommendList.size() <= 0)
            showEmpty();
        if (adapter == null) {
            adapter = new RecommendTabAdapter<>(getContext(), recommendList,communityType);
            rlvRecommend.setAdapter(adapter);

        } else if (pageNo == 1) {
            adapter.reset(recommendTabLists);
            if (rlvRecommend.getAdapter() == null) {
                rlvRecommend.setAdapter(adapter);
            }
        } else
            adapter.addAll(recommendTabLists);

        if (communityData.last || srlRefresh.isRefreshing()) {
            adapter.onCompleted();
        } else {
            adapter.onFinishLoad();
            setupLoadMore(communityData);
        }
        setAdapterListeners();
    }

    /**
     * Each load-more trigger advances pageNo and requests that page; the data argument is not
     * read.
     */
    private void setupLoadMore(RecommendTabData data) {
        adapter.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                pageNo++;
                RecommendTabFragment.this.requestPage();
            }
        });
    }

    /**
     * With items already shown, or past page 1, the error is only toasted and the list stays. On
     * an empty first page, the error view is shown with the message.
     */
    @Override
    public void onError(String error) {
        if (loadStateListener != null)
            loadStateListener.onLoadFailed();
        if (srlRefresh != null)
            srlRefresh.setRefreshing(false);
        Logger2.d("onError:" + error);
        if (recommendList.size() >0||pageNo>1) {
            ToastUtils.showToast("错误," + error);
        } else {
            showError2();
            if (tvError != null) {
                tvError.setText("错误," + error);
            }
        }
    }

    /**
     * After later pages, with items in the list, this only ends paging in the adapter. On the
     * first page or with an empty list, it shows the empty state.
     */
    @Override
    public void onRefreshComplete() {
        srlRefresh.setRefreshing(false);
        if (loadStateListener != null)
            loadStateListener.onLoadSucceeded();
        Logger2.d("onEmpty了");
        if (adapter != null && recommendList.size() > 0&&pageNo > 1) {
            adapter.onCompleted();
        } else {
            showEmpty();
        }
    }


    /**
     * isLike values used here and in onTabCollectAt: 1 liked, 0 not liked, -1 like pending, -2
     * unlike pending. Success sets 1 and adds one to lick. lick is never left below zero.
     */
    @Override
    public void onCollectSuccess(int position) {
        Logger2.d("点赞成功");
        if (recommendList != null && recommendList.size() > position) {
            recommendList.get(position).isLike = 1;
            recommendList.get(position).lick++;
            if (recommendList.get(position).lick < 0)
                recommendList.get(position).lick = 0;

            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The pending like returns to 0, lick is unchanged, and the message is toasted.
     */
    @Override
    public void onDeleteSuccess(int position, String message) {
        ToastUtils.showToast("点赞失败，" + message);
        Logger2.d("点赞失败," + message);
        if (recommendList != null && recommendList.size() > position) {
            recommendList.get(position).isLike = 0;
            if (recommendList.get(position).lick < 0)
                recommendList.get(position).lick = 0;

            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Unlike success sets 0 and takes one from lick, clamped at zero, so a count of 0 stays 0.
     */
    @Override
    public void onLikeSuccess(int position) {
        Logger2.d("取消点赞成功");
        if (recommendList != null && recommendList.size() > position) {
            recommendList.get(position).isLike = 0;
            recommendList.get(position).lick--;
            if (recommendList.get(position).lick < 0)
                recommendList.get(position).lick = 0;

            adapter.notifyItemChanged(position);
        }

    }

    /**
     * Puts the post back to liked after the pending unlike is reported as failed.
     */
    @Override
    public void onReportSuccess(int position, String message) {
        ToastUtils.showToast("取消点赞失败，" + message);
        Logger2.d("取消点赞失败," + message);
        if (recommendList != null && recommendList.size() > position) {
            recommendList.get(position).isLike = 1;
            if (recommendList.get(position).lick < 0)
                recommendList.get(position).lick = 0;

            adapter.notifyItemChanged(position);
        }

    }

    /**
     * Applies followStatus 1 or 3 to every post by that uid, since the author may appear anywhere
     * in the list; position is not used. Other statuses change nothing but still redraw.
     */
    @Override
    public void onFocusStatus(FocusStatusData focusStatusData, int position) {
        Logger2.d("关注成功");
        if (focusStatusData.followStatus == 1)
            for (int i = 0; i < recommendList.size(); i++) {
                if (focusStatusData.uid != null && recommendList.get(i).id.equals(focusStatusData.uid)) {
                    recommendList.get(i).focus = 1;
                }
            }
        else if (focusStatusData.followStatus == 3)
            for (int i = 0; i < recommendList.size(); i++) {
                if (focusStatusData.uid != null && recommendList.get(i).id.equals(focusStatusData.uid)) {
                    recommendList.get(i).focus = 3;
                }
            }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts by checkedId go back to focus 2, the state from which onTabCommentClick calls
     * submitLike. The size check against position only guards the whole update.
     */
    @Override
    public void showActionResult(int position, String message, String checkedId) {
        ToastUtils.showToast("关注失败，" + message);
        Logger2.d("关注失败，" + message);
        if (recommendList != null && recommendList.size() > position) {
            for (int i = 0; i < recommendList.size(); i++) {
                if (checkedId != null && recommendList.get(i).id.equals(checkedId)) {
                    recommendList.get(i).focus = 2;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts by checkedId become focus 2.
     */
    @Override
    public void onShareSuccess(int positon, String checkedId) {
        Logger2.d("取消关注成功," + positon);
        if (recommendList != null && recommendList.size() > positon) {
            for (int i = 0; i < recommendList.size(); i++) {
                if (checkedId != null && recommendList.get(i).id.equals(checkedId)) {
                    recommendList.get(i).focus = 2;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts by checkedId go back to focus 1.
     */
    @Override
    public void showActionError(int position, String message, String checkedId) {
        ToastUtils.showToast("取消关注失败，" + message);
        Logger2.d("取消关注失败，" + message + "," + position);
        if (recommendList != null && recommendList.size() > position) {
            for (int i = 0; i < recommendList.size(); i++) {
                if (checkedId != null && recommendList.get(i).id.equals(checkedId)) {
                    recommendList.get(i).focus = 1;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the dialog that onTabLikeAt created and showed before asking for groups. Adding a
     * group is allowed while fewer than 9 exist. Choosing a group marks the post 0 (add pending),
     * closes the dialog and sends type 1 with the group id. onCommentSuccess or onTopSuccess
     * settles it.
     */
    @Override
    public void onFavoriteGroupsLoaded(final List<FavoriteGroupList> groups, final int position) {

        favoriteDialog.setData(groups);
        favoriteDialog.setOnFavoriteGroupClickListener(new AddFavoriteDialog.OnFavoriteGroupClickListener() {
            @Override
            public void onAddFavoriteGroupClick() {
                if (groups != null && groups.size() < 9) {
                    startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 49));
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.string_froup_max));
                }
            }

            @Override
            public void onSelectFavoriteGroupClick(FavoriteGroupList group) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", UserPrefs.getUserId(getContext()));
                params.put("cgId", group.id);
                params.put("wbId", recommendList.get(position).wbId);
                params.put("type", "1");
                recommendList.get(position).isfavorite = 0;
                adapter.notifyItemChanged(position);
                Logger2.d("onSelectFavoriteGroupClick," + position + "~~" + group.id);
                if (favoriteDialog != null)
                    favoriteDialog.dismiss();
                presenter.submitShare(params, position, group.id);
            }
        });
    }

    /**
     * Only a toast; the group dialog already shown stays open.
     */
    @Override
    public void onBlockSuccess(int position, String message) {
        Logger2.d("获取收藏分组失败，" + message);
        ToastUtils.showToast("获取收藏分组失败，" + message);
    }

    /**
     * isfavorite values: -1 not saved, 0 add pending, 1 removal pending, any other value the id of
     * the saving group. Here the pending 0 becomes the group id, so cgId "42" stores 42, and
     * favorite rises by one. The 0 check ignores results that no longer match a pending add.
     */
    @Override
    public void onCommentSuccess(int position, String cgId) {
        Logger2.d("添加收藏成功," + position);
        if (recommendList != null && recommendList.size() > position && recommendList.get(position).isfavorite == 0) {
            recommendList.get(position).isfavorite = Long.parseLong(cgId);
            recommendList.get(position).favorite++;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * A pending add (0) reverts to -1, and the message is toasted.
     */
    @Override
    public void onTopSuccess(int position, String message) {
        ToastUtils.showToast("添加收藏失败，" + message);
        Logger2.d("添加收藏失败，" + message + "," + position);
        if (recommendList != null && recommendList.size() > position && recommendList.get(position).isfavorite == 0) {
            recommendList.get(position).isfavorite = -1;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * A pending removal (1) becomes -1, and favorite drops by one.
     */
    @Override
    public void onHideSuccess(int positon) {
        Logger2.d("取消收藏成功," + positon);
        if (recommendList != null && recommendList.size() > positon && recommendList.get(positon).isfavorite == 1) {
            recommendList.get(positon).isfavorite = -1;
            recommendList.get(positon).favorite--;
            adapter.notifyItemChanged(positon);
        }
    }

    /**
     * A pending removal (1) gets its group id back from cgId; a null cgId leaves it at 1.
     */
    @Override
    public void showSecondaryResult(int positon, String message, String cgId) {
        ToastUtils.showToast("取消收藏失败，" + message);
        Logger2.d("取消收藏失败，" + message + "," + positon + ",cgid:" + cgId);
        if (recommendList.size() > positon && recommendList.get(positon) != null && recommendList.get(positon).isfavorite == 1 && cgId != null) {
            recommendList.get(positon).isfavorite = Long.parseLong(cgId);
            adapter.notifyItemChanged(positon);
        }
    }

    /**
     * The item was already removed locally before the request; neither this nor the failure
     * callback changes the list.
     */
    @Override
    public void onRemoveSuccess(int position) {
        Logger2.d("删除条目成功");
        ToastUtils.showToast("删除成功");
    }

    @Override
    public void onTopSuccessFailure(int position, String message) {
        Logger2.d("删除条目失败，" + message);
        ToastUtils.showToast("删除失败");
    }

    /**
     * Replaces the adapter's item handler. Each override calls the DefaultRecommendHandler version
     * first, then works on recommendList by position.
     */
    private void setAdapterListeners() {
        adapter.setItemListener(new DefaultRecommendHandler() {
            // Opens a ContentActivity for the post's author id with request code 111;
            // onActivityResult applies the returned focus.
            @Override
            public void onTabLikeClick(RecommendTabList bean) {
                super.onTabLikeClick(bean);
                String checkedId = bean.id;

                startActivityForResult(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 34).putExtra("key_user_home_fragment_checkedid", checkedId), 111);
            }

            @Override
            public void onPicClick(View view, RecommendPicList picData, int picInnerPosition, List<RecommendPicList> picList, int index) {
                super.onPicClick(view, picData, picInnerPosition, picList, index);
                Logger2.d("点击了：" + picInnerPosition + "," + index);
                // Remembers which post the viewer belongs to before opening it. It then reports
                // that post's wbId through submitFollow when the index is in range.
                clickPosition = index;
                RecommendTabFragment.this.showImageWatcher(picInnerPosition, (ImageView) view, picList);
                Map<String, String> record = new HashMap<>();
                if (recommendList != null && recommendList.size() > clickPosition) {
                    record.put("wbId", recommendList.get(clickPosition).wbId);
                    presenter.submitFollow(record);
                }
            }

            @Override
            public void onTabLikeAt(RecommendTabList item, int position) {
                super.onTabLikeAt(item, position);
                Map<String, String> params = new HashMap<>();
                params.put("uid", UserPrefs.getUserId(getContext()));
                Logger2.d("onFavoriteClick,isfavorite:" + recommendList.get(position).isfavorite + ",position:" + position);

                // 0 and 1 mean a request is pending, so the tap is ignored. A group id such as 42
                // sends removal type 2 with cgId "42" and marks the post 1. -1 opens the group
                // dialog and asks for groups through submitDelete, which answers in
                // onFavoriteGroupsLoaded or onBlockSuccess.
                if (item.isfavorite == 0 || item.isfavorite == 1) {
                } else if (item.isfavorite != -1) {
                    params.put("cgId", String.valueOf(item.isfavorite));
                    params.put("wbId", item.wbId);
                    params.put("type", "2");
                    recommendList.get(position).isfavorite = 1;
                    adapter.notifyItemChanged(position);
                    presenter.submitReport(params, position, params.get("cgId"));

                } else {
                    favoriteDialog = new AddFavoriteDialog(getContext());
                    favoriteDialog.show();
                    presenter.submitDelete(params, position);
                }
            }

            @Override
            public void onTabFollowAt(RecommendTabList item, int position) {
                super.onTabFollowAt(item, position);
                showItemActionSheet(item, position);
            }

            @Override
            public void onTabCollectAt(RecommendTabList item, int position) {
                super.onTabCollectAt(item, position);
                Map<String, String> params = new HashMap<>();
                params.put("uid", UserPrefs.getUserId(getContext()));
                params.put("wbId", item.wbId);
                // Taps while a like or unlike is pending are dropped. A liked post sends type 0
                // and goes to -2; any other state sends type 1 and goes to -1. The like callbacks
                // settle the final value.
                if (item.isLike == -2 || item.isLike == -1)
                    return;
                Logger2.d("onRefresh:" + recommendList.size() + "," + position);
                if (item.isLike == 1) {
                    params.put("type", "0");
                    recommendList.get(position).isLike = -2;
                    adapter.notifyItemChanged(position);

                    presenter.submitBlock(params, position);
                } else {
                    params.put("type", "1");
                    recommendList.get(position).isLike = -1;
                    adapter.notifyItemChanged(position);
                    presenter.submitCollect(params, position);

                }
            }

            @Override
            public void onTabCommentClick(RecommendTabList item, int position) {
                super.onTabCommentClick(item, position);
                Map<String, String> params = new HashMap<>();
                params.put("uid", UserPrefs.getUserId(getContext()));
                params.put("checkedUid", item.id);
                Logger2.d("bean.focus:" + item.focus);
                // Negative focus values mark a follow change in flight, so the tap is ignored.
                // From 2, every post by the author goes to -1 and submitLike is sent. From 1 or 3,
                // they go to -2 and submitComment is sent. Other values do nothing. The results
                // arrive in onFocusStatus, showActionResult, onShareSuccess or showActionError.
                if (item.focus == -1 || item.focus == -2 || item.focus == -3) {
                    return;
                }
                if (item.focus == 2) {

                    recommendList.get(position).focus = -1;
                    adapter.notifyItemChanged(position);
                    for (int i = 0; i < recommendList.size(); i++) {
                        String checkedId = recommendList.get(position).id;
                        if (recommendList.get(i).id.equals(checkedId)) {
                            recommendList.get(i).focus = -1;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    presenter.submitLike(params, position, item.id);
                } else if (item.focus == 1) {
                    recommendList.get(position).focus = -2;

                    adapter.notifyItemChanged(position);
                    presenter.submitComment(params, position, item.id);
                    for (int i = 0; i < recommendList.size(); i++) {
                        String checkedId = recommendList.get(position).id;
                        if (recommendList.get(i).id.equals(checkedId)) {
                            recommendList.get(i).focus = -2;
                        }
                    }
                    adapter.notifyDataSetChanged();

                } else if (item.focus == 3) {
                    recommendList.get(position).focus = -2;
                    adapter.notifyItemChanged(position);
                    for (int i = 0; i < recommendList.size(); i++) {
                        String checkedId = recommendList.get(position).id;
                        if (recommendList.get(i).id.equals(checkedId)) {
                            recommendList.get(i).focus = -2;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    presenter.submitComment(params, position, item.id);
                }
            }

            @Override
            public void onTabDeleteAt(RecommendTabList item, int position) {
                super.onTabDeleteAt(item, position);
                Logger2.d("删除的点击，" + item.content);
                // After confirmation, the wbId is sent through submitTop. The item is removed
                // locally on the next main-loop turn, without waiting for onRemoveSuccess or
                // onTopSuccessFailure.
                AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("是否删除此作品")
                        .setCancelable(true)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> params = new HashMap<>();
                                params.put("wbId", item.wbId);
                                presenter.submitTop(params, position);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recommendList.remove(position);
                                        adapter.replaceList(recommendList, position);
                                        if (recommendList.size() <= 0) {
                                            showEmpty();
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                deleteDialog.show();
            }
        });
    }

    @Download.onTaskFail
    public void onTaskFail(DownloadTask task) {
        // Only the download this fragment started is handled. Clearing printToBack lets back
        // presses through again.
        if (downloadKey != null && downloadKey.equals(task.getDownloadEntity().getKey())) {
            Logger2.d(task.getDownloadEntity().getFileName() + "，下载失败");
            ToastUtils.showToast("文件下载失败");
            printToBack = false;

        }
    }

    @Download.onTaskComplete
    public void onTaskComplete(DownloadTask task) {
        // A .zip result is unzipped into a draft by saveDraft, with the task's extend field as the
        // print flag. Any other file is an image: it is added to the gallery. When the extend
        // field is "true", the viewer closes and UCrop opens the image.
        if (downloadKey != null && downloadKey.equals(task.getDownloadEntity().getKey())) {
            Logger2.d(task.getDownloadEntity().getFileName() + "，下载完成," + task.getDownloadPath());
            if (snackBarManager != null) {
                snackBarManager.setProgress(100);
                snackBarManager.dismiss();
            }
            printToBack = false;
            String path = task.getDownloadPath();
            if (path != null && path.endsWith(".zip")) {
                ToastUtils.showToast("成功保存于草稿箱");
                String isToPrint = task.getExtendField();
                saveDraft(path, task.getDownloadEntity().getFileName(), isToPrint);
            } else {
                ToastUtils.showToast("图片已保存（" + task.getDownloadPath() + "）");
                BitmapToUriUtils.updataToGallery(getContext(), path, task.getDownloadEntity().getFileName());

                String isToPrint = task.getExtendField();
                if (isToPrint != null && (isToPrint.equals("true"))) {
                    iwHelper.handleBackPressed();
                    // Crops into PhotoCropImage.png in the cache dir, as PNG at quality 100. The
                    // ratio is fixed at 1:1, the bitmap size is capped at 1080, and the frame,
                    // grid and bottom controls are hidden.
                    UCrop uCrop = UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(getContext().getCacheDir(), "PhotoCropImage.png")));
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                    options.setCompressionQuality(100);
                    options.setShowCropFrame(false);
                    options.setShowCropGrid(false);
                    options.setHideBottomControls(true);
                    options.setFreeStyleCropEnabled(false);
                    options.setExtraCircleRectHeartLayer(0);
                    options.setToolbarColor(ActivityCompat.getColor(getContext(), R.color.colorPrimary));
                    options.setStatusBarColor(ActivityCompat.getColor(getContext(), R.color.colorPrimary));
                    options.setExtraResultLayer(true);
                    options.setMaxBitmapSize(1080);
                    options.setAllowedGestures(3, 3, 3);
                    uCrop.withOptions(options);
                    uCrop.withAspectRatio(1, 1);
                    // isOpen is set before the crop starts and the subscription is made right
                    // after. This lets the next BitmapBean go on to EditPhotoActivity.
                    isOpen = true;
                    uCrop.start(getActivity());
                    subscribeCropResult();
                }
            }
        }
    }

    /**
     * Unzips on a background thread into the app's files dir, in a folder named as in
     * openExistingDraft. The IOException is returned rather than thrown, so onPostExecute handles
     * it on the main thread. A spinner shows only for the print flow.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveDraft(String path, String filepath, String isToPrint) {
        Logger2.d("~~~savaDraft:" + path + ",filepath:" + filepath);
        if (path != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            String zipName = filepath.substring(1);
            String fileFolder = zipName.split("\\.")[0];
            Logger2.d("~~~~~filename:" + fileFolder);
            final String fileFolderDest = PicApplication.getContext().getFilesDir() + File.separator + fileFolder;
            AsyncTask<String, String, Exception> task = new AsyncTask<String, String, Exception>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (isToPrint != null && (isToPrint.equals("true"))) {
                        showProgress("请稍等..");
                    }
                }

                @Override
                protected Exception doInBackground(String... strings) {
                    Exception exception = null;
                    try {
                        ZipUtils.unzip(strings[0], strings[1]);
                    } catch (IOException e) {
                        exception = e;
                        e.printStackTrace();
                    }
                    return exception;
                }

                @Override
                protected void onPostExecute(Exception e) {
                    super.onPostExecute(e);
                    if (e == null) {
                        PrinterSQLiteManage sqLiteManage = PrinterSQLiteManage.getSQLiteManage();
                        // A zero result means no record exists for this info.json. A new draft is
                        // then inserted, numbered from the last id plus one (last id 7 gives 8),
                        // with type 1 for names starting d and 0 for p. Other first letters insert
                        // nothing. A non-zero result updates the existing record instead.
                        long l = sqLiteManage.queryDraftsTime(fileFolderDest + "/info.json");
                        Logger2.d("~~~l:" + l + "," + fileFolderDest + "/info.json");
                        if (l != 0) {
                            sqLiteManage.updateDraftsAll(l, fileFolderDest + "/thumbnail.jpg", fileFolderDest + "/info.json");
                        } else {
                            int num = sqLiteManage.queryDraftsLastId();
                            if (filepath.startsWith("d")) {
                                sqLiteManage.insertDraftsData("自定义打印" + (num + 1), fileFolderDest + "/thumbnail.jpg", fileFolderDest + "/info.json", 1, System.currentTimeMillis());
                            } else if (filepath.startsWith("p")) {
                                sqLiteManage.insertDraftsData("照片打印" + (num + 1), fileFolderDest + "/thumbnail.jpg", fileFolderDest + "/info.json", 0, System.currentTimeMillis());
                            }
                        }
                        // The zip is then deleted by name from the app's files. For print, and
                        // only while the fragment is still added, the viewer closes and the editor
                        // matching the first letter opens on info.json.
                        PicApplication.getContext().deleteFile(filepath);
                        dismissProgress();
                        if (isToPrint != null && (isToPrint.equals("true")) && isAdded()) {
                            iwHelper.handleBackPressed();
                            if (filepath.startsWith("d")) {
                                startActivity(new Intent(getContext(), EditImageNewActivity.class).putExtra("image_diy_photo_drafts", fileFolderDest + "/info.json").putExtra("image_diy_photo_sure", true));
                            } else if (filepath.startsWith("p")) {
                                startActivity(new Intent(getContext(), EditPhotoActivity.class).putExtra("image_photo_drafts", fileFolderDest + "/info.json").putExtra("image_diy_photo_sure", true));

                            }
                        }

                    } else {
                        ToastUtils.showToast("文件解压失败");
                        dismissProgress();
                    }
                }
            };
            // The zip path and the destination folder arrive as strings[0] and strings[1].
            task.execute(path, fileFolderDest);

        }
    }

    /**
     * Parses dateStr with the pattern in layout under the default locale and returns epoch
     * milliseconds. On a parse failure it returns the current time, since date starts as now.
     */
    public static long parseDate(String dateStr, String layout) {
        SimpleDateFormat sdf = new SimpleDateFormat(layout);
        Date date = new Date();
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * printToBack follows the task's extend field on every progress tick.
     */
    @Download.onTaskRunning
    public void onTaskRunning(DownloadTask task) {
        Logger2.d("downUrl:" + downloadKey + "\n" + task.getDownloadEntity().getKey());
        if (downloadKey != null && downloadKey.equals(task.getDownloadEntity().getKey())) {
            String isToPrint = task.getExtendField();
            if (isToPrint != null && (isToPrint.equals("true"))) {
                printToBack = true;
            } else {
                printToBack = false;
            }
            long filesize = task.getFileSize();
            // Computed in long, multiplying before dividing so small ratios survive: 3,000,000 of
            // 12,000,000 bytes gives 25. Reaching 100 fills and dismisses the bar.
            int progress = (int) ((task.getCurrentProgress() * 100) / filesize);
            Logger2.d("下载中," + task.getKey() + "," + task.getPercent() + "," + progress);
            if (snackBarManager != null) {
                snackBarManager.setProgress(progress);
            }
            if (progress >= 100) {
                if (snackBarManager != null) {
                    snackBarManager.setProgress(100);
                    snackBarManager.dismiss();
                }
            }
        }
    }

    /**
     * A spinner that cannot be cancelled. The field is replaced on each call, so dismissProgress
     * closes only the latest one.
     */
    protected void showProgress(@NonNull String msg) {

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Free bytes on the data partition, as available blocks times block size: 1000 blocks of 4096
     * bytes give 4,096,000.
     */
    public static long getAvailableInternalMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Keeps one BitmapBean subscription at a time. A result is used only while isOpen is set: the
     * cropped image path opens EditPhotoActivity, the UCrop screen is finished, and isOpen is
     * cleared. Later BitmapBean events are then ignored.
     */
    private void subscribeCropResult() {
        if (bitmapSubscription != null)
            bitmapSubscription.unsubscribe();
        bitmapSubscription = RxBus.getInstance().toObservable(BitmapBean.class)
                .subscribe(new Observer<BitmapBean>() {
                    @Override
                    public void onCompleted() {
                        Log.e("RxBus", "onCompleted:");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("RxBus", "onError:" + e.getMessage());
                    }

                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onNext(final BitmapBean bitmapBean) {
                        Log.e("RxBus", "onNext:" + bitmapBean.toString() + ",Path:" + bitmapBean.getPath());
                        if (isOpen) {
                            ArrayList<String> uriList = new ArrayList<>();
                            uriList.add(bitmapBean.getPath());
                            startActivity(new Intent(getContext(), EditPhotoActivity.class).putStringArrayListExtra("image_photo_uri_list", uriList)
                                    .putExtra("image_diy_photo_sure", true));
                            UCropActivity.finishActivity();
                            isOpen = false;
                        }
                    }
                });

    }
}
