/*
 * Shows a print preview built from two intent-supplied images: a background, rotated when a
 * non-zero degree is given, and a top image drawn at 80% opacity over it. The screen tracks
 * printer connection through DataComponent and PrinterStatusEvent messages from RxBus, and enables
 * the print button only while connected. Printing composites the top image onto white, saves it as
 * a PNG in the cache directory and queues it on the PrintJob singleton. Two 10-second timers then
 * watch the transfer and show a timeout dialog unless progress or completion callbacks cancel them
 * first. onDestroy unsubscribes and cancels those timers.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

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
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.common.utils.tool.BitmapToUriUtils;
import com.valvotra.app.deliprinter.common.Leo2PrintSettingData;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.editor.activity.DiyCameraActivity;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterStatusEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PaperTable;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PrintJob;
import com.valvotra.app.smartprint.mvp.ui.printer.common.PrintSettingListData;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.BaseSearchFragment;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.PrintShareFragment;
import com.valvotra.app.smartprint.utils.BitmapRotaingUtils;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.ProgressCustomDialogs;
import com.valvotra.app.smartprint.view.ProgressPreviewDialog;
import com.valvotra.app.smartprint.view.dialog.SelectPaperTypeDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.Subscriber;

/**
 * 抹酱打印预览
 *
 */
public class SmearPrintPreviewFragment extends BaseSearchFragment implements SelectPaperTypeDialog.OnSelectDateClickListener {

    private String TAG = "PrinterManageFragment";
    private TextView printerNameView, printerStatusView, paperNameView;
    private View noPrinterNameView;
    private ImageView bgImageView, topImageView;
    private Button printButton;
    /**
     * The paths and the degree come from the hosting activity's intent extras in initView;
     * topDegree stays a string and is parsed with Integer.valueOf only when present and not "0",
     * so it must hold a decimal integer.
     */
    private String topPath, bgPath, topDegree;
    /**
     * Set to the PrintJob singleton when a job is created, so the timeout dialogs can cancel that
     * job later.
     */
    private PrintJob printJob;
    private ProgressPreviewDialog successDialog;  //打印成功
    /**
     * Kept so onDestroy can unsubscribe from RxBus; without that, status events would keep
     * touching views of a destroyed fragment.
     */
    private Subscription subscription;
    private ProgressCustomDialogs searchDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_diy_preview;
    }


    /**
     * Views are looked up on mActivity, not on the fragment's own view, so they must exist in the
     * activity's layout. The three paper-related views and the print button all route to onClick
     * on this fragment.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        bgPath = mActivity.getIntent().getStringExtra("key_diy_preview_smear_bg");
        topPath = mActivity.getIntent().getStringExtra("key_diy_preview_smear_top");
        topDegree = mActivity.getIntent().getStringExtra("key_diy_preview_smear_top_degree");
        Logger2.d("bgpath:" + bgPath + ",toppath:" + topPath + ",degree:" + topDegree);
        printerNameView = mActivity.findViewById(R.id.tv_printer_name);
        printerStatusView = mActivity.findViewById(R.id.tv_printer_status);
        paperNameView = mActivity.findViewById(R.id.tv_print_paper_name);
        TextView paperView = mActivity.findViewById(R.id.tv_print_paper);
        bgImageView = mActivity.findViewById(R.id.iv_prent_preview_bg);
        topImageView = mActivity.findViewById(R.id.iv_prent_preview_top);
        ImageView iv_right_one = mActivity.findViewById(R.id.iv_right_one);
        noPrinterNameView = mActivity.findViewById(R.id.tv_printer_no_name);
        printButton = mActivity.findViewById(R.id.bt_print);
        paperNameView.setOnClickListener(this);
        paperView.setOnClickListener(this);
        iv_right_one.setOnClickListener(this);
        printButton.setOnClickListener(this);
        paperTypeNames = getPaperTypeNames(2);
        settingListData = PrintSettingListData.getInstance();
        selectedData = settingListData.getNowSetting();
        // The saved contrast value is used directly as an index into the paper-name list, e.g.
        // contrast 1 shows the second name, so the stored value must stay within the list's range.
        paperNameView.setText(paperTypeNames.get(selectedData.getContrast()));
    }

    private ArrayList<String> getPaperTypeNames(int typeId) {
        PaperTable paperTable = PaperTable.getInstance();
        return paperTable.getTypeNameList(typeId);
    }

    /**
     * Runs after initView, so the paths, the views and selectedData are already set when the
     * images are loaded and the connection state is drawn.
     */
    @Override
    public void initData() {
        //设置bg
        if (null != bgPath) {
            Bitmap bgbm = BitmapFactory.decodeFile(bgPath);
            Bitmap bg = bgbm;
            // The background, not the top image, is rotated by the degree; "0" and a missing extra
            // both skip the rotation and show the decoded bitmap as is.
            if (null != topDegree && !topDegree.equals("0")) {
                bg = BitmapRotaingUtils.rotateBitmap(Integer.valueOf(topDegree), bgbm);
            }
            bgImageView.setImageBitmap(bg);
        }
        //设置top
        if (null != topPath) {
            topImageView.setImageURI(Uri.fromFile(new File(topPath)));
        }
        // At 0.8 alpha the background stays visible through the top image at about 20%, which is
        // what the preview relies on to show both layers.
        topImageView.setAlpha(0.8f);
        //设置打印机型号等信息
        //未连接打印机
        if (DataComponent.getParent() == null || DataComponent.getParent().getConnectMode() == 0) {
            showDisconnectedState();
            startSearch();
        } else { //已连接打印机
            showConnectedState();
        }
        // Subscribes after the initial state is drawn, so later search results overwrite that
        // state rather than being overwritten by it.
        subscribeSearchEvents();
    }

    /**
     * selectedData is the current setting from the PrintSettingListData singleton; its contrast
     * field holds the chosen paper index, read by createPrintJob and written by onSelectDateClick.
     */
    private PrintSettingListData settingListData;
    private Leo2PrintSettingData selectedData;
    private ArrayList<String> paperTypeNames;

    /**
     * A stored model name still shows while disconnected, with a red status; without a stored
     * name, only the placeholder view shows. Either way, printing is disabled.
     */
    private void showDisconnectedState() {
        String deviceModel = SettingsManager.getInstance(PicApplication.getContext()).getString(23);
        printerStatusView.setText("未连接");
        printerStatusView.setTextColor(getResources().getColor(R.color.tv_color_red));
        printerStatusView.setCompoundDrawablePadding(DensityUtils.dip2px( 10));
        printerStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_guzhang), null, null, null);
        if (null != deviceModel) {
            printerNameView.setText(deviceModel);
            noPrinterNameView.setVisibility(View.GONE);
            printerNameView.setVisibility(View.VISIBLE);
            printerStatusView.setVisibility(View.VISIBLE);
        } else {
            noPrinterNameView.setVisibility(View.VISIBLE);
            printerNameView.setVisibility(View.GONE);
            printerStatusView.setVisibility(View.GONE);
        }
        // Disabling the button is only part of the guard; onClick checks the connection again
        // before creating a job.
        printButton.setEnabled(false);
    }

    /**
     * Shows the stored model name with a blue "状态正常" status and re-enables printing; it is also
     * called from the RxBus handler when a search reports STATE_FOUND.
     */
    private void showConnectedState() {
        String deviceModel = SettingsManager.getInstance(PicApplication.getContext()).getString(23);
        printerNameView.setText(deviceModel);
        printerStatusView.setText("状态正常");
        printerStatusView.setTextColor(getResources().getColor(R.color.bt_blue_bottom));
        printerStatusView.setCompoundDrawablePadding(DensityUtils.dip2px( 10));
        printerStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_gou), null, null, null);
        noPrinterNameView.setVisibility(View.GONE);
        printerNameView.setVisibility(View.VISIBLE);
        printerStatusView.setVisibility(View.VISIBLE);
        printButton.setEnabled(true);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("打印预览");
    }

    /**
     * Time of the last accepted print click, in epoch milliseconds; starting at 0 means the first
     * click always passes the 3-second check.
     */
    private long lastPrintClickTime = 0;

    /**
     * All three paper controls open the same paper-type dialog, whose selection comes back through
     * onSelectDateClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_one:
            case R.id.tv_print_paper:
            case R.id.tv_print_paper_name:
                Logger2.e("打印纸");
                SelectPaperTypeDialog paperTypeDialog = new SelectPaperTypeDialog(getContext());
                paperTypeDialog.setOnTypeClickListener(this);
                paperTypeDialog.show();
                break;
            case R.id.bt_print:
                Logger2.e("打印");
                long currentTime = System.currentTimeMillis();
                // Clicks are accepted only when more than 3000 ms apart; e.g. after an accepted
                // click at t=1000, a click at t=3500 (2500 ms later) is ignored and one at t=4500
                // is accepted. Ignored clicks do not move the timestamp.
                if (currentTime - lastPrintClickTime > 3000) {
                    lastPrintClickTime = currentTime;
                    //已连接打印机
                    if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() != 0 && null != topPath) {
                        try {
                            createPrintJob(topPath);
                        } catch (Exception e) {
                            Logger2.d("jobCreate" + e.getMessage());
                        }
                    }
                }
                break;
        }
    }

    //把顶层图片合成到白底上,另存为临时文件并创建打印任务
    private boolean createPrintJob(String photoPath) {
        // Gets its result by decoding the top image, flattening it onto white, saving it to a
        // timestamped cache PNG and queueing that one file. It returns false only when decoding
        // fails; the IOException path shows a toast and still returns true. The caller ignores the
        // return value.
        String filePath;//现在存放的是经过处理之后的临时文件路径
        Bitmap topBitmap = BitmapFactory.decodeFile(topPath);
        BitmapToUriUtils.decodeNativeFile(photoPath);
        Bitmap bitmap = null;
        if (null != topBitmap) {
            // Flattening onto opaque white means transparent areas of the top image print as white
            // paper, not as black or undefined pixels.
            bitmap = blendWithWhite(topBitmap, 255);
        }
        if (bitmap == null) {
            ToastUtils.showToast("文件传输失败");
            return false;
        }
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("type", "diy");
        UMengCountUtils.complexUCount("printCount", eventMap);
        //选择打印的纸张类型
        int paperType = selectedData.getContrast();
        HashMap<String, String> eventMap1 = new HashMap<>();
        if (paperType == 0) {
            eventMap1.put("type", "normal");
        } else if (paperType == 1) {
            eventMap1.put("type", "photo");
        }
        UMengCountUtils.complexUCount("paperTypeCount", eventMap1);
        boolean result = true;
        // 构建临时文件名和路径
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        // 使用自定义格式对对象进行格式化
        String formattedDate = sdf.format(new Date(System.currentTimeMillis()));

        // The name uses second precision with the ENGLISH locale, so the digits stay ASCII; the
        // 3-second click debounce keeps two jobs from landing in the same second and overwriting
        // one file.
        String mcreateFileName = "deli_diy_" + formattedDate + ".png";
        filePath = getContext().getCacheDir() + File.separator + mcreateFileName;
        try {
            File file = saveBitmapToFile(bitmap, filePath);
            NpaCommand npacmd = NpaCommand.getInstance();
            // An alert-status request goes to the current printer IP only while the NPA command
            // task is already running.
            if (null != DataComponent.getParent() && null != npacmd && npacmd.isNpaCmdTaskRunning()) {
                npacmd.sendNpaCommand(NpaSendCommand.SENDTYPE_NPA_NOWALERTSTATUS, DataComponent.getParent().getPrinterIp());
            }
            if (DataComponent.getParent() != null) {
                DataComponent.getParent().setPrintServiceRunning(true);
            }
            // Jobs are added between startJobAdded and endJobAdded; here the batch holds exactly
            // one path, the saved composite.
            printJob = PrintJob.getInstance();
            printJob.startJobAdded();
            ArrayList<String> pathList = new ArrayList<String>();
            String path = file.getAbsolutePath();
            pathList.add(path);
            printJob.addJobs(pathList, false);
            printJob.endJobAdded();
            Log.d("PrintingFragment", "jobCreate end");
            // The history record stores the original top-image path, not the temporary composite
            // file.
            PrinterSQLiteManage.getSQLiteManage().insertPrintHisData(photoPath, System.currentTimeMillis());
            successDialog = new ProgressPreviewDialog(mActivity, R.drawable.ic_successful, "传输已完成");
            //文件传输中...
            transferDialog = new ProgressCustomDialogs(getContext(), R.drawable.ic_loading_circle, "正在传输到打印机...");
            transferDialog.setCancelable(true);
            transferDialog.show();
            startDialogTimer();
            // The callback is set after the job is queued and is replaced on each new job, because
            // it captures this fragment's dialogs and timers.
            printJob.setCallback(new PrintJob.PrintJob2Callback() {

                @Override
                public void listUpdate() {
                    Logger2.d("listUpdate:");
                }

                // Each progress update cancels the initial send timer and restarts a fresh
                // 10-second timer, so the timeout fires only after 10 seconds with no further
                // update and no jobAllEnd.
                @Override
                public void progressUpdate() {
                    Logger2.d("progressUpdate:");
                    cancelTimeoutTimers();
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    if (null != timeoutTask) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    // A cancelled java.util.Timer can't schedule again, so a new Timer is made
                    // each time instead of reusing the old one.
                    timer = new Timer();
                    timeoutTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask.run executes on the Timer's own background thread, so the
                            // dialog work is posted to the main looper, where Android dialogs must
                            // be shown.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {//为了拿到主线程的handler,所以需要这么来操作.因为这个handler之前是在子线程创建的,这里是通过这个方式拿到UI线程的handle

                                @Override
                                public void run() {
                                    try {
                                        if (null != transferDialog) {
                                            transferDialog.dismiss();
                                        }
                                        if (mActivity.isFinishing()) {
                                            return; // 检查状态，如果 Activity/Fragment 已经 finish，直接返回
                                        }
                                        timeoutDialog = new ProgressPreviewDialog(mActivity, R.drawable.ic_search_error, "文件传输超时\n请点击确定后重新进行打印", 60);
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
                                                // Confirming the timeout cancels the job, then
                                                // reselects the printer whose IP matches the current
                                                // one, so the connection is set up again for a
                                                // retry.
                                                timeoutDialog.dismiss();
                                                if (null != printJob)
                                                    printJob.canceled(0);
                                                Logger2.d("重新选择打印机");
                                                if (null != DataComponent.getParent()) {
                                                    int count = DataComponent.getParent().getPrinterCount();
                                                    String name = DataComponent.getParent().getPrinterIp();
                                                    ArrayList<PrintAccessActivity.PrinterInfo> printerList = DataComponent.getParent().getPrinterList();
                                                    // Nothing is reselected when the count is zero, the
                                                    // current IP is empty or the list is empty; the loop
                                                    // stops at the first matching IP.
                                                    if (count > 0 && !TextUtils.isEmpty(name) && printerList != null && printerList.size() > 0) {
                                                        for (int i = 0; i < printerList.size(); i++) {
                                                            if (name.equals(printerList.get(i).getIpAddress())) {
                                                                //选择当前IP对应的打印机
                                                                DataComponent.getParent().selectPrinter(i, "SmearPrintPreviewFragment1");
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        Logger2.d("timerTask,show," + e.getMessage());
                                    }
                                }
                            });
                        }
                    };
                    // The 10000 ms delay is the allowed gap between progress updates before the
                    // transfer is treated as stalled.
                    timer.schedule(timeoutTask, 10000);
                }

                @Override
                public void jobAllEnd() {
                    Logger2.d("jobAllEnd:");
                    cancelTimeoutTimers();
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    if (null != timeoutTask) {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    if (!mActivity.isFinishing()) {
                        if (null != transferDialog) {
                            transferDialog.dismiss();
                        }
                        if (null != timeoutDialog) {
                            timeoutDialog.dismiss();
                        }
                        // The share screen is launched with the top-image path, not the cache
                        // composite.
                        PrintShareFragment.launch(getContext(), 5, topPath);
                        successDialog = null;
                        if (null != successDialog) {
                            if (!mActivity.isFinishing()) {
                                successDialog.show();
                                successDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                    @Override
                                    public void onBlackClick() {
                                        HashMap<String, String> eventMap = new HashMap<>();
                                        eventMap.put("type", "back");
                                        UMengCountUtils.complexUCount("printDoneCount", eventMap);
                                        if (null != successDialog) {
                                            successDialog.dismiss();
                                        }
                                        mActivity.finish();
                                    }

                                    @Override
                                    public void onContinueClick() {
                                        HashMap<String, String> eventMap = new HashMap<>();
                                        eventMap.put("type", "continue");
                                        UMengCountUtils.complexUCount("printDoneCount", eventMap);
                                        if (null != successDialog) {
                                            successDialog.dismiss();
                                        }
                                        startActivity(new Intent(getContext(), PrintAccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        startActivity(new Intent(getContext(), DiyCameraActivity.class));
                                    }
                                });
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "创建文件错误，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Stops only the initial send timer and closes its dialog; the progress timer (timer,
     * timeoutTask) is cancelled separately by each caller that needs it.
     */
    private void cancelTimeoutTimers() {
        if (null != dialogTimer) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        if (null != dialogTimerTask) {
            dialogTimerTask.cancel();
            dialogTimerTask = null;
        }
        // Dismissing is skipped while the activity is finishing, so no window work is done during
        // teardown.
        if (null != sendTimeoutDialog && !mActivity.isFinishing()) {
            sendTimeoutDialog.dismiss();
        }
    }

    /**
     * transferDialog is shown while sending; timer/timeoutTask drive the progress-gap timeout and
     * its timeoutDialog, while dialogTimer/dialogTimerTask drive the initial send timeout and its
     * sendTimeoutDialog.
     */
    private ProgressCustomDialogs transferDialog;
    private ProgressPreviewDialog timeoutDialog;
    private Timer timer;
    private TimerTask timeoutTask;
    private Timer dialogTimer;
    private ProgressPreviewDialog sendTimeoutDialog;
    private TimerTask dialogTimerTask;


    /**
     * Clears any earlier send timer first, so repeated jobs never leave two initial timeouts
     * pending.
     */
    private void startDialogTimer() {
        cancelTimeoutTimers();
        dialogTimer = new Timer();
        dialogTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (null != transferDialog) {
                    transferDialog.dismiss();
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {//为了拿到主线程的handler,所以需要这么来操作.因为这个handler之前是在子线程创建的,这里是通过这个方式拿到UI线程的handle

                    @Override
                    public void run() {
                        try {
                            if (mActivity.isFinishing()) {
                                return;
                            }
                            // Built the same way as the progress timeout dialog: the back button
                            // is hidden and only "确定" remains, which cancels the job and reselects
                            // the current printer.
                            sendTimeoutDialog = new ProgressPreviewDialog(mActivity, R.drawable.ic_search_error, "文件传输超时\n请点击确定后重新进行打印", 60);
                            sendTimeoutDialog.setCancelable(true);
                            sendTimeoutDialog.show();
                            sendTimeoutDialog.setTvBlackGone();
                            sendTimeoutDialog.setTvContinue("确定");
                            sendTimeoutDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                @Override
                                public void onBlackClick() {

                                }

                                @Override
                                public void onContinueClick() {
                                    sendTimeoutDialog.dismiss();
                                    if (null != printJob)
                                        printJob.canceled(0);
                                    Logger2.d("重新选择打印机了");
                                    if (null != DataComponent.getParent()) {
                                        int count = DataComponent.getParent().getPrinterCount();
                                        String name = DataComponent.getParent().getPrinterIp();
                                        ArrayList<PrintAccessActivity.PrinterInfo> printerList = DataComponent.getParent().getPrinterList();
                                        if (count > 0 && !TextUtils.isEmpty(name) && printerList != null && printerList.size() > 0) {
                                            for (int i = 0; i < printerList.size(); i++) {
                                                if (name.equals(printerList.get(i).getIpAddress())) {
                                                    //选择当前IP对应的打印机
                                                    DataComponent.getParent().selectPrinter(i, "SmearPrintPreviewFragment2");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger2.d("timerTask,show," + e.getMessage());
                        }
                    }
                });
            }
        };
        // If neither progressUpdate nor jobAllEnd runs within 10000 ms of the job being queued,
        // the send timeout dialog appears.
        dialogTimer.schedule(dialogTimerTask, 10000);
    }

    /**
     * Maps each PrinterStatusEvent code onto the connection UI and the search dialog. STATE_FOUND
     * and STATE_NOT_FOUND update the dialog's title and icon, then close it after 5 seconds;
     * STATE_PING_LOST only switches to the disconnected state; error closes the dialog at once.
     */
    private void subscribeSearchEvents() {
        subscription = RxBus.getDefault().toObservable(PrinterStatusEvent.class).subscribe(new Subscriber<PrinterStatusEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(PrinterStatusEvent messageEvent) {
                int code = messageEvent.msg;
                if (code == STATE_FOUND) {
                    showConnectedState();
                    if (null != searchDialog) {
                        searchDialog.setTvTitle("搜索成功");
                        searchDialog.setImage(R.drawable.ic_successful);
                    }
                    // The 5000 ms delay leaves the success or failure result visible before the
                    // search dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != searchDialog)
                                searchDialog.dismiss();
                        }
                    }, 5000);
                } else if (code == STATE_NOT_FOUND) {
                    showDisconnectedState();
                    if (null != searchDialog) {
                        searchDialog.setTvTitle("搜索失败");
                        searchDialog.setImage(R.drawable.ic_search_error);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != searchDialog)
                                searchDialog.dismiss();
                        }
                    }, 5000);
                } else if (code == STATE_PING_LOST) {
                    showDisconnectedState();
                } else if (code == error) {
                    if (null != searchDialog) {
                        searchDialog.dismiss();
                    }
                }

            }
        });
    }


    /**
     * Stops the search, drops the RxBus subscription and cancels both timers, so no event or
     * timeout task reaches views or dialogs after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSearch2();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        cancelTimeoutTimers();
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timeoutTask) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    //生成一个Bitmap所带bitmap的图片文件
    public static File saveBitmapToFile(Bitmap bitmap, String fileNamepath) throws IOException {
        // Creates missing parent directories and the file itself; FileOutputStream truncates an
        // existing file, so a repeated name is overwritten. PNG is lossless, so the quality value
        // 100 has no effect.
        File file = new File(fileNamepath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // The finally block closes the stream even when compress throws, and the IOException then
        // reaches the caller.
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Gets its result by filling a same-size ARGB_8888 canvas with opaque white and drawing the
     * source over it with SRC_OVER. Transparent pixels become white, and a black pixel at 50%
     * alpha ends up mid-grey, about 128 per channel. The output is fully opaque.
     */
    private Bitmap blendWithWhite(Bitmap dst, int val) {
        Bitmap dstc = Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstc);//创建一张空白的画布
        Paint paint = new Paint();//画笔
        paint.setAlpha(val);
        paint.setColor(Color.WHITE);
        Rect dstr = new Rect(0, 0, dst.getWidth(), dst.getHeight());//显示源Bitmap的矩形的大小
        RectF rf = new RectF(dstr);
        paint.setAntiAlias(true);
        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawRect(rf, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(dst, dstr, dstr, paint);
        return dstc;
    }

    /**
     * The chosen position is stored as contrast and saved through updateDetailSettings, so later
     * jobs and the paper label use it; the position must index paperTypeNames, the same list the
     * label reads.
     */
    @Override
    public void onSelectDateClick(int position) {
        if (null != selectedData && null != settingListData) {
            selectedData.setContrast(position);//把纸张设置保存起来
            settingListData.updateDetailSettings(selectedData);
            paperNameView.setText(paperTypeNames.get(selectedData.getContrast()));
        }
    }
}
