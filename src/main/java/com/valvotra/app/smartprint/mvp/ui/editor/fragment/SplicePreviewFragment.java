/*
 * Shows a swipeable, one-page-at-a-time preview of spliced images and either sends the current
 * page to the connected printer or saves it to the gallery. The page list arrives in the launching
 * Intent. initViews wires the views and a scroll listener that keeps index on the snapped page.
 * initData fills the adapter, picks the connected or unconnected header and subscribes to printer
 * status events. createPrintJob queues one path on the shared PrintJob and arms two 10-second
 * timers, one until the first progress callback and one restarted after each progress callback;
 * jobAllEnd and onDestroy cancel both.
 */
package com.valvotra.app.smartprint.mvp.ui.editor.fragment;

import com.valvotra.app.common.utils.tool.Logger2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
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
import com.valvotra.app.smartprint.model.template.SpliceData;
import com.valvotra.app.smartprint.mvp.ui.common.activity.ContentActivity;
import com.valvotra.app.smartprint.mvp.ui.editor.SpliceAdapter;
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
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.utils.ToastUtils;
import com.valvotra.app.smartprint.utils.UMengCountUtils;
import com.valvotra.app.smartprint.view.ProgressCustomDialogs;
import com.valvotra.app.smartprint.view.ProgressPreviewDialog;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;
import com.valvotra.app.smartprint.view.dialog.SelectPaperTypeDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;

/**
 * 打印预览
 */

public class SplicePreviewFragment extends BaseSearchFragment implements SelectPaperTypeDialog.OnSelectDateClickListener {

    private TextView              printerNameText;
    private TextView              printerStatusText;
    private RecyclerView          previewRecyclerView;
    private Button                printButton;
    private TextView              paperNameText;
    private TextView              spliceSizeText;
    /**
     * Pages shown in the preview, read back from the launching Intent; the scroll listener, the
     * print button and the page label all index into it.
     */
    private ArrayList<SpliceData> spliceDataList;
    private ProgressCustomDialogs searchDialog;
    private ProgressCustomDialogs transferDialog;
    private ProgressPreviewDialog successDialog;
    /**
     * Shared PrintJob captured when a job is created, so the timeout dialogs can cancel the
     * running job through it.
     */
    private PrintJob              printJob;
    /**
     * Timer and task that fire 10 seconds after the most recent progress callback; they are
     * replaced on every callback and cancelled by jobAllEnd and onDestroy.
     */
    private Timer                 timer;
    private TimerTask             progressTimerTask;
    private Subscription        subscription;
    private View                  printerNoNameView;
    /**
     * Position of the page treated as current. It starts at the first page, matching the initial
     * (1/N) label, is changed only by the scroll listener, and selects the file the print button
     * prints and saves.
     */
    private int                   index                = 0;
    private LinearLayoutManager   layoutManager;
    private ProgressPreviewDialog progressTimeoutDialog;
    private String             TAG                  = "PrinterManageFragment";
    private PrintSettingListData settingListData;
    private ArrayList<String>    paperTypeNames;
    /**
     * Active print setting; its contrast value stores the chosen paper type and is also used as
     * the index into paperTypeNames.
     */
    private Leo2PrintSettingData selectedData;
    /**
     * Time in milliseconds of the last accepted print click, used to ignore taps that come within
     * 3000 ms of it.
     */
    private long                 lastPrintClickTime   = 0;
    /**
     * Timer and task armed by scheduleTimeout, firing 10 seconds after a job is created unless a
     * progress or end callback cancels them first.
     */
    private Timer                timeoutTimer;
    private TimerTask            timeoutTask;
    /**
     * Dialog shown when the scheduleTimeout timer fires; kept in a field so cancelTimeoutTimers
     * and onDestroy can dismiss it.
     */
    private ProgressPreviewDialog timeoutDialog;

    /**
     * Serializes the page list into the extras under the same key that initViews reads, adds the
     * value 24 under key_fragment, and starts ContentActivity as the host.
     */
    public static void launch(Context context, ArrayList<SpliceData> list) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_splice_path_list", list);
        intent.putExtra("key_fragment", 24);
        intent.putExtras(bundle);
        intent.setClass(context, ContentActivity.class);
        context.startActivity(intent);
    }

    /**
     * Creates a bare instance; the page list comes from the host activity's Intent, not from
     * fragment arguments.
     */
    public static SplicePreviewFragment newInstance() {
        return new SplicePreviewFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splice_preview;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initToolbar();
        // Reads back the list put by launch; the loop below only logs each page's pic path.
        spliceDataList = (ArrayList<SpliceData>) activity.getIntent().getExtras().getSerializable("key_splice_path_list");
        for (int i = 0; i < spliceDataList.size(); i++) {
            Logger2.d("spliceData:" + spliceDataList.get(i).pic);
        }
        printerNameText = (TextView) activity.findViewById(R.id.tv_printer_name);
        printerStatusText = (TextView) activity.findViewById(R.id.tv_printer_status);
        paperNameText = (TextView) activity.findViewById(R.id.tv_print_paper_name);
        TextView paperTypeText = (TextView) activity.findViewById(R.id.tv_print_paper);
        spliceSizeText = (TextView) activity.findViewById(R.id.tv_splice_size);
        previewRecyclerView = (RecyclerView) activity.findViewById(R.id.rlv_prent_preview);
        ImageView rightArrowView = (ImageView) activity.findViewById(R.id.iv_right_one);
        printButton = (Button) activity.findViewById(R.id.bt_print);
        printerNoNameView = activity.findViewById(R.id.tv_printer_no_name);

        SpacesItemDecoration decoration = new SpacesItemDecoration(getContext(), 12, 0, 12, 0);
        previewRecyclerView.addItemDecoration(decoration);
        // A horizontal LinearLayoutManager plus a PagerSnapHelper makes swipes settle on one page
        // at a time, which the scroll listener relies on when it works out the current page from
        // the visible positions.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        previewRecyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper selectSnapHelper = new PagerSnapHelper();
        selectSnapHelper.attachToRecyclerView(previewRecyclerView);
        // All three paper-type views open the same selection dialog, and the print button shares
        // the same onClick handler.
        paperNameText.setOnClickListener(this);
        paperTypeText.setOnClickListener(this);
        rightArrowView.setOnClickListener(this);
        printButton.setOnClickListener(this);

        // Names come from PaperTable list type 2, and the saved contrast of the current setting
        // picks the name shown, so that contrast must be a valid index into this list.
        paperTypeNames = getPaperTypeNames(2);
        settingListData = PrintSettingListData.getInstance();
        selectedData = settingListData.getNowSetting();
        paperNameText.setText(paperTypeNames.get(selectedData.getContrast()));

        // On every scroll state change, recomputes index and the (current/total) label from the
        // first and last visible positions. Three cases are handled: three or more visible items,
        // a two-page list, and everything else.
        previewRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // With three or more positions visible, the snapped page is the middle one, last -
                // 1. For example, first 2 and last 4 give index 3 and the label (4/N).
                if (last - firstPosition > 1) {
                    index = last - 1;
                    spliceSizeText.setText("(" + last + "/" + spliceDataList.size() + ")");
                } else {
                    // With only two pages, both can be partly visible at once, so the left edge of
                    // the first visible item decides. A positive offset means page 0 is in place;
                    // otherwise page 1 has snapped in.
                    if (spliceDataList.size() == 2) {
                        View itemView = layoutManager.findViewByPosition(firstPosition);
                        int itemHeight = itemView.getLeft();
                        Logger2.d("itemHeight:" + itemHeight);
                        if (itemHeight > 0) {
                            index = 0;
                            spliceSizeText.setText("(" + 1 + "/" + spliceDataList.size() + ")");
                        } else {
                            index = 1;
                            spliceSizeText.setText("(" + 2 + "/" + spliceDataList.size() + ")");
                        }
                    } else {
                        // When the final page is visible it is taken as current, because the pager
                        // cannot scroll past it; otherwise the first visible page is. With 5
                        // pages, first 3 and last 4 give index 4 and (5/5); first 1 and last 2
                        // give index 1 and (2/5).
                        if (last == spliceDataList.size() - 1) {
                            index = last;
                            spliceSizeText.setText("(" + (last + 1) + "/" + spliceDataList.size() + ")");
                        } else {
                            index = firstPosition;
                            spliceSizeText.setText("(" + (firstPosition + 1) + "/" + spliceDataList.size() + ")");
                        }
                    }

                }
            }
        });

    }

    /**
     * Delegates to the shared PaperTable for the name list of the given type.
     */
    private ArrayList<String> getPaperTypeNames(int type) {
        return PaperTable.getInstance().getTypeNameList(type);
    }

    @Override
    public void initData() {
        // The adapter and the (1/N) label both start on the first page, which matches index's
        // initial value of 0.
        if (spliceDataList != null) {
            SpliceAdapter adapter = new SpliceAdapter(getContext(), spliceDataList);
            previewRecyclerView.setAdapter(adapter);
            spliceSizeText.setVisibility(View.VISIBLE);
            spliceSizeText.setText("(" + 1 + "/" + spliceDataList.size() + ")");
        }
        // A parent with a nonzero connect mode is shown as connected. Otherwise the unconnected
        // header is shown and a printer search is started.
        if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() != 0) {
            showConnectedState();
        } else {
            showUnconnectedState();
            startSearch();
        }
        // Subscribed in both branches so later search results and lost pings can still update the
        // header.
        subscribePrinterEvents();
    }

    /**
     * Red status text with a fault icon, and the button relabelled to save to the album. The
     * string stored under setting 23 is used as the printer name; when it is null, the no-name
     * view replaces both the name and the status.
     */
    private void showUnconnectedState() {
        SettingsManager sm = SettingsManager.getInstance(PicApplication.getContext());
        String s = sm.getString(23);
        printerStatusText.setText("未连接");
        printerStatusText.setTextColor(getResources().getColor(R.color.tv_color_red));
        printerStatusText.setCompoundDrawablePadding(DensityUtils.dip2px(10.0F));
        Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_guzhang);
        printerStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null);
        if (s != null) {
            printerNameText.setText(s);
            printerNoNameView.setVisibility(View.GONE);
            printerNameText.setVisibility(View.VISIBLE);
            printerStatusText.setVisibility(View.VISIBLE);
        } else {
            printerNoNameView.setVisibility(View.VISIBLE);
            printerNameText.setVisibility(View.GONE);
            printerStatusText.setVisibility(View.GONE);
        }
        printButton.setText("保存至相册");
    }

    /**
     * Blue normal status text with a check icon, and the button labelled print. The setting 23
     * string is shown with no null check, and the no-name view is hidden.
     */
    private void showConnectedState() {
        SettingsManager sm = SettingsManager.getInstance(PicApplication.getContext());
        String s = sm.getString(23);
        printerNameText.setText(s);
        printerStatusText.setText("状态正常");
        printerStatusText.setTextColor(getResources().getColor(R.color.bt_blue_bottom));
        printerStatusText.setCompoundDrawablePadding(DensityUtils.dip2px(10.0F));
        Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_gou);
        printerStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, null, null, null);
        printerNoNameView.setVisibility(View.GONE);
        printerNameText.setVisibility(View.VISIBLE);
        printerStatusText.setVisibility(View.VISIBLE);
        printButton.setText("打印");
    }


    /**
     * The navigation icon goes back through BackClickListener, and the toolbar title is set to the
     * print preview text.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("打印预览");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_one:
            case R.id.tv_print_paper:
            case R.id.tv_print_paper_name:
                Logger2.e("打印纸");
                SelectPaperTypeDialog dialog = new SelectPaperTypeDialog(getContext());
                dialog.setOnTypeClickListener(this);
                dialog.show();
                break;
            case R.id.bt_print:
                Logger2.e("打印");
                // Clicks within 3000 ms of the previous accepted one are ignored. For example, a
                // second tap 2500 ms later does nothing, while one 3100 ms later proceeds and
                // resets the clock.
                if (System.currentTimeMillis() - lastPrintClickTime > 3000) {
                    lastPrintClickTime = System.currentTimeMillis();
                    // A print job is created only when the parent reports a nonzero connect mode.
                    // Any exception from job creation is logged, and the save step below still
                    // runs.
                    if (DataComponent.getParent() != null && DataComponent.getParent().getConnectMode() != 0) {
                        if (spliceDataList != null) {
                            Logger2.d("1位置：" + index + "," + spliceDataList.get(index).pic);
                            try {
                                createPrintJob(spliceDataList.get(index).pic);
                            } catch (Exception e) {
                                Logger2.d("jobCreate" + e.getMessage());
                            }
                        }
                    }

                    // Connected or not, the current page is then copied to a JPEG named from the
                    // yyyyMMdd_HHmmss timestamp, inside a deli folder under the public Pictures
                    // directory.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                    String time = format.format(new Date(System.currentTimeMillis()));
                    String savePhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "deli" + File.separator + time + ".jpg";
                    // Only a successful copy is registered with the gallery. When unconnected or
                    // the page has no path, a saved toast and an album counter event follow; when
                    // printing, the saved path is written to print history instead.
                    if (BitmapToUriUtils.copyFiles(spliceDataList.get(index).pic, savePhotoPath)) {
                        BitmapToUriUtils.updataToGallery(getContext(), savePhotoPath, time);
                        if (DataComponent.getParent() == null || DataComponent.getParent().getConnectMode() == 0 || spliceDataList.get(index).pic == null) {
                            ToastUtils.showToast("已保存到相册");
                            UMengCountUtils.simpleUCount("saveAlbumCount");
                        } else {
                            PrinterSQLiteManage.getSQLiteManage().insertPrintHisData(savePhotoPath, System.currentTimeMillis());
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Queues one image on the shared PrintJob, records usage counters, shows the transfer dialog
     * and arms the first timeout. It returns true whenever it completes; any exception reaches
     * onClick, which logs it.
     */
    private boolean createPrintJob(String path) {
        NpaCommand npaCmds = NpaCommand.getInstance();
        // While the NPA command task is running, asks the printer at the parent's IP for its
        // current alert status before the job is queued.
        if (DataComponent.getParent() != null && npaCmds != null && npaCmds.isNpaCmdTaskRunning()) {
            npaCmds.sendNpaCommand(NpaSendCommand.SENDTYPE_NPA_NOWALERTSTATUS, DataComponent.getParent().getPrinterIp());
        }
        //模板打印次数
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "splice");
        UMengCountUtils.complexUCount("templatePrintCount", map);

        //打印时记录纸张类型
        int paperType = selectedData.getContrast();
        HashMap<String, String> typeMap = new HashMap<>();
        if (paperType == 0) {
            typeMap.put("type", "normal");
        } else if (paperType == 1) {
            typeMap.put("type", "photo");
        }
        UMengCountUtils.complexUCount("paperTypeCount", typeMap);

        //打印总次数
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("type", "template");
        UMengCountUtils.complexUCount("printCount", statisticsMap);

        // Marks the print service as running on the parent before any jobs are added.
        if (DataComponent.getParent() != null) {
            DataComponent.getParent().setPrintServiceRunning(true);
        }
        // Jobs are added between startJobAdded and endJobAdded. The single path is wrapped in a
        // list because addJobs takes a list.
        printJob = PrintJob.getInstance();
        printJob.startJobAdded();
        ArrayList<String> path2 = new ArrayList<>();
        path2.add(path);
        printJob.addJobs(path2, false);
        printJob.endJobAdded();
        Log.d("PrintingFragment", "jobCreate end");
        // The success dialog is built now but shown only from jobAllEnd. The cancelable transfer
        // dialog stays up until a timeout or jobAllEnd dismisses it.
        successDialog = new ProgressPreviewDialog(activity, R.drawable.ic_successful, "传输已完成");
        transferDialog = new ProgressCustomDialogs(getContext(), R.drawable.ic_loading_circle, "正在传输到打印机...");
        transferDialog.setCancelable(true);
        transferDialog.show();
        transferDialog.setSaveVisibility();

        // Armed before the callback is set, so the 10-second wait covers the time until the first
        // progressUpdate arrives.
        scheduleTimeout();

        printJob.setCallback(new PrintJob.PrintJob2Callback() {
            @Override
            public void listUpdate() {
                Logger2.d("listUpdate:");
            }

            // Each progress report shows the transfer is still moving. It cancels the job-start
            // timeout and restarts a 10-second inactivity timer, so a timeout dialog appears only
            // after 10 seconds with no further progress; nothing is rearmed once the activity is
            // finishing.
            @Override
            public void progressUpdate() {
                Logger2.d("progressUpdate:");
                cancelTimeoutTimers();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (progressTimerTask != null) {
                    progressTimerTask.cancel();
                    progressTimerTask = null;
                }
                if (!activity.isFinishing()) {
                    timer = new Timer();
                    progressTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own background thread, so the dialog
                            // work is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (transferDialog != null) {
                                            transferDialog.dismiss();
                                        }
                                        if (!activity.isFinishing()) {
                                            // Same timeout dialog as in scheduleTimeout, kept in
                                            // its own field. Confirming cancels the job and
                                            // reselects the printer whose IP matches the parent's
                                            // current IP.
                                            progressTimeoutDialog = new ProgressPreviewDialog(activity, R.drawable.ic_search_error, "文件传输超时\n请点击确定后重新进行打印", 60);
                                            progressTimeoutDialog.setCancelable(true);
                                            progressTimeoutDialog.show();
                                            progressTimeoutDialog.setTvBlackGone();
                                            progressTimeoutDialog.setTvContinue("确定");
                                            progressTimeoutDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                                @Override
                                                public void onContinueClick() {
                                                    progressTimeoutDialog.dismiss();
                                                    if (printJob != null) {
                                                        printJob.canceled(0);
                                                    }
                                                    Logger2.d("重新选择打印机");
                                                    if (DataComponent.getParent() != null) {
                                                        int currentPagerCount = DataComponent.getParent().getPrinterCount();
                                                        String ip = DataComponent.getParent().getPrinterIp();
                                                        ArrayList<PrintAccessActivity.PrinterInfo> printerList = DataComponent.getParent().getPrinterList();
                                                        // Reselection happens only with a positive printer
                                                        // count, a non-empty IP and a non-empty list. The
                                                        // first entry with a matching IP is selected by its
                                                        // position; with no match, the selection is left as
                                                        // it is.
                                                        if (currentPagerCount > 0 && !TextUtils.isEmpty(ip) && printerList != null && printerList.size() > 0) {
                                                            for (int i = 0; i < printerList.size(); i++) {
                                                                if (ip.equals(printerList.get(i).getIpAddress())) {
                                                                    DataComponent.getParent().selectPrinter(i, "SplicePreviewFragment1");
                                                                    break;
                                                                }
                                                            }

                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onBlackClick() {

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
                    timer.schedule(progressTimerTask, 10000);

                }

            }

            @Override
            public void jobAllEnd() {
                Logger2.d("jobAllEnd:");
                // Job end stops both timers first, so neither timeout dialog can appear after the
                // success dialog.
                cancelTimeoutTimers();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (progressTimerTask != null) {
                    progressTimerTask.cancel();
                    progressTimerTask = null;
                }
                // While the activity is alive, the transfer and timeout dialogs are closed and the
                // success dialog is shown with only its continue and black actions.
                if (!activity.isFinishing()) {
                    if (transferDialog != null) {
                        transferDialog.dismiss();
                    }
                    if (progressTimeoutDialog != null) {
                        progressTimeoutDialog.dismiss();
                    }
                    if (successDialog != null) {
                        if (!activity.isFinishing()) {
                            successDialog.show();
                            successDialog.setTvBlackGone();
                            successDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                @Override
                                public void onContinueClick() {
                                    // Continue only closes the success dialog, leaving the preview
                                    // open for another print.
                                    if (successDialog != null) {

                                        successDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onBlackClick() {
                                    // The black action closes the dialog and also finishes the
                                    // host activity.
                                    if (successDialog != null) {

                                        successDialog.dismiss();
                                    }
                                    activity.finish();
                                }
                            });
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Stops the job-start timeout, then dismisses its dialog only while the activity is not
     * finishing. The timeoutDialog field is not cleared, so onDestroy can still dismiss it.
     */
    private void cancelTimeoutTimers() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutDialog != null) {
            if (!activity.isFinishing()) {
                timeoutDialog.dismiss();
            }
        }
    }

    // 10秒内未收到传输进度则提示超时
    private void scheduleTimeout() {
        // Cancels any earlier timer before replacing it, so repeated jobs leave only one pending
        // job-start timeout.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the main thread through the posted runnable. The transfer
                            // dialog is closed before the timeout dialog, which has only a confirm
                            // button, is shown.
                            if (transferDialog != null) {
                                transferDialog.dismiss();
                            }
                            if (!activity.isFinishing()) {
                                timeoutDialog = new ProgressPreviewDialog(activity, R.drawable.ic_search_error, "文件传输超时\n请点击确定后重新进行打印", 60);
                                timeoutDialog.setCancelable(true);
                                timeoutDialog.show();
                                timeoutDialog.setTvBlackGone();
                                timeoutDialog.setTvContinue("确定");
                                timeoutDialog.setOnProgressClickListener(new ProgressPreviewDialog.OnProgresdClickListener() {
                                    @Override
                                    public void onContinueClick() {
                                        // Confirming cancels the job through the stored PrintJob.
                                        // It then reselects the current printer by matching its IP
                                        // in the parent's list, only when the printer count is
                                        // positive and both the IP and the list are non-empty.
                                        timeoutDialog.dismiss();
                                        if (printJob != null) {
                                            printJob.canceled(0);
                                        }
                                        Logger2.d("重新选择打印机了");
                                        if (DataComponent.getParent() != null) {
                                            int currentPagerCount = DataComponent.getParent().getPrinterCount();
                                            String ip = DataComponent.getParent().getPrinterIp();
                                            ArrayList<PrintAccessActivity.PrinterInfo> printerList = DataComponent.getParent().getPrinterList();
                                            if (currentPagerCount > 0 && !TextUtils.isEmpty(ip) && printerList != null && printerList.size() > 0) {
                                                for (int i = 0; i < printerList.size(); i++) {
                                                    if (ip.equals(printerList.get(i).getIpAddress())) {
                                                        DataComponent.getParent().selectPrinter(i, "SplicePreviewFragment2");
                                                        break;
                                                    }
                                                }

                                            }
                                        }
                                    }

                                    @Override
                                    public void onBlackClick() {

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
        // Fires once, 10000 ms after being armed, unless progressUpdate, jobAllEnd or onDestroy
        // cancels it first.
        timeoutTimer.schedule(timeoutTask, 10000);
    }


    /**
     * Listens on the RxBus for PrinterStatusEvent only. The raw Subscriber casts each item and
     * hands it to onPrinterStatus; onCompleted and onError do nothing. The subscription is kept
     * for onDestroy.
     */
    private void subscribePrinterEvents() {
        subscription = RxBus.getDefault()
                .toObservable(PrinterStatusEvent.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object obj) {
                        onPrinterStatus((PrinterStatusEvent) obj);
                    }

                    public void onPrinterStatus(PrinterStatusEvent event) {
                        // A found printer switches to the connected header and turns any search
                        // dialog into a success message, closed 5 seconds later.
                        if (event.msg == BaseSearchFragment.STATE_FOUND) {
                            showConnectedState();
                            if (searchDialog != null) {
                                searchDialog.setTvTitle("搜索成功");
                                searchDialog.setImage(R.drawable.ic_successful);
                            }
                            // new Handler() binds to the looper of the thread that delivers the
                            // event, and the delayed dismissal runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (searchDialog != null) {

                                        searchDialog.dismiss();
                                    }
                                }
                            }, 5000);

                        } else if (event.msg == BaseSearchFragment.STATE_NOT_FOUND) {
                            // A printer not found switches to the unconnected header and shows a
                            // failure message in any search dialog, again closed after 5 seconds.
                            showUnconnectedState();
                            if (searchDialog != null) {
                                searchDialog.setTvTitle("搜索失败");
                                searchDialog.setImage(R.drawable.ic_search_error);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (searchDialog != null) {

                                        searchDialog.dismiss();
                                    }
                                }
                            }, 5000);

                        } else if (event.msg == BaseSearchFragment.STATE_PING_LOST) {
                            // A lost ping only reverts the header to unconnected. An error event
                            // closes any search dialog at once without changing the header.
                            showUnconnectedState();
                        } else if (event.msg == BaseSearchFragment.error) {
                            if (searchDialog != null) {

                                searchDialog.dismiss();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops the search and drops the bus subscription, dismisses every dialog, then cancels
        // both timer pairs so no pending task posts a dialog for a destroyed activity.
        super.onDestroy();
        stopSearch2();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (transferDialog != null) {
            transferDialog.dismiss();
        }
        if (successDialog != null) {
            successDialog.dismiss();
        }
        if (progressTimeoutDialog != null) {
            progressTimeoutDialog.dismiss();
        }
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }
        cancelTimeoutTimers();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    /**
     * Called by the paper-type dialog with the chosen position. The position is stored as the
     * setting's contrast, saved through updateDetailSettings and shown by name; nothing changes if
     * either setting object is null.
     */
    @Override
    public void onSelectDateClick(int position) {
        if (selectedData != null && settingListData != null) {
            selectedData.setContrast(position);
            settingListData.updateDetailSettings(selectedData);
            paperNameText.setText(paperTypeNames.get(selectedData.getContrast()));
        }

    }
}
