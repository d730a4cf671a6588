/*
 * Shows a preview of one image and either sends it to the connected printer or copies it into the
 * device's picture gallery, then routes the user onward once the transfer ends. The launching
 * intent supplies the image path, a source type and a confirm-only flag. initView and initData
 * read those extras, pick the connected or unconnected layout and, when no printer is connected,
 * start a search whose results arrive as PrinterStatusEvent objects over RxBus. A print click
 * flattens the image onto white, writes it as a PNG and queues it on the shared PrintJob. A
 * 10-second timer and a 12-second timer, reset by the job's progress callbacks, raise a timeout
 * dialog; jobAllEnd cancels both and leads to the share screen or a done dialog.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.deliprinter.common.Leo2PrintSettingData;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.EditPhotoActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.CreativePuzzleActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterPlaceholder;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterStatusEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PaperTable;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PrintJob;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PrintSettingListData;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.ProgressCustomDialogs;
import com.valvotra.app.smartprint.view.ProgressPreviewDialog;
import com.valvotra.app.smartprint.view.dialog.SelectPaperTypeDialog;
import com.yalantis.ucrop.BitmapBean;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import com.valvotra.app.common.utils.tool.Logger2;
import rx.Subscription;
import rx.Observer;
import rx.Subscriber;

/**
 * 打印预览 PrintPreviewFragment
 */
public class PrintPreviewFragment extends BaseSearchFragment implements SelectPaperTypeDialog.OnSelectDateClickListener {
    private TextView printerNameView;
    private TextView printerStatusView;
    private TextView paperNameView;
    private ImageView previewImageView;
    private Button printButton;
    private TextView noPrinterNameView;
    /**
     * Subscription to PrinterStatusEvent on RxBus, set up in observeSearchEvents and released in
     * onDestroy.
     */
    private Subscription searchSubscription;
    private String path;//预览图片路径
    private ProgressCustomDialogs searchDialog;//搜索打印机
    private ProgressCustomDialogs transferDialog;//传输中
    private ProgressPreviewDialog timeoutDialog;//传输超时
    private ProgressPreviewDialog transferDoneDialog;//传输数据完成
    /**
     * The shared PrintJob instance; it is kept here so the timeout dialogs can cancel it.
     */
    private PrintJob printJob;
    private String TAG = "PrinterManageFragment";
    private ArrayList<String> paperTypeNames;
    /**
     * Read from the launching intent and 888 when absent; the code below treats 0 as template, 2
     * as photo, 4 as puzzle, and 3 as the case where no gallery copy is made.
     */
    private int sourceType;//来源于编辑还是证件照
    /**
     * Public Pictures/deli copy made by the print button; jobAllEnd prefers it over path when it
     * exists on disk.
     */
    private String savedCopyPath;
    /**
     * When true, jobAllEnd shows the done dialog instead of opening the share screen.
     */
    private boolean confirmOnly = false;//是否仅确认打印
    /**
     * Time of the last accepted print click, used for the 3-second debounce; starting at 0 means
     * the first click always passes.
     */
    private long lastPrintClickTime = 0;
    /**
     * Settings store whose current entry holds the chosen paper type; onSelectDateClick writes
     * changes back through it.
     */
    private PrintSettingListData settingListData;
    /**
     * The current setting entry; its contrast value is used as the paper type index into
     * paperTypeNames.
     */
    private Leo2PrintSettingData selectedData;
    /**
     * Timeout dialog raised by the 10-second timer; cancelPrintTimers dismisses it.
     */
    private ProgressPreviewDialog retryDialog;
    /**
     * Task and timer pair armed by startTimeoutTimer, cancelled by cancelPrintTimers.
     */
    private TimerTask timeoutTask;
    private Timer timeoutTimer;
    /**
     * Second task and timer pair, re-armed on every progressUpdate; cancelPrintTimers does not
     * touch it, so each place that stops timers also cancels it directly.
     */
    private TimerTask progressTimeoutTask;
    private Timer timer;

    /**
     * Opens this screen inside ContentActivity; key_fragment 18 selects it, and the other three
     * extras are the ones initView reads back under the same keys.
     */
    public static void start(Context context, int sourceType, boolean confirm, String path) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_fragment", 18);
        intent.putExtra("key_print_preview_activity_id", sourceType);
        intent.putExtra("key_peint_preview_sure", confirm);
        intent.putExtra("key_peint_preview", path);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        // The extra keys must match those written in start; a missing path leaves the preview
        // empty and disables job creation.
        path = activity.getIntent().getStringExtra("key_peint_preview");
        confirmOnly = activity.getIntent().getBooleanExtra("key_peint_preview_sure", false);
        sourceType = activity.getIntent().getIntExtra("key_print_preview_activity_id", 888);
        Logger2.d("打印：" + path);
        printerNameView = activity.findViewById(R.id.tv_printer_name);
        printerStatusView = activity.findViewById(R.id.tv_printer_status);
        paperNameView = activity.findViewById(R.id.tv_print_paper_name);
        TextView tvPrientPaper = activity.findViewById(R.id.tv_print_paper);
        previewImageView = activity.findViewById(R.id.iv_prent_preview);
        ImageView ivRightOne = activity.findViewById(R.id.iv_right_one);
        noPrinterNameView = activity.findViewById(R.id.tv_printer_no_name);
        printButton = activity.findViewById(R.id.bt_print);
        paperNameView.setOnClickListener(this);
        tvPrientPaper.setOnClickListener(this);
        ivRightOne.setOnClickListener(this);
        printButton.setOnClickListener(this);
        // Paper type names for range 2; the list index is the same number stored as the setting's
        // contrast.
        paperTypeNames = getPaperTypeNames(2);
        settingListData = PrintSettingListData.getInstance();
        selectedData = settingListData.getNowSetting();
        // The size check keeps get from going out of bounds: with two names and a stored contrast
        // of 2, the label keeps its layout text.
        if (paperTypeNames != null && paperTypeNames.size() > 0 && paperTypeNames.size() > selectedData.getContrast()) {
            Logger2.d("getPaperType:" + selectedData.getContrast());//纸类型名称
            paperNameView.setText(paperTypeNames.get(selectedData.getContrast()));
        }
    }

    /**
     * Thin wrapper over the PaperTable singleton.
     */
    private ArrayList<String> getPaperTypeNames(int range) {
        PaperTable paperTable = PaperTable.getInstance();
        return paperTable.getTypeNameList(range);
    }

    /**
     * Runs after initView, so path and the views are already set here.
     */
    @Override
    public void initData() {
        if (path != null) {
            previewImageView.setImageURI(Uri.fromFile(new File(path)));
        }
        // A parent with a connect mode other than 0 counts as connected; this same test is
        // repeated in onClick and createPrintJob.
        if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() != 0) {
            showConnectedState();
        } else {
            showUnconnectedState();
            // startSearch comes from BaseSearchFragment; its outcome is reported through the RxBus
            // events handled in observeSearchEvents.
            startSearch();
        }
        // Subscribes in both branches so a later ping loss can still switch the view to
        // unconnected.
        observeSearchEvents();
    }

    /**
     * A stored name means a printer was used before, so the name is shown with a red disconnected
     * status; with no stored name, only the no-printer text is visible.
     */
    private void showUnconnectedState() {
        String name = SettingsManager.getInstance(PicApplication.getContext()).getString(23);
        printerStatusView.setText("未连接");
        printerStatusView.setTextColor(getResources().getColor(R.color.tv_color_red));
        printerStatusView.setCompoundDrawablePadding(DensityUtils.dip2px(10));
        printerStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_guzhang), null, null, null);
        if (name != null) {//之前连接过
            printerNameView.setText(name);
            noPrinterNameView.setVisibility(View.GONE);
            printerNameView.setVisibility(View.VISIBLE);
            printerStatusView.setVisibility(View.VISIBLE);
        } else {
            noPrinterNameView.setVisibility(View.VISIBLE);
            printerNameView.setVisibility(View.GONE);
            printerStatusView.setVisibility(View.GONE);
        }
        // Without a printer, the button label offers saving to the album, which onClick does even
        // when it cannot print.
        printButton.setText("保存至相册");
    }


    /**
     * The blue check status and print label are shown whether or not a name is stored; a null name
     * just leaves the name view blank.
     */
    private void showConnectedState() {
        String name = SettingsManager.getInstance(PicApplication.getContext()).getString(23);
        printerNameView.setText(name);
        printerStatusView.setText("状态正常");
        printerStatusView.setTextColor(getResources().getColor(R.color.bt_blue_bottom));
        printerStatusView.setCompoundDrawablePadding(DensityUtils.dip2px(10));
        printerStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_gou), null, null, null);
        noPrinterNameView.setVisibility(View.GONE);
        printerNameView.setVisibility(View.VISIBLE);
        printerStatusView.setVisibility(View.VISIBLE);
        printButton.setText("打印");
    }

    /**
     * Back navigation is delegated to BackClickListener on the host activity.
     */
    private void initToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("打印预览");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_print:
                Logger2.e("打印");
                // Clicks less than 3000 ms after the last accepted one are dropped: accepted at
                // 10000, a click at 12500 is ignored (2500) and one at 13200 passes (3200).
                if ((System.currentTimeMillis() - lastPrintClickTime) > 3000) {//点击时间控制
                    lastPrintClickTime = System.currentTimeMillis();
                    // Printing needs a connected parent and a path; any exception from job
                    // creation is only logged, so the gallery copy below still runs.
                    if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() != 0) {//已连接状态
                        if (path != null) {
                            try {
                                createPrintJob(path);
                            } catch (Exception e) {
                                Logger2.d("jobCreate" + e.getMessage());
                            }
                        }
                    }
                    // The gallery copy runs for every source type but 3, connected or not.
                    if (sourceType != 3) {//保存到相册
                        String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss",
                                Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
                        // The file name is the current time to the second, for example
                        // 20240102_130405.jpg.
                        savedCopyPath  = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES) + File.separator + "deli"
                                + File.separator + dateStr + ".jpg";//图片保存到本地
                        // When the copy fails, nothing is registered, recorded or toasted.
                        boolean isSaved = BitmapToUriUtils.copyFiles(path, savedCopyPath);
                        Logger2.d("jobCreate,B:" + isSaved);
                        if (isSaved) {
                            BitmapToUriUtils.updataToGallery(getContext(), savedCopyPath, dateStr);
                            // When connected, the copy goes into print history; otherwise the user
                            // is told it was saved and the album-save count is logged.
                            if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() != 0 && path != null) {
                                PrinterSQLiteManage.getSQLiteManage().insertPrintHisData(savedCopyPath, System.currentTimeMillis());//存储历史记录

                            } else {
                                ToastUtils.showToast("已保存到相册");
                                UMengCountUtils.simpleUCount("saveAlbumCount");
                            }
                        }
                    }
                }
                break;
            // All three paper views open the same picker, which reports back through
            // onSelectDateClick.
            case R.id.tv_print_paper:
            case R.id.tv_print_paper_name:
            case R.id.iv_right_one://选择纸张规格
                Logger2.e("打印纸");
                SelectPaperTypeDialog dialog = new SelectPaperTypeDialog(getContext());
                dialog.setOnTypeClickListener(this);
                dialog.show();
                break;
        }
    }

    /*创建打印任务*/
    private boolean createPrintJob(String path) {
        // Returns true once the job is queued and the dialogs are set up; it returns false when
        // decoding fails or the PNG cannot be written.
        boolean b = false;
        // A null result, such as an unreadable file, skips straight to the failure toast at the
        // end.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        BitmapToUriUtils.decodeNativeFile(path);
        Bitmap bitmap2 = null;
        /*调用方法设置图片透明度*/
        if (bitmap != null) {
            // Alpha 255 flattens the image onto opaque white, so transparent areas print as white.
            bitmap2 = applyAlphaBitmap(bitmap, 255);//设置图片不透明
        }
        /*提交打印任务*/
        if (bitmap2 != null) {
            // Analytics by source: 0 logs template and also a templatePrintCount event, 2 logs
            // photo, 4 logs puzzle; other sources log printCount with an empty map.
            HashMap<String, String> map = new HashMap<>();//自定义事件
            if (sourceType == 0) {
                map.put("type", "template");
                HashMap<String, String> map2 = new HashMap<>();//自定义事件
                map2.put("type", "idPhoto");
                UMengCountUtils.complexUCount("templatePrintCount", map2);//模板打印
            } else if (sourceType == 2) {
                map.put("type", "photo");
            } else if (sourceType == 4) {
                map.put("type", "puzzle");
            }
            UMengCountUtils.complexUCount("printCount", map);//打印事件
            // Paper type 0 is logged as normal and 1 as photo; other values log an empty map.
            int paperType = selectedData.getContrast();
            HashMap<String, String> paper = new HashMap<>();//纸类型
            if (paperType == 0) {
                paper.put("type", "normal");
            } else if (paperType == 1) {
                paper.put("type", "photo");
            }
            UMengCountUtils.complexUCount("paperTypeCount", paper);
            // If the NPA command task is running, an alert-status request is sent to the current
            // printer's IP before the job is queued.
            NpaCommand npaCommand = NpaCommand.getInstance();
            if (DataComponent.getParent() != null && npaCommand != null && npaCommand.isNpaCmdTaskRunning()) {
                npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_NPA_NOWALERTSTATUS, DataComponent.getParent().getPrinterIp());
            }
            // Marks the print service as running on the parent before queuing.
            if (DataComponent.getParent() != null) {
                DataComponent.getParent().setPrintServiceRunning(true);
            }
            // Jobs are added between startJobAdded and endJobAdded; the IOException branch also
            // calls endJobAdded so the bracket is never left open.
            printJob = PrintJob.getInstance();
            printJob.startJobAdded();
            String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
            // The flattened bitmap goes to the app cache as deli_<timestamp>.png, and that file's
            // path is the one queued.
            String target = getContext().getCacheDir() + File.separator + "deli_" + dateStr + ".png";
            try {
                File file = saveBitmapToFile(bitmap2, target);
                ArrayList<String> jobList = new ArrayList<>();
                jobList.add(file.getAbsolutePath());
                // One file is added per click, with false passed as the second argument.
                printJob.addJobs(jobList, false);
                printJob.endJobAdded();
                Log.d("PrintingFragment", "jobCreate end");
                // The done dialog is created here but shown only in jobAllEnd, and only if it is
                // not cleared there first.
                transferDoneDialog = new ProgressPreviewDialog(activity, R.drawable.ic_successful, "传输已完成");//传输完成对象；
                transferDialog = new ProgressCustomDialogs(getContext(), R.drawable.ic_loading_circle, "正在传输到打印机...");//传输中对象
                transferDialog.setCancelable(true);
                transferDialog.show();
                // For every source but 3, the transfer dialog shows its save option.
                if (sourceType != 3) {
                    transferDialog.setSaveVisibility();
                }
                // Arms the 10-second timeout; a progressUpdate or jobAllEnd before it fires
                // cancels it.
                startTimeoutTimer(); // 启动传输超时计时器
                // The callback replaces any earlier one on the shared PrintJob, so only this
                // screen's handlers run.
                printJob.setCallback(new PrintJob.PrintJob2Callback() {
                    @Override
                    public void listUpdate() {
                        Logger2.d("listUpdate:");
                    }

                    // Each progress update cancels the 10-second timeout and re-arms a 12-second
                    // watchdog: updates at 0 s and 5 s mean the timeout dialog can appear no
                    // earlier than 17 s unless jobAllEnd comes first.
                    @Override
                    public void progressUpdate() {
                        Logger2.d("progressUpdate:");
                        // Cancels the 10-second pair and dismisses any retry dialog already shown.
                        cancelPrintTimers();//取消计时器
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (progressTimeoutTask != null) {
                            progressTimeoutTask.cancel();
                            progressTimeoutTask = null;
                        }
                        // No new watchdog is scheduled once the activity is finishing.
                        if (!activity.isFinishing()) {
                            timer = new Timer();
                            progressTimeoutTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer tasks run on the Timer's own thread, so showing the
                                    // dialog is posted to the main looper; any exception there is
                                    // caught and logged.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (transferDialog != null) {
                                                    transferDialog.dismiss();
                                                }
                                                if (!activity.isFinishing()) {
                                                    // Same timeout dialog as startTimeoutTimer's, only
                                                    // the back option is hidden, so the user can only
                                                    // confirm.
                                                    timeoutDialog = new ProgressPreviewDialog(activity, R.drawable.ic_search_error, "文件传输超时\n请点击确定后重新进行打印", 60);
                                                    timeoutDialog.setCancelable(true);
                                                    timeoutDialog.show();
                                                    timeoutDialog.setTvBlackGone();
                                                    timeoutDialog.setTvContinue("确定");
                                                    timeoutDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                                        @Override
                                                        public void onBlackClick() {

                                                        }

                                                        @Override
                                                        public void onContinueClick() {
                                                            // Confirming cancels the print job and reselects the
                                                            // current printer, found as the first list entry
                                                            // whose IP matches the current printer IP.
                                                            timeoutDialog.dismiss();
                                                            if (printJob != null) {
                                                                printJob.canceled(0);//取消打印
                                                            }
                                                            Logger2.d("重新选择打印机");
                                                            // The reselect is skipped when the count is zero,
                                                            // the current IP is empty, or the list is null or
                                                            // empty.
                                                            if (DataComponent.getParent() != null) {
                                                                int count = DataComponent.getParent().getPrinterCount();
                                                                String nowIp = DataComponent.getParent().getPrinterIp();
                                                                ArrayList<PrintAccessActivity.PrinterInfo> printerInfos = DataComponent.getParent().getPrinterList();
                                                                if (count > 0 && !TextUtils.isEmpty(nowIp) && printerInfos != null && printerInfos.size() > 0) {
                                                                    for (int k = 0; k < printerInfos.size(); k++) {
                                                                        if (nowIp.equals(printerInfos.get(k).getIpAddress())) {
                                                                            DataComponent.getParent().selectPrinter(k, "PrintPreviewFragment1");
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });

                                                }
                                            } catch (Exception e) {
                                                Logger2.d("timerTask,show," + e.getMessage());
                                            }
                                        }
                                    });
                                }
                            };
                            // The 12-second watchdog; the next progressUpdate or jobAllEnd cancels
                            // it.
                            timer.schedule(progressTimeoutTask, 12 * 1000);
                        }
                    }

                    // Final callback: stops both timers, closes the transfer and timeout dialogs,
                    // then opens the share screen or shows the done dialog.
                    @Override
                    public void jobAllEnd() {
                        Logger2.d("jobAllEnd:");
                        cancelPrintTimers();//取消计时器
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (progressTimeoutTask != null) {
                            progressTimeoutTask.cancel();
                            progressTimeoutTask = null;
                        }
                        if (!activity.isFinishing()) {
                            Logger2.d("jobAllEnd~~~:");
                            if (transferDialog != null) {//隐藏进度框
                                transferDialog.dismiss();
                            }
                            if (timeoutDialog != null) {
                                timeoutDialog.dismiss();
                            }
                            // Unless confirmOnly is set, the share screen opens with the gallery
                            // copy if it exists on disk, otherwise with the original path.
                            if (!confirmOnly) {//不是仅确认打印
                                if (sourceType != 3 && savedCopyPath != null && new File(savedCopyPath).exists()) {
                                    PrintShareFragment.launch(activity, sourceType, savedCopyPath);//分享或继续操作
                                } else {
                                    PrintShareFragment.launch(activity, sourceType, path);//分享或继续操作
                                }
                                // Clearing the field stops the check below from showing the done
                                // dialog too, so it is shown only when confirmOnly is set.
                                transferDoneDialog = null;//清空对象；
                            }
                            // For source 3 or confirmOnly, the back option is hidden and the
                            // continue label reads OK.
                            if (transferDoneDialog != null && !activity.isFinishing()) {
                                transferDoneDialog.show();
                                if (sourceType == 3 || confirmOnly) {
                                    transferDoneDialog.setTvBlackGone();
                                    transferDoneDialog.setTvContinue("确定");
                                }
                                // Back logs the choice and closes this screen.
                                transferDoneDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                    @Override
                                    public void onBlackClick() {
                                        HashMap<String, String> map1 = new HashMap<>();//自定义事件
                                        map1.put("type", "back");
                                        UMengCountUtils.complexUCount("printDoneCount", map1);//点击了返回
                                        if (transferDoneDialog != null) {
                                            transferDoneDialog.dismiss();
                                        }
                                        activity.finish();
                                    }

                                    // Logs dismiss or continue depending on the same condition
                                    // used to style the dialog, then routes by source type before
                                    // finishing this activity.
                                    @Override
                                    public void onContinueClick() {
                                        if (sourceType == 3 || confirmOnly) {
                                            HashMap<String, String> map1 = new HashMap<>();//自定义事件
                                            map1.put("type", "dimiss");
                                            UMengCountUtils.complexUCount("printDoneCount", map1);//点击了取消
                                        } else {
                                            HashMap<String, String> map1 = new HashMap<>();//自定义事件
                                            map1.put("type", "continue");
                                            UMengCountUtils.complexUCount("printDoneCount", map1);//点击了继续
                                        }
                                        if (transferDoneDialog != null) {
                                            transferDoneDialog.dismiss();
                                        }
                                        // For sources 0, 1, 2 and 4, PrintAccessActivity is
                                        // brought forward with CLEAR_TOP before any follow-up
                                        // screen starts.
                                        if (sourceType == 0 || sourceType == 1
                                                || sourceType == 2 || sourceType == 4) {
                                            Intent intent = new Intent(getContext(), PrintAccessActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                        // Source 0 opens ContentActivity with fragment 22; 1 and 4
                                        // open CreativePuzzleActivity; 2 posts a
                                        // PrinterPlaceholder on RxBus; 3 only finishes.
                                        if (sourceType == 0) {
                                            startActivity(new Intent(getContext(), ContentActivity.class).putExtra("key_fragment", 22));
                                        } else if (sourceType == 1 && !confirmOnly) {
                                            startActivity(new Intent(getContext(), CreativePuzzleActivity.class));
                                        } else if (sourceType == 2 && !confirmOnly) {
                                            RxBus.getInstance().post(new PrinterPlaceholder());
                                        } else if (sourceType == 3) {
                                            PrintPreviewFragment.this.activity.finish();
                                        } else if (sourceType == 4) {//返回拼图页面
                                            startActivity(new Intent(getContext(), CreativePuzzleActivity.class));
                                        }
                                        activity.finish();
                                    }
                                });
                            }

                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // Closes the add bracket opened by startJobAdded before reporting the failure.
                printJob.endJobAdded();
                ToastUtils.showToast("文件传输失败");
                return false;
            }
            b = true;
        } else {
            ToastUtils.showToast("文件传输失败");
        }
        return b;
    }

    /**
     * Stops only the 10-second timeout, dismissing its retry dialog if the activity is still
     * alive; the 12-second watchdog in timer and progressTimeoutTask must be cancelled separately.
     */
    private void cancelPrintTimers() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        // The retry dialog is kept after being dismissed, so a later call dismisses it again.
        if (retryDialog != null && !activity.isFinishing()) {
            retryDialog.dismiss();
        }
    }


    /**
     * Arms a single 10-second timeout that shows the retry dialog if no progress or end callback
     * cancels it first.
     */
    private void startTimeoutTimer() {
        // Cancelling first ensures that at most one 10-second task is pending.
        cancelPrintTimers();
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // Dialogs must be created on the main thread, so the Timer thread posts the work
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {//主线程
                    @Override
                    public void run() {
                        try {
                            if (transferDialog != null) {
                                transferDialog.dismiss();
                            }
                            if (!activity.isFinishing()) {
                                retryDialog = new ProgressPreviewDialog(activity, R.drawable.ic_search_error, "文件传输超时\n请点击确定后重新进行打印", 60);
                                retryDialog.setCancelable(true);
                                retryDialog.show();
                                retryDialog.setTvBlackGone();
                                retryDialog.setTvContinue("确定");
                                retryDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                    @Override
                                    public void onBlackClick() {

                                    }

                                    @Override
                                    public void onContinueClick() {
                                        // Confirming cancels the job and reselects the printer
                                        // whose IP matches the current one, returning at the first
                                        // match.
                                        retryDialog.dismiss();
                                        if (printJob != null) {
                                            printJob.canceled(0);//取消打印
                                        }
                                        Logger2.d("重新选择打印机了");
                                        if (DataComponent.getParent() != null) {
                                            int count = DataComponent.getParent().getPrinterCount();
                                            String nowIp = DataComponent.getParent().getPrinterIp();
                                            ArrayList<PrintAccessActivity.PrinterInfo> printerInfos = DataComponent.getParent().getPrinterList();
                                            if (count > 0 && !TextUtils.isEmpty(nowIp) && printerInfos != null && printerInfos.size() > 0) {
                                                for (int k = 0; k < printerInfos.size(); k++) {
                                                    if (nowIp.equals(printerInfos.get(k).getIpAddress())) {
                                                        DataComponent.getParent().selectPrinter(k, "PrintPreviewFragment2");
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                            }
                        } catch (Exception e) {
                            Logger2.d("timerTask,show," + e.getMessage());
                        }
                    }
                });
            }
        };
        // 10 seconds, against 12 for the progress watchdog.
        timeoutTimer.schedule(timeoutTask, 10 * 1000);
    }

    /**
     * Maps search outcomes to the view: found shows connected, not found and ping lost show
     * unconnected, and error only closes the search dialog.
     */
    private void observeSearchEvents() {
        searchSubscription = RxBus.getInstance().toObservable(PrinterStatusEvent.class).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleStatusEvent((PrinterStatusEvent) o);
            }

            public void handleStatusEvent(PrinterStatusEvent event) {
                // On success the search dialog shows a success title and icon, then closes after
                // 5000 ms.
                if (event.msg == BaseSearchFragment.STATE_FOUND) {
                    showConnectedState();//搜索到打印机
                    if (searchDialog != null) {
                        searchDialog.setTvTitle("搜索成功");
                        searchDialog.setImage(R.drawable.ic_successful);
                    }
                    // Handler() binds to the looper of the thread calling onNext.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (searchDialog != null) {
                                searchDialog.dismiss();//隐藏Dialog
                            }

                        }
                    }, 5000);//延迟五秒关闭
                } else if (event.msg == BaseSearchFragment.STATE_NOT_FOUND) {
                    // On failure, the view switches to unconnected and the dialog shows an error
                    // for 5 seconds.
                    showUnconnectedState();//未搜索到打印机
                    if (searchDialog != null) {
                        searchDialog.setTvTitle("搜索失败");
                        searchDialog.setImage(R.drawable.ic_search_error);
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (searchDialog != null) {
                                searchDialog.dismiss();//隐藏Dialog
                            }

                        }
                    }, 5000);//延迟五秒关闭
                } else if (event.msg == BaseSearchFragment.STATE_PING_LOST) {
                    // A lost ping only changes the status view and leaves any search dialog alone.
                    showUnconnectedState();
                } else if (event.msg == BaseSearchFragment.error) {
                    Logger2.d("BaseSearchFragment.error:" + event.msg);
                    if (searchDialog != null) {
                        searchDialog.dismiss();//隐藏Dialog
                    }
                }
            }
        });
    }

    /**
     * Stops the search, releases both RxBus subscriptions and cancels both timer pairs, so no
     * timeout dialog is posted after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSearch2();//停止搜索
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        if (bitmapSubscription != null) {
            bitmapSubscription.unsubscribe();
        }
        // Covers only the 10-second pair; the two blocks below stop the 12-second watchdog.
        cancelPrintTimers();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTimeoutTask != null) {
            progressTimeoutTask.cancel();
            progressTimeoutTask = null;
        }
    }

    /**
     * Returns a new ARGB_8888 copy the size of the source, composited over white with the source's
     * own transparency.
     */
    private Bitmap applyAlphaBitmap(Bitmap bitmap, int alphaValue) {
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAlpha(alphaValue);//透明度在此设置即可，设为0为透明，设为255不透明
        paint.setColor(Color.WHITE);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Fills the canvas white, then draws a white rectangle with the given alpha; at 255 the
        // result is fully opaque white.
        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawRect(rectF, paint);
        // SRC_OVER blends each source pixel over white: a pixel with alpha 0 stays white, and a
        // half-transparent red comes out pink.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return bmp;
    }

    /**
     * Writes the bitmap as PNG to path, creating parent folders first; an existing file is
     * overwritten.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String path)
            throws IOException {
        File file = new File(path);
        // For a new file, mkdirs creates the missing parent directories, and its result is not
        // checked.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file));
        // PNG is lossless, so 100 here does not change the output; close runs in finally even if
        // compress or flush throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    /**
     * Request code for the image-pick result handled in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 23;
    private Subscription bitmapSubscription;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d("~~~~requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only successful results for REQUEST_PICK_IMAGE are handled; anything else is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            List<String> photos = Matisse.obtainPathResult(data);
            List<Uri> uris = Matisse.obtainResult(data);
            Logger2.d("photos:" + photos + ",uris:" + uris);
            if (uris != null && uris.size() > 0) {
                // Crops the first picked path into a fixed cache file, so each crop overwrites the
                // last.
                Uri uri = Uri.fromFile(new File(photos.get(0)));
                // The output is a PNG at quality 100, with the frame, grid and bottom controls
                // hidden and free-style crop turned off.
                File file = new File(getContext().getCacheDir(), "PhotoCropImage.png");
                UCrop uCrop = UCrop.of(uri, Uri.fromFile(file));
                UCrop.Options options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setCompressionQuality(100);
                options.setShowCropFrame(false);//设置是否显示直角边框
                options.setShowCropGrid(false);//设置裁剪框内线是否显示
                options.setHideBottomControls(true);//裁剪页面下部的控件是否显示
                options.setFreeStyleCropEnabled(false);//设置是否可以自由拖动裁剪框
                options.setExtraCircleRectHeartLayer(0);//自定义外部图层
                options.setToolbarColor(ActivityCompat.getColor(getContext(), R.color.colorPrimary));
                options.setStatusBarColor(ActivityCompat.getColor(getContext(), R.color.colorPrimary));
                options.setExtraResultLayer(true);
                options.setAllowedGestures(3, 3, 3);
                uCrop.withOptions(options);
                // Locks the crop to a square.
                uCrop.withAspectRatio(1f, 1f);//设置长宽比
                uCrop.start(getActivity());
                // The crop result arrives later as a BitmapBean over RxBus, so the listener is
                // registered right after the crop screen is started.
                listenForCropResult();
            }
        }
    }

    /**
     * Each BitmapBean opens the editor with that image; the subscription is released in onDestroy.
     */
    private void listenForCropResult() {//对裁剪结果进行监听
        bitmapSubscription = RxBus.getInstance().toObservable(BitmapBean.class).subscribe(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onNext(Object o) {
                openEditor((BitmapBean) o);

            }

            // Brings PrintAccessActivity forward with CLEAR_TOP, opens EditPhotoActivity with a
            // one-path list, then closes the crop screen.
            public void openEditor(BitmapBean bean) {
                ArrayList<String> list = new ArrayList<>();
                list.add(bean.getPath());
                startActivity(new Intent(getContext(), PrintAccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                startActivity(new Intent(getContext(), EditPhotoActivity.class).putStringArrayListExtra("image_photo_uri_list", list));
                UCropActivity.finishActivity();//关闭裁剪页面
            }

        });

    }

    /**
     * Callback from SelectPaperTypeDialog: the chosen index is saved as the setting's contrast,
     * written back to the settings store, and used to pick the label text.
     */
    @Override
    public void onSelectDateClick(int paperType) {
        if (selectedData != null && settingListData != null) {
            // The stored value is the same index that initView and createPrintJob read back with
            // getContrast.
            selectedData.setContrast(paperType);
            settingListData.updateDetailSettings(selectedData);
            paperNameView.setText(paperTypeNames.get(selectedData.getContrast()));
        }
    }
}
