/*
 * Runs the print home screen: a vertical list driven by HomeAdapter, whose callbacks send
 * print-type choices, printer management and cut actions to other screens based on the connect
 * mode held by DataComponent.getParent(). Printer state arrives over RxBus through subscriptions
 * kept in fields and released in onDestroy. Photo printing is a chain: a storage permission grant
 * or a PrinterPlaceholder event opens the Matisse picker, onActivityResult sends the chosen file
 * to UCrop at a 1:1 ratio and subscribes for BitmapBean, and the cropped path then goes to
 * EditPhotoActivity. The isOpen and isPickingPhoto flags gate steps of that chain.
 */
package com.valvotra.app.smartprint.mvp.ui.homepage.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.valvotra.app.common.prefs.PreferenceUtils;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.template.HomeBanner;
import com.valvotra.app.smartprint.mvp.type.PrintType;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DiyCameraActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DraftsActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.CreativePuzzleActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.adapter.HomeAdapter;
import com.valvotra.app.smartprint.mvp.ui.homepage.presenter.BannerContract;
import com.valvotra.app.smartprint.mvp.ui.homepage.presenter.BannerLoadPresenter;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterHistoryService;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterMsgEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterPlaceholder;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterStatusEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.AddPrinterListActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.BaseSearchFragment;
import com.valvotra.app.smartprint.mvp.ui.template.fragment.TemplatePrintFragment;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.Glide4Engine;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.BitmapBean;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.Subscriber;

import com.valvotra.app.common.utils.tool.Logger2;

/**
 * The host activity field, printerSearcher and startSearch() used below are inherited from
 * BaseSearchFragment; adapter taps arrive through HomeCallback and banner results through
 * BannerView.
 */
public class PrintHomeFragment extends BaseSearchFragment
        implements HomeAdapter.HomeCallback, BannerContract.BannerView {
    private static final String TAG = "PrintHomeFragment";

    public static PrintHomeFragment newInstance() {
        return new PrintHomeFragment();
    }

    /**
     * The same code is passed to both Matisse launches and checked in onActivityResult, so all
     * three must stay equal or picked photos are ignored.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 23; // 选择图片返回码
    private RecyclerView printContainer;
    private HomeAdapter printAdapter;
    /**
     * Holds the PrinterStatusEvent subscription; it is released only in onDestroy.
     */
    private Subscription printerSubscription;
    private Subscription printerListSubscription;
    /**
     * Replaced on every initHistoryRxBus call, which also happens from the history service
     * callback.
     */
    private Subscription historySubscription;
    /**
     * Replaced on every successful pick, so at most one BitmapBean observer from this field is
     * live at a time.
     */
    private Subscription cropSubscription;
    /**
     * Set to the last type passed to onPrintTypeSelected, before that method branches on it.
     */
    private PrintType printType;
    private String pendingText2;
    private ImageView bannerImage;
    /**
     * Set true when photo print is granted storage and again on a valid pick result; the crop
     * observer acts only while it is true and clears it after opening the editor, so later
     * BitmapBean events are ignored until the next pick.
     */
    private boolean isOpen = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_home;
    }

    /**
     * Set after the placeholder path opens the picker and cleared on a valid pick result and in
     * onResume, so repeated PrinterPlaceholder events while the picker is up launch no second
     * picker.
     */
    private boolean isPickingPhoto = false;

    /**
     * 初始化界面
     */
    @Override
    public void initView(Bundle savedInstanceStated) {
        initToolbar();
        // Views are looked up on the host activity, not on the fragment's own view, so these ids
        // must already exist in the activity's hierarchy when initView runs.
        printContainer = (RecyclerView) activity.findViewById(R.id.print_container_list);
        View vStatusBar = (View) activity.findViewById(R.id.v_status_bar);
        // Below API 21 the status bar spacer is set to GONE, so it takes no room in the layout.
        if (Build.VERSION.SDK_INT < 21) {
            vStatusBar.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        printContainer.setLayoutManager(layoutManager);
        // Passing this as the callback is what routes adapter taps to onPrintTypeSelected,
        // onManageClicked, onCutClicked and onSearchRequired.
        printAdapter = new HomeAdapter(getContext(), this);
        printContainer.setAdapter(printAdapter);
        // Banners are requested only after the adapter exists, because showBanners drops the
        // result when printAdapter is null.
        loadBanners();
    }

    /**
     * A new presenter is created per call; its result comes back asynchronously through
     * showBanners or showError.
     */
    private void loadBanners() {
        new BannerLoadPresenter(getContext(), this).loadBanners();
    }

    /**
     * Shows a single guide page that cannot be dismissed by tapping anywhere; only the two mask
     * views close it.
     */
    private void showMaskGuide() {
        NewbieGuide
                .with(this)
                .setLabel("listener")
                .alwaysShow(false)
                .addGuidePage(
                        GuidePage
                                .newInstance()
                                .setLayoutRes(R.layout.fragment_mask_one)
                                .setEverywhereCancelable(false)
                                .setOnLayoutInflatedListener(
                                        new OnLayoutInflatedListener() {
                                            @Override
                                            public void onLayoutInflated(View view, final Controller controller) {
                                                // Both mask views do the same thing: store "MASK"
                                                // under key_need_mask, then remove the guide.
                                                View v_mask_add = view.findViewById(R.id.v_mask_add);
                                                View v_mask_add_iv = view.findViewById(R.id.v_mask_add_iv);
                                                v_mask_add.setOnClickListener(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The preference is written before
                                                                // controller.remove() so the flag is saved even if
                                                                // removing the guide ends the page.
                                                                PreferenceUtils.putString(
                                                                        getContext(),
                                                                        "key_need_mask",
                                                                        "MASK");
                                                                controller.remove();
                                                            }
                                                        });
                                                v_mask_add_iv.setOnClickListener(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                PreferenceUtils.putString(
                                                                        getContext(),
                                                                        "key_need_mask",
                                                                        "MASK");
                                                                controller.remove();
                                                            }
                                                        });
                                            }
                                        }))
                .show();
    }

    /**
     * Subscribes to PrinterStatusEvent and forwards each event's msg to the adapter header; the
     * raw Subscriber casts every item to PrinterStatusEvent.
     */
    private void initPrinterRxBus() {
        printerSubscription =
                RxBus.getDefault().toObservable(PrinterStatusEvent.class)
                        .subscribe(
                                new Subscriber() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handlePrinterStatus((PrinterStatusEvent) o);
                                    }

                                    void handlePrinterStatus(PrinterStatusEvent event) {
                                        Log.e(TAG, "initRxBus:" + event.toString());
                                        // Only values 0 to 5 reach the header: msg 3 sets head
                                        // status 3, while msg 6 or higher is logged and dropped.
                                        if (event.msg < 6) {
                                            printAdapter.setHeadStatus(event.msg);
                                        }
                                    }
                                });
    }

    /**
     * The host must be an AppCompatActivity or the casts below throw; the toolbar becomes the
     * support action bar with its default title hidden so the custom title view is shown instead.
     */
    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation icon is handled by BackClickListener bound to the host activity.
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));

        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The visible title comes from this fixed string, not from a resource.
        tvTitle.setText("云印助手");
    }

    /**
     * 处理获取的打印机历史列表位置，若获取到，就初始化界面，否则初始化搜索
     */
    @Override
    public void initData() {
        // The three RxBus subscriptions are made before the history service is started and its
        // listener registered; initHistoryRxBus is also run again from that listener.
        initPrinterRxBus();
        initHistoryRxBus();
        initPrinterListRxBus();
        initHistoryService();
    }

    /**
     * Starts PrinterHistoryService, then registers a static listener on it: when a printer is
     * found the selection subscription is rebuilt, and when none is found the shared printer is
     * reset and a search begins.
     */
    private void initHistoryService() {
        Intent intent = new Intent(getContext(), PrinterHistoryService.class);
        getContext().startService(intent);

        PrinterHistoryService.setListener(
                new PrinterHistoryService.PrinterHistoryCallback() {
                    @Override
                    public void onPrinterFound(boolean hasPrinter, int removePrinterCount) {
                        Logger2.d("~~~updateUI:" + hasPrinter + "," + removePrinterCount);
                        initHistoryRxBus();
                    }

                    @Override
                    public void onNoPrinterFound() {
                        Logger2.d("~~~toSearch:");
                        // getParent() is null-checked before every use in this class, and
                        // startSearch still runs when it is null.
                        if (DataComponent.getParent() != null)
                            DataComponent.getParent().resetPrinter();
                        startSearch();
                    }
                });
    }

    private void initHistoryRxBus() {
        Logger2.d("初始化initHistoryRxBus");
        // Called again for every printer found, so the previous subscription is dropped first.
        if (historySubscription != null) historySubscription.unsubscribe();
        historySubscription =
                RxBus.getDefault()
                        .toObservable(PrinterMsgEvent.class)
                        .subscribe(
                                new Subscriber() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(Object o) {

                                        handleSelectionMsg((PrinterMsgEvent) o);
                                    }

                                    void handleSelectionMsg(PrinterMsgEvent event) {
                                        // Only msg 0 is handled: the Wi-Fi connect mode is checked
                                        // on the delivering thread, then the header reset to
                                        // status 0 is posted to the main looper so the adapter is
                                        // updated on the UI thread; other values are ignored.
                                        if (event.msg == 0) {
                                            Logger2.d("收到了选择完成的消息," + printAdapter.getHeadStatus());
                                            checkWifiConnection();

                                            new Handler(Looper.getMainLooper())
                                                    .post(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    printAdapter.setHeadStatus(0);
                                                                }
                                                            });
                                        }
                                    }
                                });
    }

    /**
     * Reads the connection mode with the check flag set, then clears the WifiNetwork instance.
     * Mode 2 and mode 1 are copied into the shared parent's connect mode; any other value, such as
     * 0, leaves the stored mode as it was. Nothing changes when the parent is null.
     */
    private void checkWifiConnection() {
        WifiNetwork wifiNetwork = WifiNetwork.getInstance(getContext());
        wifiNetwork.setCheckConnectionFlag(true);
        int mode = wifiNetwork.checkConnectionMode();
        wifiNetwork.clear();
        Logger2.d("连接模式：" + mode);
        if (mode == 2 && DataComponent.getParent() != null) {
            DataComponent.getParent().setConnectMode(2);
        } else if (mode == 1 && DataComponent.getParent() != null) {
            DataComponent.getParent().setConnectMode(1);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 进入图片选择页面
     */
    @Override
    public void onPrintTypeSelected(PrintType type) {
        printType = type;
        switch (type) {
            case PHOTO_PRINT:
                Log.e(getClass().getSimpleName(), "照片打印:");
                new RxPermissions(getActivity())
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(
                                new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            // isOpen is set before the picker opens so that the
                                            // later crop result is acted on.
                                            isOpen = true;
                                            // Configures a one-image picker with camera capture
                                            // stored through the FileProvider authority; the
                                            // result returns to onActivityResult under
                                            // REQUEST_CODE_PICK_PHOTO. This path does not set
                                            // isPickingPhoto.
                                            Matisse.from(PrintHomeFragment.this)
                                                    .choose(
                                                            MimeType.ofImage(),
                                                            false) // 选择 mime的类型
                                                    .countable(true)
                                                    .capture(true)
                                                    .captureStrategy(
                                                            new CaptureStrategy(
                                                                    true,
                                                                    "com.valvotra.app.smartprint.FileProvider",
                                                                    "printapp"))
                                                    .maxSelectable(1)
                                                    .thumbnailScale(0.9f)
                                                    .imageEngine(new Glide4Engine()) // 图片加载引擎
                                                    .autoHideToolbarOnSingleTap(true)
                                                    .forResult(REQUEST_CODE_PICK_PHOTO); // 设置作为标记的请求码
                                        } else {
                                            showPermissionDialog();
                                        }
                                    }
                                });

                break;
            // Custom printing asks for the same storage permission but opens
            // CreativePuzzleActivity directly instead of the picker.
            case CUSTOM_PRINT:
                new RxPermissions(getActivity())
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(
                                new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            startActivity(
                                                    new Intent(getContext(), CreativePuzzleActivity.class));
                                        } else {
                                            showPermissionDialog();
                                        }
                                    }
                                });

                break;
            // DIY printing needs the camera permission and shows the camera-specific dialog on
            // denial.
            case DIY_PRINT:
                new RxPermissions(getActivity())
                        .requestEach(Manifest.permission.CAMERA)
                        .subscribe(
                                new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            startActivity(new Intent(getContext(), DiyCameraActivity.class));
                                        } else {
                                            showCameraPermissionDialog();
                                        }
                                    }
                                });

                break;
            // Template printing opens its content screen with no permission request.
            case TEMPLATE_PRINT:
                TemplatePrintFragment.openContentActivity(getContext());
                break;
        }
    }

    @Override
    public void onManageClicked() {

        if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() != 0) {
            startActivity(
                    new Intent(getContext(), ContentActivity.class)
                            .putExtra("key_fragment", 3));
        } else {
            if (DataComponent.getParent() != null)
                DataComponent.getParent().resetPrinter();
            startSearch();
        }
    }

    @Override
    public void onCutClicked() {
        if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() == 0) {
            if (printAdapter.getHeadStatus() == 5) {
                startActivity(
                        new Intent(getContext(), ContentActivity.class)
                                .putExtra("key_fragment", 17));
            } else {
                startActivity(new Intent(getContext(), AddPrinterListActivity.class));
            }
            return;
        }
        if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() == 1) {
            startActivity(
                    new Intent(getContext(), ContentActivity.class)
                            .putExtra("key_fragment", 17));
            return;
        }
        if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() == 2) {

            startActivity(
                    new Intent(getContext(), ContentActivity.class)
                            .putExtra("key_fragment", 8)
                            .putExtra(
                                    "key_print_wifi_set_type",
                                    "key_print_wifi_set_type_two"));
        }
    }

    @Override
    public void onSearchRequired() {
        showMaskGuide();
    }

    /**
     * Cancel only dismisses the dialog. Confirm opens the system page for this package:
     * APPLICATION_DETAILS_SETTINGS with a package URI on API 9 and above, otherwise the settings
     * app's InstalledAppDetails component with the package name as an extra; the two version
     * checks together cover every level.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setNegativeButton(
                        getString(R.string.permission_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        getString(R.string.permission_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= 9) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(
                                            Uri.fromParts(
                                                    "package", PrintHomeFragment.this.getContext().getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName(
                                            "com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra(
                                            "com.android.settings.ApplicationPkgName",
                                            PrintHomeFragment.this.getContext().getPackageName());
                                }
                                startActivity(intent);
                            }
                        })
                .show();
    }

    /**
     * Matches showPermissionDialog except that the message is inline camera text instead of a
     * string resource, so any change to the settings intent has to be made in both methods.
     */
    private void showCameraPermissionDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.permission_title)
                .setMessage("使用DIY打印功能需要照相机权限")
                .setNegativeButton(
                        getString(R.string.permission_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        getString(R.string.permission_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= 9) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(
                                            Uri.fromParts(
                                                    "package", PrintHomeFragment.this.getContext().getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName(
                                            "com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra(
                                            "com.android.settings.ApplicationPkgName",
                                            PrintHomeFragment.this.getContext().getPackageName());
                                }
                                startActivity(intent);
                            }
                        })
                .show();
    }

    /**
     * 处理选择后的照片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless they are RESULT_OK, carry this fragment's picker code and
        // include data.
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("requestCode:" + requestCode + ",resultCode:" + resultCode + data);
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_CODE_PICK_PHOTO || data == null) {
            return;
        }

        // Setting isOpen here lets the crop result go through even when the picker was opened by
        // the placeholder path, which never sets it.
        isPickingPhoto = false;
        isOpen = true;
        // Only the path list drives cropping; the URI list is just logged, and the first path is
        // used because the picker allows one selection.
        List<String> photos = Matisse.obtainPathResult(data); // 获取选择的图片
        List<Uri> uris = Matisse.obtainResult(data);
        Logger2.d("photos:" + photos + ",uris:" + uris);
        if (photos != null && photos.size() > 0) {
            // 进入裁减界面
            UCrop uCrop =
                    UCrop.of(
                            Uri.fromFile(new File(photos.get(0))),
                            Uri.fromFile(new File(getContext().getCacheDir(), "PhotoCropImage.png")));
            // 设置裁减图片设置项
            UCrop.Options options = new UCrop.Options();
            // Output is PNG at quality 100, with the crop frame, grid and bottom controls hidden
            // and freestyle cropping off, so the 1:1 ratio set below stays fixed.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setCompressionQuality(100);
            options.setShowCropFrame(false);
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setFreeStyleCropEnabled(false);
            options.setExtraCircleRectHeartLayer(0);
            options.setToolbarColor(
                    ActivityCompat.getColor(
                            getContext(), R.color.colorPrimary));
            options.setStatusBarColor(
                    ActivityCompat.getColor(getContext(), R.color.colorPrimary));
            options.setExtraResultLayer(true);
            options.setResultLayer(true);
            options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
            uCrop.withOptions(options);
            uCrop.withAspectRatio(1, 1);
            // The crop screen is started from the host activity; this fragment takes the cropped
            // image from the BitmapBean subscription made next, not from an activity result.
            uCrop.start(getActivity());
            // Subscribing after every start keeps a single crop observer, because initCropRxBus
            // drops the previous one first.
            initCropRxBus();
        } else {
            // An empty or null path list shows a toast asking the user to choose again, and no
            // crop starts.
            ToastUtils.showToast("选择的文件无效，请重新选择");
        }
    }

    /**
     * 收到事件后打开图片选择页面
     */
    private void initPrinterListRxBus() {

        printerListSubscription =
                RxBus.getDefault()
                        .toObservable(com.valvotra.app.smartprint.mvp.ui.printer.PrinterPlaceholder.class)
                        .subscribe(
                                new Subscriber<PrinterPlaceholder>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(PrinterPlaceholder o) {
                                        handlePlaceholder(o);
                                    }

                                    void handlePlaceholder(PrinterPlaceholder event) {
                                        Logger2.d("图片选择的");
                                        if (!isPickingPhoto) {
                                            Matisse.from(PrintHomeFragment.this)
                                                    .choose(MimeType.ofImage(), false) // 选择 mime的类型
                                                    .countable(true)
                                                    .capture(true)
                                                    .captureStrategy(
                                                            new CaptureStrategy(
                                                                    true,
                                                                    "com.valvotra.app.smartprint.FileProvider",
                                                                    "printapp"))
                                                    .maxSelectable(1)
                                                    .thumbnailScale(0.9f)
                                                    .imageEngine(new Glide4Engine()) // 图片加载引擎
                                                    .autoHideToolbarOnSingleTap(true)
                                                    .forResult(REQUEST_CODE_PICK_PHOTO); // 设置作为标记的请求码
                                            // The flag is set after the launch and cleared in
                                            // onResume or on a valid result, so only the first of
                                            // several quick placeholder events opens the picker.
                                            isPickingPhoto = true;
                                        }
                                    }
                                });
    }

    /**
     * 获取裁剪后的照片
     */
    private void initCropRxBus() {
        if (cropSubscription != null) cropSubscription.unsubscribe();
        cropSubscription =
                RxBus.getDefault()
                        .toObservable(BitmapBean.class)
                        .subscribe(
                                new rx.Observer<BitmapBean>() {
                                    @Override
                                    public void onCompleted() {
                                        Logger2.d("onCompleted:");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger2.d("onError:" + e.getMessage());
                                    }

                                    @SuppressLint("StaticFieldLeak")
                                    @Override
                                    public void onNext(BitmapBean bitmapBean) {
                                        Logger2.d(
                                                "onNext:"
                                                        + bitmapBean.toString()
                                                        + ",Path:"
                                                        + bitmapBean.getPath()
                                                        + ","
                                                        + bitmapBean.isLoginType());
                                        // Acts only while isOpen is true and the bean's login type
                                        // flag is set. A non-null clipping type is counted under
                                        // "clippingCount" with the type as its value. The single
                                        // cropped path is then passed to EditPhotoActivity, the
                                        // crop screen is finished, and isOpen is cleared.
                                        if (isOpen && bitmapBean.isLoginType()) {
                                            String typeMsg = bitmapBean.getClippingType();
                                            if (typeMsg != null) {
                                                HashMap<String, String> values = new HashMap<>();
                                                values.put("type", typeMsg);
                                                UMengCountUtils.complexUCount("clippingCount", values);
                                            }
                                            ArrayList<String> list = new ArrayList<>();
                                            list.add(bitmapBean.getPath());
                                            startActivity(
                                                    new Intent(getContext(), EditPhotoActivity.class)
                                                            .putStringArrayListExtra("image_photo_uri_list", list));
                                            // The crop screen is finished after the editor is
                                            // started, so the user returns to this home screen and
                                            // not to the cropper.
                                            UCropActivity.finishActivity();
                                            isOpen = false;
                                        }
                                    }
                                });
    }

    /**
     * 保存图片到本地
     */
    public File saveBitmapFile(Bitmap bitmap) throws IOException {

        File file = new File(getContext().getCacheDir(), "CropPhotoImage.png"); //将要保存图片的路径
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        bos.close();
        return file;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.e("onResume");
        isPickingPhoto = false;
        if (DataComponent.getParent() != null && PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex()) == null) {
            DataComponent.getParent().resetPrinter();
            startSearch();
        }

        if (DataComponent.getParent() != null
                && !printerSearcher.isSearching()
                && DataComponent.getParent().getConnectMode() != 0) {
            Log.e(
                    TAG,
                    "onResume:"
                            + SettingsManager.getInstance(PicApplication.getContext())
                            .getString(23)
                            + ","
                            + printAdapter.getHeadStatus());
            // With a connected mode and no search running, the header goes back to status 0; the
            // settings value is only logged.
            printAdapter.setHeadStatus(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.e("onDestroy");
        if (printerSubscription != null) printerSubscription.unsubscribe();
        if (cropSubscription != null) cropSubscription.unsubscribe();
        if (historySubscription != null) historySubscription.unsubscribe();
        if (printerListSubscription != null) printerListSubscription.unsubscribe();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the file menu to the toolbar's options menu before the base class adds its own
        // entries.
        inflater.inflate(R.menu.menu_file, menu); //设置右上角的填充菜单
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_file:
                startActivity(new Intent(getContext(), DraftsActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showBanners(List<HomeBanner> banners) {

        if (printAdapter != null) {
            printAdapter.setBanners(banners);
        }
    }

    @Override
    public void showError(String msg) {
    }
}
