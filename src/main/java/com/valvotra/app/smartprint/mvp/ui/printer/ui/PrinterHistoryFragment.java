/*
 * Printer selection list. initData takes the printers the parent screen reports as connected,
 * marking each connected and marking it selected when its IP equals the parent's printer IP. It
 * adds database history entries whose serial numbers are not already present, keeps one entry per
 * serial, sorts the result and shows it in a swipe-menu list whose delete item removes
 * unconnected, unselected rows from both the list and the database. It also registers a change
 * listener on the parent that inserts or replaces entries on the main thread, and starts an NSD
 * search on a background thread. Tapping a connected printer reconnects through the parent and
 * waits for a PrinterMsgEvent; tapping any other printer asks for confirmation, stores it as the
 * target and reopens PrintAccessActivity.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenu;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuBridge;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuCreator;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuItem;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuItemClickListener;
import com.valvotra.app.common.ui.view.swiperecycler.swipe.SwipeMenuRecyclerView;
import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.NsdJmdns;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.PrinterHistory;
import com.valvotra.app.smartprint.model.printer.SelectPrinterModel;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterMsgEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterStatusEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.adapter.PrinterHistoryAdapter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.valvotra.app.common.utils.tool.Logger2;
import rx.Subscriber;
import rx.Subscription;

/**
 * 打印机选择列表页面
 *
 */
public class PrinterHistoryFragment extends SimpleFragment {

    /**
     * Used for logging and passed to selectPrinter as the caller tag.
     */
    private static final String TAG = "PrinterHistoryFragment";

    private SwipeMenuRecyclerView recyclerView;
    private PrinterHistoryAdapter printerAdapter;
    /**
     * Rows shown by the adapter, which receives this list when it is constructed; every later add,
     * set or remove here is followed by adapter notify calls.
     */
    private ArrayList<SelectPrinterModel> printerModels;
    private PrintAccessActivity.PrinterChangeListener printerAddListener;
    /**
     * Created only when reconnecting a printer that is already in the parent's connected list;
     * unsubscribed in onDestroy.
     */
    private Subscription subscription;
    private PrinterSQLiteManage printerDb;
    /**
     * Holds the dialog from the latest showProgress call; dismissProgress and releaseResources act
     * on that one.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned on the background thread started in initData.
     */
    private NsdJmdns nsdJmdns;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initToolbar();
        recyclerView = mActivity.findViewById(R.id.rlv_select_printer);
        Button addPrinter = mActivity.findViewById(R.id.bt_add_printer);
        // The fragment is the click handler; onClick dispatches on the view id.
        addPrinter.setOnClickListener(this);
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 0, DensityUtils.px2dip(20f), 0, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Whole-item swipe is off; the right-side delete menu set in initData is configured
        // separately.
        recyclerView.setItemViewSwipeEnabled(false);
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        final Toolbar mToolbar = mActivity.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new BackClickListener(mActivity));
        TextView tvTitle = mToolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("选择打印机");
    }

    @Override
    public void initData() {
        printerDb = PrinterSQLiteManage.getSQLiteManage();
        // 创建菜单：
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.dp_67);
                Logger2.e("viewType:" + viewType);
                // Every view type except 16 gets one right-side delete item, so menu index 0 is
                // the only position the click listener acts on; its width comes from the dp_67
                // dimension.
                if (viewType != 16) {// 1. MATCH_PARENT 自适应高度，保持和内容一样高；2. 指定具体高度，比如80, 3. WRAP_CONTENT，自身高度，不推荐;
                    SwipeMenuItem closeItem = new SwipeMenuItem(getContext()).setBackground(R.drawable.selector_green).setText("删除")
                            .setTextColor(getResources().getColor(R.color.white)).setTextSize(15).setWidth(width).setHeight(-1);
                    swipeRightMenu.addMenuItem(closeItem); // 添加菜单到右侧。
                }
            }
        };

        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // 菜单单击监听。
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
                // The adapter position is used as an index into printerModels, so list order and
                // adapter order must stay the same.
                SelectPrinterModel selectPrinterModel = printerModels.get(adapterPosition);
                Logger2.e("direction:" + direction + ",adapterPosition:" + adapterPosition + ",menuPosition:" + menuPosition + ",selectPrinterModel:"
                        + selectPrinterModel.toString());
                // 选中或连接状态时不允许删除
                if (menuBridge.getPosition() == 0 && selectPrinterModel != null && !selectPrinterModel.connectStatus && !selectPrinterModel.isSelected) {
                    removePrinter(selectPrinterModel, adapterPosition);
                }
            }
        };
        // 菜单单击监听。
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        ArrayList<PrintAccessActivity.PrinterInfo> printerList;
        // With no parent, only history rows are listed, all with their constructor flags.
        if (DataComponent.getParent() != null) {
            printerList = DataComponent.getParent().getPrinterList();
        } else {
            printerList = null;
        }
        printerModels = new ArrayList<>();
        if (printerList != null) {
            for (int i = 0; i < printerList.size(); i++) {
                PrintAccessActivity.PrinterInfo info = printerList.get(i);
                if (DataComponent.getParent() != null) {
                    Log.e(TAG, "initData，添加数据：" + info.toString() + "," + DataComponent.getParent().getPrinterIp());
                }
                // 0 is passed here in the place where history rows pass their createtime.
                SelectPrinterModel model0 = new SelectPrinterModel(info.getName(), info.getIpAddress(), info.getSerialNum(), info.getModel(), 0);
                model0.connectStatus = true;// 当前已有的都是连接上了
                // The selected printer is matched by IP address, not by serial number.
                if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null && DataComponent.getParent().getPrinterIp().equals(info.getIpAddress())) {
                    model0.isSelected = true;// 设置选中标志
                }
                printerModels.add(model0);
            }
        }

        List<PrinterHistory> printerHistories = printerDb.queryRecentViewList();// 最近使用历史打印机
        List<PrinterHistory> uniquePrinterHistories = new ArrayList<>();
        // A history row is skipped when its serial equals that of any connected printer already
        // added, so the connected entry wins; for example, connected [A, B] and history [B, C]
        // give A, B, C.
        for (int i = 0; i < printerHistories.size(); i++) {
            PrinterHistory printerHistory = printerHistories.get(i);
            Logger2.e("历史记录，printerHistory:" + printerHistory.toString());
            boolean canAdd = true;
            for (int j = 0; j < printerModels.size(); j++) {
                // 比较打印机序列号，判定是否为同一台打印机
                if (printerHistory.serialnum.equals(printerModels.get(j).serial_num)) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                uniquePrinterHistories.add(printerHistory);
                // History models are added with their createtime as the last constructor argument.
                // Here connectStatus and isSelected are left at their constructor values.
                SelectPrinterModel model0 = new SelectPrinterModel(printerHistory.name, printerHistory.ip, printerHistory.serialnum, printerHistory.model, printerHistory.createtime);
                printerModels.add(model0);
            }
        }
        for (int i = 0; i < uniquePrinterHistories.size(); i++) {
            PrinterHistory printerHistory = uniquePrinterHistories.get(i);
            Logger2.e("~~~~添加历史记录~~~~~" + printerHistory.toString());
            SelectPrinterModel model0 = new SelectPrinterModel(printerHistory.name, printerHistory.ip, printerHistory.serialnum, printerHistory.model, printerHistory.createtime);
            model0.connectStatus = false;
            model0.isSelected = false;
        }

        // This also collapses repeats within the history or within the connected list, keeping the
        // earliest entry for each serial.
        removeDuplicates();

        // The sort runs after deduplication, and the adapter is created from the sorted list.
        Collections.sort(printerModels, new PrinterSortComparator());
        printerAdapter = new PrinterHistoryAdapter(getContext(), selectListener, printerModels);
        recyclerView.setAdapter(printerAdapter);

        // 打印机添加监听
        printerAddListener = new PrintAccessActivity.PrinterChangeListener() {
            @Override
            public void onPrinterChanged(final PrintAccessActivity.PrinterInfo printerInfo) {
                Log.e(TAG, "打印机添加了：" + printerInfo.getName() + "," + printerModels.size());
                // The thread this callback runs on is not fixed here, so the list and the adapter
                // are changed on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // p is the size before the change, so a new printer is appended at the
                        // end. When the serial already exists, the entry is replaced in place and
                        // the size is unchanged. The final notifyDataSetChanged refreshes every
                        // row in both cases.
                        int p = printerModels.size();
                        addOrUpdatePrinter(printerInfo, p);
                        printerAdapter.notifyItemInserted(p);
                        printerAdapter.notifyItemRangeChanged(p, printerModels.size());
                        printerAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        if (DataComponent.getParent() != null && printerAddListener != null) {
            // The listener is detached again in releaseResources, so the parent stops calling into
            // this fragment after it is destroyed.
            DataComponent.getParent().setPrinterChangeListener(printerAddListener);
        }

        // The search runs off the main thread; nsdJmdns is set only once this thread has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.d("~延时3秒运行了");
                nsdJmdns = NsdJmdns.getInstance(mActivity);
                nsdJmdns.startSearch();
            }
        }).start();
    }

    /**
     * Keeps the first entry for each serial number, in list order. A LinkedHashSet collects
     * serials in the order they first appear, then each serial takes the first matching entry from
     * a saved copy, with the hasSame flag rejecting later ones. For serials [A, B, A, C] the
     * result is [A, B, C], with the second A dropped. Because connected printers are added before
     * history, a connected entry beats a history entry with the same serial.
     */
    private void removeDuplicates() {
        Logger2.d("deWeight去重");
        ArrayList<String> serialNumList = new ArrayList<>();
        for (int i = 0; i < printerModels.size(); i++) {
            SelectPrinterModel item = printerModels.get(i);
            serialNumList.add(item.serial_num);
        }

        Set<String> tempSet = new LinkedHashSet<>();
        tempSet.addAll(serialNumList);
        serialNumList.clear();
        serialNumList.addAll(tempSet);

        // 每个序列号只保留第一个出现的item,去重
        ArrayList<SelectPrinterModel> keepPrinterModelsList = new ArrayList<>();
        // The copy is needed because printerModels is cleared and then refilled from it below.
        keepPrinterModelsList.addAll(printerModels);

        printerModels.clear();

        for (int i = 0; i < serialNumList.size(); i++) {
            boolean hasSame = false;
            for (int j = 0; j < keepPrinterModelsList.size(); j++) {
                if (keepPrinterModelsList.get(j).serial_num.equals(serialNumList.get(i)) && !hasSame) {
                    printerModels.add(keepPrinterModelsList.get(j));
                    hasSame = true;
                }
            }
        }

        Logger2.d("printerModels:" + printerModels.toString());


    }

    /**
     * Builds the model with the four-argument constructor, so no createtime is supplied. The model
     * is marked connected, and also selected when its IP equals the parent's printer IP. Every
     * entry with the same serial is replaced at its index, since the loop does not break; with no
     * match the model is inserted at p. For list [A, B] and info with serial A, index 0 is
     * replaced and the size stays 2; with serial C the model is inserted at 2.
     */
    private void addOrUpdatePrinter(PrintAccessActivity.PrinterInfo printerInfo, int p) {
        SelectPrinterModel model0 = new SelectPrinterModel(printerInfo.getName(), printerInfo.getIpAddress(), printerInfo.getSerialNum(), printerInfo.getModel());
        boolean add = true;
        for (int i = 0; i < printerModels.size(); i++) {
            if (printerModels.get(i).serial_num.equals(printerInfo.getSerialNum())) {
                model0.connectStatus = true;// 当前已有的都是连接上了
                if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null && DataComponent.getParent().getPrinterIp().equals(printerInfo.getIpAddress())) {
                    model0.isSelected = true;// 设置选中标志
                }
                printerModels.set(i, model0);
                add = false;
                Log.e(TAG, "打印机set了：" + model0.printerName + "," + printerModels.size() + "," + model0.serial_num);
            }
        }

        if (add) {
            model0.connectStatus = true;// 当前已有的都是连接上了
            if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null && DataComponent.getParent().getPrinterIp().equals(printerInfo.getIpAddress())) {
                model0.isSelected = true;// 设置选中标志
            }
            printerModels.add(p, model0);
            Log.e(TAG, "打印机add了：" + model0.printerName + "," + printerModels.size() + "," + model0.serial_num);
        }
    }

    /**
     * 移除打印机/历史打印机
     *
     * @param selectPrinterModel
     * @param adapterPosition
     */
    private void removePrinter(SelectPrinterModel selectPrinterModel, int adapterPosition) {
        // 移除
        printerModels.remove(adapterPosition);
        // The row is also deleted from the database by serial number, so the next initData does
        // not bring it back from the history query.
        printerAdapter.notifyItemRemoved(adapterPosition);
        // 从数据库删除
        printerDb.delete(selectPrinterModel.serial_num);
        // 刷新列表
        printerAdapter.notifyDataSetChanged();
    }

    /* 点击打印机的监听 */
    PrinterSelectListener selectListener = new PrinterSelectListener() {
        // A tap on the row that is already selected is ignored. Otherwise the printer's IP is
        // looked up in the parent's connected list. A hit reconnects by that index; a miss, or no
        // parent, opens the confirmation dialog.
        @Override
        public void onPrinterSelected(final SelectPrinterModel printer) {
            int positon = -1; // 已连接打印机中的位置，-1为未连接过
            ArrayList<PrintAccessActivity.PrinterInfo> printerList;
            if (DataComponent.getParent() != null) {
                printerList = DataComponent.getParent().getPrinterList();
            } else {
                printerList = null;
            }
            Log.e(TAG, "点击了打印机，进行选择：" + printer.printerName + printer.ipAddress);
            if (printer.isSelected) {// 如果已经被选中，不能再操作
                return;
            }
            if (printerList != null) {
                for (int i = 0; i < printerList.size(); i++) {
                    if (printerList.get(i).getIpAddress().equals(printer.ipAddress)) {
                        positon = i;
                        break;
                    }
                }
            }
            if (positon != -1) {// 已连接过打印机，进行重连
                showProgress("连接中...");
                // 重置
                DataComponent.setFwVersion("");
                // Subscribing before calling selectPrinter ensures that a result event posted
                // during that call is received.
                subscribeConnectResult();// 订阅状态
                if (DataComponent.getParent() != null) {
                    DataComponent.getParent().selectPrinter(positon, TAG);
                }
            } else {// 未连接过，显示出连接框
                showConnectDialog(printer);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_printer:// 添加打印机
                startActivity(new Intent(getContext(), AddPrinterListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Orders rows connected first, then selected first, then by descending createTime.
     */
    class PrinterSortComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            SelectPrinterModel p1 = (SelectPrinterModel) arg0;
            SelectPrinterModel p2 = (SelectPrinterModel) arg1;
            return comparePrinters(p1, p2);
        }

        public int comparePrinters(SelectPrinterModel h1, SelectPrinterModel h2) {
            Logger2.e("H1:" + h1.printerName + "," + h1.connectStatus + "," + h1.serial_num + "~~~~" + h2.printerName + ",H2:" + h2.connectStatus + "," + h2.serial_num);
            int result = 0;
            // 判断当前的连接状态
            int h1Connect, h2Connect, h1Selected, h2Selected;
            if (h1.connectStatus) {
                h1Connect = 10;
            } else {
                h1Connect = 5;
            }
            if (h2.connectStatus) {
                h2Connect = 10;
            } else {
                h2Connect = 5;
            }
            if (h1.isSelected) {
                h1Selected = 10;
            } else {
                h1Selected = 5;
            }
            if (h2.isSelected) {
                h2Selected = 10;
            } else {
                h2Selected = 5;
            }
            // Each flag maps to 10 or 5, and subtracting h1's value from h2's puts the true side
            // first. A connected h1 against an unconnected h2 gives 5 - 10 = -5, so h1 sorts
            // ahead. With equal flags and createTime 100 for h1 and 200 for h2, Long.compare(200,
            // 100) is 1, so the newer h2 comes first.
            result = h2Connect - h1Connect;// 按当前连接排序
            if (result == 0) {
                result = h2Selected - h1Selected;
                if (result == 0) {
                    result = Long.compare(h2.createTime, h1.createTime);
                }
            }
            return result;
        }
    }

    /**
     * 显示当前打印机未连接的提示
     *
     * @param model
     */
    private void showConnectDialog(final SelectPrinterModel model) {
        // Confirming stores the printer's name, IP, serial number and model in SettingsManager,
        // makes its IP the parent's printer IP, clears the previous-printer serial and returns to
        // PrintAccessActivity; no connection is made on this screen.
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("当前打印机未连接网络,是否连接?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsManager settingsManager = SettingsManager.getInstance(PicApplication.getContext());
                settingsManager.setString(23, model.printerName);
                settingsManager.setString(24, model.ipAddress);
                settingsManager.setString(54, model.serial_num);
                settingsManager.setInt(25, model.model);

                if (DataComponent.getParent() != null) {
                    DataComponent.getParent().setPrinterIp(model.ipAddress);
                }
                // 如果是其他打印机就移除查询（重置）
                DataComponent.setBeforePrinterSerial("");
                showProgress("连接中...");
                // 设置状态为直连
                if (DataComponent.getParent() != null) {
                    DataComponent.getParent().setConnectMode(0);
                }
                RxBus.getDefault().post(new PrinterStatusEvent(5));// 设置状态为连接中进行连接
                Intent intent = new Intent(getContext(), PrintAccessActivity.class);
                // CLEAR_TOP brings a running PrintAccessActivity to the top and removes the
                // activities above it, and finish() ends this screen too.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mActivity.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 订阅打印机选择结果
     */
    private void subscribeConnectResult() {
        // Any PrinterMsgEvent ends the wait; handleSelected does not read the event's fields.
        subscription = RxBus.getDefault().toObservable(PrinterMsgEvent.class).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                PrinterMsgEvent event = (PrinterMsgEvent) o;
                handleSelected(event);
            }

            public void handleSelected(PrinterMsgEvent event) {
                Log.e(TAG, "选择完成");
                try {
                    // After 800 ms on the main looper, the progress dialog closes and
                    // PrintAccessActivity is reopened; this is skipped when the activity is
                    // already finishing.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mActivity.isFinishing()) {// 是否退出了
                                dismissProgress();
                                showMessage("连接成功");
                                Intent intent = new Intent(mActivity, PrintAccessActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                mActivity.finish();
                            }
                        }
                    }, 800);
                } catch (Exception e) {
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Clears the parent's redirected flag, unsubscribes from connect results, and then frees
        // dialogs and listeners.
        super.onDestroy();
        Log.e(TAG, "销毁，关闭搜索");
        // 关闭搜索
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (nsdJmdns != null) {
                    nsdJmdns = null;
                }
            }
        }).start();

        if (DataComponent.getParent() != null) {
            DataComponent.getParent().setRedirected(false);
        }

        if (subscription != null) {
            subscription.unsubscribe();
        }
        // 释放各种资源
        releaseResources();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Detaching the change listener from the parent stops later printer additions from
        // touching this fragment's list and adapter.
        if (selectListener != null) {
            selectListener = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (printerAddListener != null) {
            if (DataComponent.getParent() != null) {
                DataComponent.getParent().setPrinterChangeListener(null);
            }
            printerAddListener = null;
        }
    }

    /**
     * 显示 ProgressDialog
     */
    protected void showProgress(@NonNull String msg) {
        // Each call creates a new non-cancelable dialog, which stays open until dismissProgress or
        // releaseResources closes it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 关闭 ProgressDialog
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Show a message. If rootView is null, show Toast instead of Snackbar
     *
     * @param msg message show in Toast, SnackBar
     */
    protected void showMessage(@NonNull String msg) {
        View rootView = mActivity.findViewById(android.R.id.content);
        if (rootView != null) {
            Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
