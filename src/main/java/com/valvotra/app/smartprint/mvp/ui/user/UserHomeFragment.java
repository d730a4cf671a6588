/*
 * Shows another user's home page: a header with the user's profile and follow state, a paged list
 * of posted photo groups, and a full-screen picture viewer whose item menu downloads, prints or
 * deletes pictures. Loading goes through UserActionPresenter: reloadData asks for user info,
 * showUserInfo builds the adapter and requests the first page, and showRecommendTabs appends each
 * page and wires load-more. Picture actions start downloads through DownloadProjectService. Aria
 * callbacks, filtered by downloadKey, drive a snack progress bar and then either unzip a draft
 * archive into the files directory and record it in the drafts database, or open a crop screen
 * whose result comes back over RxBus. isPrintToBack holds back navigation while a print load runs,
 * and leaving returns checkedId and the follow state to the caller.
 */
package com.valvotra.app.smartprint.mvp.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.common.ui.view.imagewatcher.DefaultProjectProvider;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcher;
import com.valvotra.app.common.ui.view.imagewatcher.ImageWatcherHelper;
import com.valvotra.app.common.ui.view.imagewatcher.SimpleLoader;
import com.valvotra.app.common.utils.sys.StatusBarUtil;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.FocusStatusData;
import com.valvotra.app.smartprint.model.template.RecommendPicList;
import com.valvotra.app.smartprint.model.template.RecommendTabData;
import com.valvotra.app.smartprint.model.template.RecommendTabList;
import com.valvotra.app.smartprint.model.template.UserHomeData;
import com.valvotra.app.smartprint.model.user.UserInfo;
import com.valvotra.app.smartprint.mvp.base.BaseFragment;
import com.valvotra.app.smartprint.mvp.base.BaseMultiStateFragment;
import com.valvotra.app.smartprint.mvp.bind.OnLoadListener;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.community.DownloadProjectService;
import com.valvotra.app.smartprint.mvp.ui.community.fragement.FansAndFocusFragment;
import com.valvotra.app.smartprint.mvp.ui.community.handler.DefaultUserHomeHandler;
import com.valvotra.app.smartprint.mvp.ui.editor.ImageSaveFormatJson;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditImageNewActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.other.InformAgainstFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.user.adapter.UserHomeAdapter;
import com.valvotra.app.smartprint.mvp.ui.user.presenter.UserActionPresenter;
import com.valvotra.app.smartprint.mvp.ui.user.presenter.UserContract;
import com.valvotra.app.smartprint.utils.JsonUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.ZipUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;
import com.valvotra.app.smartprint.view.dialog.ActionSheetDialog;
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

import com.valvotra.app.common.utils.tool.Logger2;
import rx.Observer;
import rx.Subscription;

/**
 * 第三方主页
 */
public class UserHomeFragment extends BaseMultiStateFragment implements UserContract.View2 {
    @BindView(R.id.rlv_user_home)
    RecyclerView rlvUserHome;
    /**
     * Full-screen viewer for photo groups and single pictures; back handling and several actions
     * call handleBackPressed on it so an open viewer closes before anything else happens.
     */
    private ImageWatcherHelper imageWatcherHelper;
    /**
     * Photo groups loaded so far, in page order. Index i matches adapter row i+1 because row 0 is
     * the user header, which is why clickPosition is the row minus one.
     */
    private ArrayList<RecommendTabList> userHomeLists;
    /**
     * Page number that loadPage sends next; reloadData resets it to 1 and the load-more listener
     * increments it before each further request.
     */
    private int pageNo = 1;
    /**
     * Index in userHomeLists of the group open in the viewer, or -1 when showPicture shows a
     * single picture; with -1 the item actions read no size or file URL, log no event and offer no
     * delete.
     */
    private int clickPosition = -1;//被点击的标签页位置
    Unbinder unbinder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    private UserHomeAdapter<Object> adapter;
    private TextView tvError;
    /**
     * Bar for plain downloads, registered under queue 200.
     */
    private SnackProgressBar downloadSnackBar;
    /**
     * Bar for loading a file before printing, registered under queue 300.
     */
    private SnackProgressBar loadSnackBar;
    /**
     * Key of the download this screen started, set to the download URL by downloadFile and
     * downloadToDraft; the Aria callbacks compare it with each task's entity key and ignore tasks
     * that differ.
     */
    private String downloadKey = "";//正在下载的任务key
    /**
     * True while a print load runs; the back key listener, onKeyDown and onBackPressed then
     * consume back without leaving. Cleared when the task fails or completes, and recomputed from
     * the task's extend field on each progress event.
     */
    private boolean isPrintToBack = false;
    /**
     * Header data built from the last UserInfo. Its focus value is changed at once on follow
     * clicks and put back by the failure callbacks, and finishWithResult returns it to the caller.
     */
    private UserHomeData userHomeData;
    /**
     * Id of the user whose page is shown, read from the arguments in initContentView and sent as
     * checkedUid in the user-info and page requests.
     */
    private String checkedId;
    private MenuItem moreMenuItem;
    /**
     * Subscription to crop results on RxBus; replaced each time a crop starts and released in
     * onDestroyView.
     */
    private Subscription rxSubscription;
    /**
     * Set just before the crop screen starts; the RxBus handler acts only while it is true and
     * then clears it, so one crop opens the photo editor once.
     */
    private boolean isOpen = false;
    private ProgressDialog progressDialog;
    /**
     * Created in initProgressBars when an item's settings are tapped, so it stays null until then.
     * showProgress uses it without a null check; it is reached only from the item action sheet,
     * which is built after initProgressBars.
     */
    private SnackProgressBarManager snackProgressBarManager;
    private UserActionPresenter presenter;

    /**
     * Starts ContentActivity for a result with request code 123 and key_fragment 34; the calling
     * fragment receives the extras that finishWithResult sets.
     */
    public static void start(Context context, BaseFragment baseFragment) {
        baseFragment.startActivityForResult(new Intent(context, ContentActivity.class).putExtra("key_fragment", 34), 123);
    }

    /**
     * initContentView reads key_user_checkedid back as checkedId, so this argument sets which user
     * the page loads.
     */
    public static UserHomeFragment newInstance(String checkedId) {

        UserHomeFragment fragment = new UserHomeFragment();
        Bundle args = new Bundle();
        args.putString("key_user_checkedid", checkedId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu, which adds the more item used for
     * reporting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        StatusBarUtil.statusBarLightModeTwo(getActivity());
    }

    /**
     * Replaces the base empty and error views: the empty view goes to state 3 and the error view
     * to state 2. Tapping the text of either shows loading and calls reloadData, which starts
     * again from user info.
     */
    @Override
    protected void onInflateExtraView(LayoutInflater inflater) {
        super.onInflateExtraView(inflater);
        //为空时候的提示。
        View view = inflater.inflate(R.layout.activity_empty_diy, null);
        TextView textView = view.findViewById(R.id.tv_empty);
        final ImageView imageView = view.findViewById(R.id.iv_empty);
        imageView.setImageResource(R.drawable.ic_empty);
        Button reButton = view.findViewById(R.id.reload);
        reButton.setVisibility(View.GONE);
        textView.setText("暂无数据\n点击可重试");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                reloadData();
            }
        });
        multiStateLayout.setViewForState(view, 3);
        //错误状态提示
        View exView = inflater.inflate(R.layout.activity_error_diy, null);
        tvError = exView.findViewById(R.id.tv_error);
        final ImageView ivError = exView.findViewById(R.id.iv_error);
        ivError.setImageResource(R.drawable.ic_empty);
        final Button reErrBtn = exView.findViewById(R.id.reload);
        tvError.setText("错误");
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                reloadData();
            }
        });
        multiStateLayout.setViewForState(exView, 2);
    }

    /**
     * On Lollipop and later it lays the content under a transparent status bar. The root view is
     * made focusable and given focus so its key listener receives the back key.
     */
    @NonNull
    @Override
    protected View createContentView(LayoutInflater inflater) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            //设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View view = inflater.inflate(R.layout.fragment_user_home, null);
        unbinder = ButterKnife.bind(this, view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger2.d("按返回键了:" + isPrintToBack + ",keyCode:" + keyCode + ",event.getAction():" + event.getAction());
                // Back is consumed on key-down. While a print load runs nothing happens; otherwise
                // an open viewer is closed first, and only when no viewer was open does the page
                // finish with a result. Key-up and other keys return false and fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!isPrintToBack && !imageWatcherHelper.handleBackPressed()) {
                        finishWithResult();
                    }
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.statusBarLightModeTwo(getActivity());
    }

    /**
     * focus is sent as a string and is null when user info never arrived; the activity finishes
     * with RESULT_OK in both cases.
     */
    private void finishWithResult() {
        String focus = null;
        if (userHomeData != null) {
            focus = String.valueOf(userHomeData.focus);
        }
        Logger2.d("~~~checkedId:" + checkedId + ",focus:" + focus);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("checkedId", checkedId).putExtra("focus", focus));
        getActivity().finish();
    }

    /**
     * Order matters: checkedId is read before any request uses it, and the presenter is created
     * before reloadData calls it. Registering with Aria here lets the annotated onTaskRunning,
     * onTaskFail and onTaskComplete receive task events until onDestroyView unregisters.
     */
    @Override
    protected void initContentView(View contentView) {
        showLoading();
        checkedId = getArguments().getString("key_user_checkedid");
        Logger2.d("checkedId:" + checkedId);
        initToolbar();
        //1.初始化图片浏览
        initImageWatcher();
        //初始化下载资源
        Aria.download(this).register(); // 注册


        //2.初始化recyclerView
        rlvUserHome.addItemDecoration(new SpacesItemDecoration(getContext(), 0, 0, 0, 10));
        rlvUserHome.setLayoutManager(new LinearLayoutManager(getContext()));
        userHomeLists = new ArrayList<>();
        presenter = new UserActionPresenter(getContext(), this);
        reloadData();
    }

    /**
     * Starts a fresh load: ends any pending load-more on the old adapter, resets paging to page 1
     * and empties the group list, then asks only for user info; the first page is requested later
     * from showUserInfo.
     */
    private void reloadData() {
        Logger2.d("刷新数据了");
        if (adapter != null) {
            adapter.onFinishLoad();
        }
        pageNo = 1;
        if (userHomeLists != null) {
            userHomeLists.clear();
        }
        //获取用户信息
        Map<String, Object> params = new HashMap<>();
        params.put("checkedUid", checkedId);
        presenter.loadUserInfo(params);
    }

    /**
     * Uses the toolbar found in the activity's layout as the support action bar, hides its default
     * title, and makes the navigation icon leave through finishWithResult so the caller still gets
     * checkedId and focus.
     */
    private void initToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        //返回上一个界面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
    }

    /**
     * Builds the viewer helper. When the viewer reports state 4, any shown snack bar is dismissed.
     * A tap on an item's settings first rebuilds the progress bars on the overlay passed in, then
     * opens the action sheet for that picture.
     */
    public void initImageWatcher() {
        imageWatcherHelper = ImageWatcherHelper.with(getActivity(), new SimpleLoader())
                .setTranslucentStatus(0)
                .setDefaultItemProvider(2)
                .setProjectProvider(new DefaultProjectProvider())
                .setOnPictureLongPressListener(new ImageWatcher.OnPictureLongPressListener() {
                    @Override
                    public void onPictureLongPress(ImageView pictureView, Uri pictureUri, int pos) {
                    }
                })
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clickView, int pos, Uri uri, float animatedValue, int state) {
                    }

                    @Override
                    public void onStateChanged(ImageWatcher imageWatcher, int pos, Uri uri, int state) {
                        Logger2.d("onStateChanged：" + state);
                        if (state == 4 && snackProgressBarManager != null) {
                            snackProgressBarManager.dismiss();
                        }
                    }

                    @Override
                    public void onItemSettingClickListener(ImageWatcher overlayView, int pos, Uri uri, int type, Boolean isProject) {
                        Logger2.d("点击了item [" + pos + "]" + uri + "，type:" + type + ",isProject:" + isProject);
                        // Progress bars are rebuilt on each tap so they attach to the overlay view
                        // given here.
                        initProgressBars(overlayView);
                        showItemActions(uri, pos, isProject);
                    }
                })
        ;
    }

    /**
     * Creates a manager bound to the viewer overlay and registers downloadSnackBar under queue 200
     * and loadSnackBar under queue 300; showProgress picks between them by those numbers. Each
     * call replaces the previous manager and bars. The display listener shows a toast only for a
     * bar that carries a bundle.
     */
    public void initProgressBars(View overlayView) {
        snackProgressBarManager =
                new SnackProgressBarManager(overlayView)
                        .setProgressBarColor(R.color.red)
                        .setBackgroundColor(R.color.white)
                        .setTextSize(14f)
                        .setMessageTextColor(R.color.tv_color_name)
                        .setActionTextColor(R.color.tv_color_name)
                        .setProgressTextColor(R.color.tv_color_name)
                        .setMessageMaxLines(2)
                        .setOnDisplayListener(new SnackProgressBarManager.OnDisplayListener() {
                            @Override
                            public void onShown(SnackProgressBar snackProgressBar, int onDisplayId) {
                                Bundle bundle = snackProgressBar.getBundle();
                                if (bundle != null) {
                                    int queueNum = bundle.getInt("queue");
                                    String status = "Showing queue " + queueNum + "!";
                                    Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDismissed(SnackProgressBar snackProgressBar, int onDisplayId) {
                                Bundle bundle = snackProgressBar.getBundle();
                                if (bundle != null) {
                                    int queueNum = bundle.getInt("queue");
                                    String status = "Dismissing queue " + queueNum + "!";
                                    Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

        downloadSnackBar =
                new SnackProgressBar(200, "文件下载中...")
                        .setIsIndeterminate(false)
                        .setProgressMax(100)
                        .setSwipeToDismiss(true)
                        .setAllowUserInput(true)
                        .setShowProgressPercentage(true);
        loadSnackBar =
                new SnackProgressBar(200, "文件加载中...")
                        .setIsIndeterminate(false)
                        .setProgressMax(100)
                        .setSwipeToDismiss(true)
                        .setAllowUserInput(false)
                        .setShowProgressPercentage(true);

        // 200: 下载, 300: 加载后打印
        snackProgressBarManager.put(downloadSnackBar, 200);
        snackProgressBarManager.put(loadSnackBar, 300);

    }

    /**
     * Opens the viewer on every picture of a group. One placeholder ImageView per picture fills
     * the SparseArray by index, and the project flags run parallel to the URIs, so index i in each
     * refers to picList item i. The viewer opens from the first placeholder, which shows the
     * loading drawable.
     */
    void showPictures(int pos, ImageView clickIv, List<RecommendPicList> picList) {
        SparseArray<ImageView> imageViews = new SparseArray<>();
        ArrayList<Boolean> PorDlist = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            imageViews.put(i, new ImageView(getContext()));
            uris.add(Uri.parse(picList.get(i).imageUrl));
            PorDlist.add(picList.get(i).isIsproject());
        }

        ImageView clickImageView = imageViews.get(0);
        clickImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_load));
        imageWatcherHelper.setProjectList(PorDlist);
        imageWatcherHelper.show(clickImageView, imageViews, uris);

    }

    /**
     * Opens one picture flagged as not a project and sets clickPosition to -1, so the item actions
     * treat it as outside any photo group.
     */
    void showPicture(String url) {
        clickPosition = -1;
        SparseArray<ImageView> imageViews = new SparseArray<>();
        ArrayList<Boolean> PorDlist = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        imageViews.put(0, new ImageView(getContext()));
        uris.add(Uri.parse(url));
        PorDlist.add(false);

        ImageView clickImageView = imageViews.get(0);
        clickImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_load));
        imageWatcherHelper.setProjectList(PorDlist);
        imageWatcherHelper.show(clickImageView, imageViews, uris);

    }

    /**
     * Builds the action sheet for the picture in the viewer. It starts from the item name
     * "download", the picture URL itself, an empty file name and size 0; inside a group it reads
     * the size, and for project pictures it switches to the group entry's archive. The sheet
     * always has a save item and a print item, plus a delete item for some groups.
     */
    private void showItemActions(Uri uri, int position, Boolean isProject) {
        Logger2.d("uri:" + uri + ",position:" + position + ",isProject:" + isProject + ",cilckPosition:" + clickPosition);
        String actionName = "下载";
        String downurl = uri.toString();
        String filename = "";
        long filesize = 0;
        // Inside a group, the entry's size string is parsed as a byte count for the storage check
        // and the size prompt.
        if (clickPosition != -1) {
            //照片墙的分享图标
            filesize = Long.parseLong(userHomeLists.get(clickPosition).getPicList().get(position).size);

        }
        // isProject may be null, which counts as not a project.
        if (isProject != null && isProject) {
            actionName = "保存至草稿箱";
            if (clickPosition != -1) {//照片墙的分享图标
                Logger2.d("userHomeLists:" + userHomeLists.size());
                List<RecommendPicList> picList = userHomeLists.get(clickPosition).getPicList();
                Logger2.d("picList:" + picList.size() + "," + picList.toString());
                // A project downloads the entry's fileUrl instead of the preview image, and its
                // name becomes the filename from which the draft folder is derived in isDownloaded
                // and openLocalDraft.
                downurl = picList.get(position).fileUrl;
                filesize = Long.parseLong(picList.get(position).size);
                Logger2.d("downurl:" + downurl);
                if (picList.get(position).fileType.startsWith("p")) {

                } else if (picList.get(position).fileType.startsWith("d")) {

                }
                filename = picList.get(position).name;
                actionName = "保存至草稿箱";
            }
        }

        Logger2.d("downurl:" + downurl + ",isProject:" + isProject + ",cilckPosition:" + clickPosition + ",fileName：" + filename);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).builder();
        // Copied into locals that are never reassigned so the anonymous listeners can capture
        // them.
        long largefilesize = filesize;
        String newDownloadUrl = downurl;
        String newFileName = filename;
        actionSheetDialog.setCancelable(true)
                .setCanceledOnTouchOutside(true).setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                .addSheetItem(actionName, ActionSheetDialog.SheetItemColor.PrintTheme,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Does nothing when the archive folder already exists
                                // (isDownloaded shows a toast). On Wi-Fi it downloads at once; on
                                // any other network it first asks with the size from
                                // formatFileSize.
                                long availableInternalMemorySize = availableStorageSize();
                                Logger2.d("availableInternalMemorySize:" + availableInternalMemorySize + ",filesize：" + largefilesize);
                                if (!isDownloaded(newDownloadUrl, newFileName)) {
                                    if (isWifi(getContext())) {
                                        downloadFile(availableInternalMemorySize, largefilesize, newDownloadUrl, newFileName, isProject);
                                    } else {
                                        new AlertDialog.Builder(getContext())
                                                .setMessage("文件大小" + formatFileSize(largefilesize) + ",是否下载")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        downloadFile(availableInternalMemorySize, largefilesize, newDownloadUrl, newFileName, isProject);
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            }
                        })
                .addSheetItem("打印", ActionSheetDialog.SheetItemColor.PrintTheme,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                long availableInternalMemorySize = availableStorageSize();
                                Logger2.d("availableInternalMemorySize:" + availableInternalMemorySize + ",filesize：" + largefilesize);
                                // When the draft folder exists, openLocalDraft opens the editor
                                // directly and nothing is downloaded; otherwise it loads to
                                // drafts, asking first when not on Wi-Fi.
                                if (!openLocalDraft(newDownloadUrl, newFileName)) {
                                    if (isWifi(getContext())) {
                                        downloadToDraft(availableInternalMemorySize, largefilesize, newDownloadUrl, newFileName, isProject);
                                    } else {
                                        new AlertDialog.Builder(getContext())
                                                .setMessage("文件大小" + UserHomeFragment.formatFileSize(largefilesize) + ",是否加载后进行打印")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        downloadToDraft(availableInternalMemorySize, largefilesize, newDownloadUrl, newFileName, isProject);
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();

                                    }
                                }
                            }
                        });
        //删除只能自己操作
        if (clickPosition != -1 && userHomeLists.get(clickPosition) != null && userHomeLists.get(clickPosition).focus == 4) {
            // Shown only for a group whose focus value is 4. In the confirm dialog the positive
            // button cancels and the negative button deletes the whole group.
            actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Logger2.d("删除了");
                    new android.app.AlertDialog.Builder(getContext())
                            .setMessage("与这张照片同时发布的一组照片都会被删除")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which1) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("全部删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the group's wbId through presenter.focusUser with
                                    // clickPosition + 1, the group's adapter row, then removes the
                                    // group locally without waiting for the reply and closes the
                                    // viewer.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("wbId", userHomeLists.get(clickPosition).wbId);
                                    presenter.focusUser(params, clickPosition + 1);
                                    userHomeLists.remove(clickPosition);
                                    adapter.replaceList(userHomeLists);
                                    imageWatcherHelper.handleBackPressed();
                                }
                            })
                            .create()
                            .show();

                }
            });
        }

        actionSheetDialog.show();

    }

    /**
     * True only when an active network exists and is Wi-Fi; with no network the size prompt is
     * shown.
     */
    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Checks the local draft again, then needs free space strictly greater than the file size; a
     * size of 0 passes whenever any space is free. It shows the queue 300 bar, stores the URL as
     * downloadKey, and sets isPrintToBack so back is held until the task ends. The service gets
     * true as its last argument, unlike downloadFile. Group downloads also log an event with the
     * group's wbId.
     */
    private void downloadToDraft(long availableInternalMemorySize, long filesize, String newDownloadUrl, String filename, Boolean isProject) {
        if (!openLocalDraft(newDownloadUrl, filename)) {
            if (availableInternalMemorySize > filesize) {
                showProgress(false);
                downloadKey = newDownloadUrl;
                isPrintToBack = true;
                new DownloadProjectService().startDownload(getContext(), newDownloadUrl, isProject, filename, true);
                if (clickPosition != -1) {
                    Map<String, String> params = new HashMap<>();
                    params.put("wbId", userHomeLists.get(clickPosition).wbId);
                    presenter.logEvent(params);
                }

            } else {
                ToastUtils.showToast("存储空间不足，无法下载");
            }
        }
    }

    /**
     * Only a .zip URL with a non-empty filename can have a local draft. The folder is filesDir
     * plus the filename without its first character, cut at the first dot: "p42.zip" gives folder
     * "42". If it exists, editType in info.json picks the editor: customPrint opens
     * EditImageNewActivity and photoPrint opens EditPhotoActivity. Any other type opens nothing
     * but still closes the viewer and returns true. A read error returns false, so the caller
     * downloads again.
     */
    private boolean openLocalDraft(String downurl, String filename) {
        if (downurl.endsWith(".zip")) {
            if (!filename.isEmpty()) {
                String separator = filename.substring(1).split("\\.")[0];
                Logger2.d("文件夹：" + separator);
                File fileDirectory = new File(PicApplication.getContext().getFilesDir() + File.separator + separator);
                if (fileDirectory.exists()) {
                    ImageSaveFormatJson imageSaveFormatJson = null;
                    try {
                        imageSaveFormatJson = JsonUtils.readJsonFromFile(fileDirectory.getAbsolutePath() + "/info.json");
                        if (imageSaveFormatJson.editType.equals("customPrint")) {
                            startActivity(new Intent(getContext(), EditImageNewActivity.class).putExtra("image_diy_photo_drafts", fileDirectory.getAbsolutePath() + "/info.json")
                                    .putExtra("image_diy_photo_sure", true));   // 模版打印

                        } else if (imageSaveFormatJson.editType.equals("photoPrint")) {
                            startActivity(new Intent(getContext(), EditPhotoActivity.class).putExtra("image_photo_drafts", fileDirectory.getAbsolutePath() + "/info.json")
                                    .putExtra("image_diy_photo_sure", true));   // 照片打印
                        }
                        imageWatcherHelper.handleBackPressed();
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Same checks as downloadToDraft but for saving: it shows the queue 200 bar, passes false to
     * the service and leaves isPrintToBack unchanged, so back stays usable during the download.
     */
    private void downloadFile(long availableInternalMemorySize, long filesize, String downurl, String filename, Boolean isProject) {
        if (!isDownloaded(downurl, filename)) {
            if (availableInternalMemorySize > filesize) {
                showProgress(true);
                downloadKey = downurl;
                new DownloadProjectService().startDownload(getContext(), downurl, isProject, filename, false);
                if (clickPosition != -1) {
                    Map<String, String> params = new HashMap<>();
                    params.put("wbId", userHomeLists.get(clickPosition).wbId);
                    presenter.logEvent(params);
                }

            } else {
                ToastUtils.showToast("存储空间不足，无法下载");
            }
        }
    }

    /**
     * Uses the same folder rule as openLocalDraft; an existing folder counts as downloaded and
     * shows a toast. A URL not ending in .zip is never counted as downloaded, so plain pictures
     * can be fetched again.
     */
    private boolean isDownloaded(String newDownloadUrl, String filename) {
        if (newDownloadUrl.endsWith(".zip")) {
            if (!filename.isEmpty()) {
                String separator = filename.substring(1).split("\\.")[0];
                Logger2.d("文件夹：" + separator);
                File fileDirectory = new File(PicApplication.getContext().getFilesDir() + File.separator + separator);
                if (fileDirectory.exists()) {
                    ToastUtils.showToast("文件已下载，无需重复下载");
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Parses with the pattern in the default locale. On a parse error it returns the current time
     * in milliseconds, because date starts as now.
     */
    public static long parseTime(String time, String inFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(inFormat);
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Free bytes on the data partition, as available blocks times block size: 1,000,000 blocks of
     * 4,096 bytes give 4,096,000,000.
     */
    public static long availableStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Above 1,048,576 bytes it divides by 1,048,576 to two decimals, rounding half up, and adds M:
     * 3,145,728 gives "3.0M" and 1,572,864 gives "1.5M". At or below that it gives whole KB,
     * truncated: 1,500 gives "1KB" and 1,048,576 gives "1024KB".
     */
    public static String formatFileSize(long fileSize) {//传入的是文件大小byte字节
        long freeSpaceKB = fileSize / 1024;

        String fileSizeStr; // 文件大小描述
        if (fileSize > 1024 * 1024) { //大于1M当兆计算
            BigDecimal result1 = new BigDecimal(fileSize);
            fileSizeStr = result1.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP).floatValue() + "M";
        } else {
            fileSizeStr = freeSpaceKB + "KB";
        }
        return fileSizeStr;
    }

    /**
     * Queue 200 shows the download bar and 300 the load-before-print bar registered in
     * initProgressBars.
     */
    public void showProgress(boolean isDownload) {
        int queueType = isDownload ? 200 : 300;
        snackProgressBarManager.show(queueType, -2);
    }

    /**
     * Retry from the base multi-state layout; reloads from user info.
     */
    @Override
    protected void onReload() {
        reloadData();
    }

    /**
     * Unregistering from Aria stops download callbacks from reaching a destroyed view, and the
     * crop subscription is released so a late result starts no editor.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        Aria.download(this).unRegister();//反注册任务
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }

    /**
     * Keeps the more item; selecting it opens the report sheet in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
        moreMenuItem = menu.findItem(R.id.menu_more);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The report item needs userHomeData, so before user info arrives it does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more:
                new ActionSheetDialog(getActivity()).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setCancelColor(ActionSheetDialog.SheetItemColor.Grey)
                        .addSheetItem("举报", ActionSheetDialog.SheetItemColor.PrintTheme, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (userHomeData != null) {
                                    InformAgainstFragment.start(getActivity(), userHomeData.name, userHomeData.id);
                                }
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends a page to both the backing list and the adapter and stops the header loading
     * indicator. When the page is not the last, it ends the current load and sets a listener that
     * increments pageNo and requests the next page; on the last page it marks loading as
     * completed.
     */
    @Override
    public void showRecommendTabs(RecommendTabData userHome, List<RecommendTabList> list) {
        userHomeLists.addAll(list);
        adapter.addAll(list);
        if (adapter != null) {
            adapter.setHeaderLoading(true);
        }
        if (!userHome.last) {
            adapter.onFinishLoad();
            adapter.setOnLoadListener(new OnLoadListener() {
                @Override
                public void onLoad() {
                    pageNo++;
                    loadPage();
                }
            });
        } else {
            //没有更多数据了
            adapter.onCompleted();
        }
    }

    /**
     * 绑定页单击事件
     */
    private void bindItemActions() {
        if (adapter != null) {
            // Follow clicks change userHomeData.focus and redraw the header before the request
            // returns; the failure callbacks restore the earlier value.
            adapter.setActionHandle(new DefaultUserHomeHandler() {
                @Override
                public void onHomeFollow(UserHomeData data) {
                    super.onHomeFollow(data);
                }

                /**
                 *
                 * @param data HomeHeader主页表头数据信息。
                 * @param position 正在被点击的ItemView位置
                 */
                @Override
                public void onHomeItemClick(UserHomeData data, int position) {
                    super.onHomeItemClick(data, position);
                    // uid is the signed-in user and checkedUid the shown user. Focus 2 becomes 1
                    // and asks for follow status; 1 or 3 becomes 2 and asks to unfollow; any other
                    // value changes nothing.
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", UserPrefs.getUserId(getContext()));
                    params.put("checkedUid", data.id);
                    //点击关注
                    if (data.focus == 2) {
                        userHomeData.focus = 1;
                        adapter.notifyItemChanged(position);
                        //发起http请求关注
                        presenter.fetchFocusStatus(params, position);

                    } else if (data.focus == 1) {//点击已关注
                        //发起http请求取消关注
                        userHomeData.focus = 2;
                        adapter.notifyItemChanged(position);
                        presenter.unfocusUser(params, position);
                    } else if (data.focus == 3) {
                        //发起http请求取消关注
                        userHomeData.focus = 2;
                        adapter.notifyItemChanged(position);
                        presenter.unfocusUser(params, position);
                    }
                }

                @Override
                public void onHomeEdit(UserHomeData data) {
                    super.onHomeEdit(data);
                    if (data != null && !TextUtils.isEmpty(data.pic)) {
                        showPicture(data.pic);
                    }
                }

                @Override
                public void onHomeTabClick(RecommendTabList mData, int position, View view) {
                    super.onHomeTabClick(mData, position, view);
                    Logger2.d("点击了：" + mData.name + "," + position);
                    //position是recyclerView里的位置，第一项为头部
                    clickPosition = position - 1;
                    showPictures(0, (ImageView) view, mData.getPicList());

                }

                @Override
                public void onHomeReport(UserHomeData data) {
                    super.onHomeReport(data);
                    FansAndFocusFragment.launch(getActivity(), 2, Long.valueOf(data.id));
                }

                @Override
                public void onHomeBlock(UserHomeData data) {
                    super.onHomeBlock(data);
                    FansAndFocusFragment.launch(getActivity(), 1, Long.valueOf(data.id));
                }
            });
        }
    }

    /**
     * A failed page load only stops the header loading indicator; the content already shown stays.
     */
    @Override
    public void onError(String msg) {
        Logger2.d("onError:" + msg);
        if (adapter != null) {
            adapter.setHeaderLoading(true);
        }
    }

    /**
     * An empty page is treated like a loaded one for the header indicator.
     */
    @Override
    public void showEmptyTabs() {
        if (adapter != null) {
            adapter.setHeaderLoading(true);
        }
    }

    /**
     * While a print load runs, back is consumed; otherwise an open viewer closes first, and only
     * then does the base handling run. This path sets no activity result, unlike the key listener.
     */
    @Override
    public boolean onBackPressed() {
        //特殊返回-打印跳转
        Logger2.d("~~~onBackPressed,isPrintToBack:" + isPrintToBack);
        return !isPrintToBack && !imageWatcherHelper.handleBackPressed() ? super.onBackPressed() : true;
    }

    /**
     * Same rule as the root view's key listener: true for any back key-down, whether or not it
     * leaves, and false for everything else.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.d("onKeyDown~~~onBackPressed,isPrintToBack:" + isPrintToBack + "," + event.getAction());
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isPrintToBack && !imageWatcherHelper.handleBackPressed()) {
                finishWithResult();
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 刷新头部用户信息界面视图。
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        // Shows content, builds header data from checkedId and the user's follow status, and
        // creates a new adapter over the emptied list so the header and list start fresh. Actions
        // are bound before the adapter is attached, then the page in pageNo is requested;
        // reloadData has set it to 1.
        showContent();
        userHomeData = new UserHomeData(checkedId, userInfo.nickName, userInfo.avatarUrl, userInfo.backgroundUrl, userInfo.gender, userInfo.individualitySignature,
                userInfo.followStatus, userInfo.follows, userInfo.followers);
        //清空列表数据
        userHomeLists.clear();
        //用户信息取回后，然后取主页
        adapter = new UserHomeAdapter<>(getContext(), userHomeLists, userHomeData);
        bindItemActions();
        rlvUserHome.setAdapter(adapter);
        //加载分页数据
        loadPage();
    }

    /**
     * Sends checkedId and pageNo as a string to the presenter.
     */
    private void loadPage() {
        Logger2.e("refreshData:" + pageNo);
        Map<String, Object> params = new HashMap<>();
        params.put("checkedUid", checkedId);
        params.put("pageNo", String.valueOf(pageNo));
        presenter.loadRecommendTabs(params);
    }

    /**
     * Switches the page to the error state instead of showing a toast; the message is only logged.
     */
    @Override
    public void showToast(String msg) {
        Logger2.d("onGetUserInfoError:" + msg);
        showError2();
    }

    @Override
    public void onFocusSuccess(int position) {

    }

    /**
     * A failed focus request switches the whole page to the error state.
     */
    @Override
    public void onFocusFailed(int position, String msg) {
        showError2();
    }

    /**
     * followStatus 1 or 3 is copied into focus; any other value keeps the 1 set by the click.
     */
    @Override
    public void showFocusStatus(FocusStatusData data, int position) {
        Logger2.d("关注成功");
        //界面上的关注
        if (data.followStatus == 1) {
            userHomeData.focus = 1;
        } else if (data.followStatus == 3) {
            userHomeData.focus = 3;
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Puts back 2, the value before the follow click.
     */
    @Override
    public void onFocusStatusFailed(int position, String msg) {
        Logger2.d("关注失败，" + msg);
        ToastUtils.showToast("关注失败，" + msg);
        userHomeData.focus = 2;
        //界面上的关注
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onUnfocusSuccess(int position) {
        Logger2.d("取消关注成功");

    }

    /**
     * Puts back 1 after a failed unfollow, even when the click started from 3.
     */
    @Override
    public void onUnfocusFailed(int position, String msg) {
        Logger2.d("取消关注失败," + msg);
        ToastUtils.showToast("取消关注失败，" + msg);
        userHomeData.focus = 1;
        adapter.notifyItemChanged(position);
    }

    /**
     * Only the task matching downloadKey counts: it shows a toast, hides the bar and releases back
     * navigation.
     */
    @com.arialyy.annotations.Download.onTaskFail
    public void onTaskFail(DownloadTask task) {
        if (downloadKey != null && downloadKey.equals(task.getDownloadEntity().getKey())) {
            Logger2.d(task.getDownloadEntity().getFileName() + "，下载失败");
            ToastUtils.showToast("文件下载失败");
            if (snackProgressBarManager != null) {
                snackProgressBarManager.dismiss();
            }
            isPrintToBack = false;
        }
    }

    /**
     * Only the task matching downloadKey counts. The bar is set to 100 and closed, and back is
     * released before the file is handled.
     */
    @com.arialyy.annotations.Download.onTaskComplete
    public void onTaskComplete(DownloadTask task) {
        if (downloadKey != null && downloadKey.equals(task.getDownloadEntity().getKey())) {
            Logger2.d(task.getDownloadEntity().getFileName() + "，下载完成," + task.getDownloadPath());
            if (snackProgressBarManager != null) {
                snackProgressBarManager.setProgress(100);
                snackProgressBarManager.dismiss();
            }
            isPrintToBack = false;
            String downloadPath = task.getDownloadPath();
            // A .zip path is treated as a draft archive and unzipped; any other path is a saved
            // picture.
            if (downloadPath != null && downloadPath.endsWith(".zip")) {
                ToastUtils.showToast("成功保存于草稿箱");
                String savetype = task.getExtendField();
                unzipDraft(downloadPath, task.getDownloadEntity().getFileName(), savetype);
            } else {
                ToastUtils.showToast("图片已保存（" + task.getDownloadPath() + "）");
                String savetype = task.getExtendField();
                // The extend field "true" marks a load for printing: the viewer closes and a
                // square, fixed-frame crop screen opens on the picture, writing PhotoCropImage.png
                // in the cache directory.
                if (savetype != null && savetype.equals("true")) {//开启裁剪界面
                    imageWatcherHelper.handleBackPressed();
                    UCrop uCrop = UCrop.of(Uri.fromFile(new File(downloadPath)), Uri.fromFile(new File(getContext().getCacheDir(), "PhotoCropImage.png")));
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
                    // 图片最大大小
                    options.setMaxBitmapSize(1080);
                    options.setAllowedGestures(3, 3, 3);
                    uCrop.withOptions(options);
                    uCrop.withAspectRatio(1, 1);
                    // Set before the crop starts so the RxBus handler accepts its result; the
                    // subscription follows right after.
                    isOpen = true;
                    uCrop.start(getActivity());
                    subscribeCropResult();

                }
            }

        }
    }

    @com.arialyy.annotations.Download.onTaskRunning
    public void onTaskRunning(DownloadTask task) {
        if (downloadKey != null && downloadKey.equals(task.getDownloadEntity().getKey())) {
            long currentProgress = task.getCurrentProgress();
            long fileSize = task.getFileSize();
            // Percent is current bytes times 100 over total: 512,000 of 2,048,000 gives 25.
            int percentProgress = (int) (currentProgress * 100 / fileSize);
            Logger2.d("下载中," + task.getKey() + "," + task.getPercent() + "," + percentProgress);
            String savetype = task.getExtendField();
            // Each progress event sets isPrintToBack from the extend field: "true" holds back,
            // anything else releases it.
            if (savetype != null && savetype.equals("true")) {
                isPrintToBack = true;
            } else {
                isPrintToBack = false;
            }
            if (snackProgressBarManager != null) {
                snackProgressBarManager.setProgress(percentProgress);
            }
        }
    }

    /**
     * 解压zip到指定目录
     */
    @SuppressLint("StaticFieldLeak")
    private void unzipDraft(String zipPath, String filepath, String savetype) {
        // Unzips the archive on an AsyncTask into filesDir under the folder name rule of
        // openLocalDraft, then records the draft in the database and, for print loads, opens the
        // editor.
        Logger2.d("~~~savaDraft:" + zipPath + ",filepath:" + filepath);
        // Nothing is unzipped or recorded without a path.
        if (zipPath == null) {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        // The filename's first character is stripped here, and in onPostExecute it picks the draft
        // type.
        String separator = filepath.substring(1).split("\\.")[0];
        Logger2.d("~~~~~filename:" + separator);

        String targetPath = PicApplication.getContext().getFilesDir() + File.separator + separator;
        AsyncTask<String, String, Exception> asyncTask = new AsyncTask<String, String, Exception>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The spinner appears only for print loads; plain saves unzip without it.
                if (savetype != null && savetype.equals("true")) {
                    showProgressDialog("请稍等..");
                }
            }

            @Override
            protected Exception doInBackground(String... params) {
                String zipPath = params[0];
                String targetPath = params[1];
                Exception exception = null;
                try {
                    ZipUtils.unzip(zipPath, targetPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    exception = e;
                }
                return exception;
            }

            @Override
            protected void onPostExecute(Exception exception) {
                super.onPostExecute(exception);
                // On success the draft row is updated or inserted, the downloaded file is deleted
                // by name from the app's files, and the spinner is dismissed.
                if (exception == null) {//如果解压后无异常，　获取解压后的文件夹下的info.json做数据库操作。
                    PrinterSQLiteManage sqLiteManage = PrinterSQLiteManage.getSQLiteManage();
                    long l = sqLiteManage.queryDraftsTime(targetPath + File.separator + "info.json");
                    Logger2.d("~~~l:" + l + "," + targetPath + File.separator + "info.json");
                    // A non-zero time means a draft with this info.json exists, so only its
                    // thumbnail and info paths are updated.
                    if (l != 0) {//已有该草稿，进行更新。
                        sqLiteManage.updateDraftsAll(l, targetPath + File.separator + "thumbnail.jpg", targetPath + File.separator + "info.json");
                    } else {
                        // New rows take the last draft id plus one in the name: with last id 7 the
                        // name ends in 8. Prefix d stores type 1, prefix p type 0, and any other
                        // prefix inserts nothing.
                        int classid = sqLiteManage.queryDraftsLastId();
                        if (filepath.startsWith("d")) {//类型 1
                            classid++;
                            sqLiteManage.insertDraftsData("自定义打印" + classid, targetPath + File.separator + "thumbnail.jpg", targetPath + File.separator + "info.json", 1, System.currentTimeMillis());
                        } else if (filepath.startsWith("p")) {//类型 0
                            classid++;
                            sqLiteManage.insertDraftsData("照片打印" + classid, targetPath + File.separator + "thumbnail.jpg", targetPath + File.separator + "info.json", 0, System.currentTimeMillis());
                        }
                    }

                    //完成后删除原文件。
                    PicApplication.getContext().deleteFile(filepath);
                    dismissProgressDialog();
                    // isAdded prevents opening an editor after the fragment left its activity
                    // during the unzip.
                    if (savetype != null && savetype.equals("true") && isAdded()) {
                        imageWatcherHelper.handleBackPressed();
                        if (filepath.startsWith("d")) {
                            startActivity(new Intent(getContext(), EditImageNewActivity.class).putExtra("image_diy_photo_drafts", targetPath + "/info.json")
                                    .putExtra("image_diy_photo_sure", true));   // 模版照片

                        } else if (filepath.startsWith("p")) {
                            startActivity(new Intent(getContext(), EditPhotoActivity.class).putExtra("image_photo_drafts", targetPath + "/info.json")
                                    .putExtra("image_diy_photo_sure", true));
                        }
                    }

                } else {
                    ToastUtils.showToast("文件解压失败");
                    dismissProgressDialog();
                }

            }
        };
        // zipPath and targetPath arrive in doInBackground as params[0] and params[1].
        asyncTask.execute(zipPath, targetPath);

    }

    /**
     * Non-cancellable spinner. Each call replaces the stored dialog, so dismissProgressDialog
     * closes only the latest one.
     */
    protected void showProgressDialog(@NonNull String message) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog was shown.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Drops any earlier subscription so only one handler is active, then listens for BitmapBean on
     * RxBus.
     */
    private void subscribeCropResult() {
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
        rxSubscription = RxBus.getDefault().toObservable(BitmapBean.class)
                .subscribe(new Observer<BitmapBean>() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onNext(BitmapBean bitmapBean) {
                        Log.e("RxBus", "onNext:" + bitmapBean.toString() + ",Path:" + bitmapBean.getPath());

                        // While isOpen, the first result opens EditPhotoActivity with the cropped
                        // path as a one-item list, closes the crop screen and clears isOpen; later
                        // results are ignored until another crop starts.
                        if (isOpen) {
                            //裁剪完成，打开照片编辑
                            ArrayList<String> strings = new ArrayList<>();
                            strings.add(bitmapBean.getPath());
                            startActivity(new Intent(getContext(), EditPhotoActivity.class).putStringArrayListExtra("image_photo_uri_list", strings).putExtra("image_diy_photo_sure", true));
                            UCropActivity.finishActivity();
                            isOpen = false;
                        }

                    }

                    @Override
                    public void onCompleted() {
                        Log.e("RxBus", "onCompleted:");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("RxBus", "onError:" + e.getMessage());
                    }
                });
    }
}
