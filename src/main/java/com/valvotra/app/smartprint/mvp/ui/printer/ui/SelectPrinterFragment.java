/*
 * Lists the printers known to the parent activity, one row per serial number, and marks as
 * selected the row whose IP equals the parent's current printer IP. While the screen is open, a
 * PrinterChangeListener merges newly reported printers into the list on the main thread, and an
 * mDNS search is restarted three seconds after initData. Tapping an unselected row shows a
 * progress dialog, subscribes to PrinterMsgEvent on the RxBus, and asks the parent to select that
 * printer by index. A later event with msg 0 stores the connection mode and reopens
 * PrintAccessActivity. onDestroy stops the search, detaches the listener and unsubscribes.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotra.app.common.utils.listener.BackClickListener;
import com.valvotra.app.deliprinter.network.NsdJmdns;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.model.printer.SelectPrinterModel;
import com.valvotra.app.smartprint.mvp.base.SimpleFragment;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterMsgEvent;
import com.valvotra.app.smartprint.mvp.ui.printer.adapter.PrinterSelectAdapter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.utils.DensityUtils;
import com.valvotra.app.smartprint.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import rx.Subscription;
import rx.Subscriber;
import timber.log.Timber;

/**
 * Acts as the adapter's PrinterSelectListener, so row taps arrive in onPrinterSelected.
 */
public class SelectPrinterFragment extends SimpleFragment implements PrinterSelectListener {
    private final static String TAG = "SelectPrinterFragment";


    private RecyclerView printerRecyclerView;

    private PrinterSelectAdapter printerAdapter;
    /**
     * Holds the rows the adapter shows. initData builds it, and addPrinterModel changes it on the
     * main thread, each time followed by a notify call.
     */
    private ArrayList<SelectPrinterModel> printerList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_printer_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 初始化Toolbar及其标题
        initToolbar();
        // 打印机列表
        printerRecyclerView = activity.findViewById(R.id.rlv_select_printer);

        Button btAddPrinter = activity.findViewById(R.id.bt_add_printer);
        //点击监听
        btAddPrinter.setOnClickListener(this);

        // 设置上下左右间隔
        printerRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 0,
                DensityUtils.px2dip(20.0F), 0, 0));
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        printerRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {
        // Starts as an empty list. The parent's list may replace it, and that list can be null,
        // which the check below handles.
        ArrayList<PrintAccessActivity.PrinterInfo> printerData = new ArrayList<>();
        if (DataComponent.getParent() != null) {
            printerData = DataComponent.getParent().getPrinterList();
        }
        printerList = new ArrayList<>();
        if (printerData != null && printerData.size() > 0) {
            for (int i = 0; i < printerData.size(); i++) {
                PrintAccessActivity.PrinterInfo printer = printerData.get(i);
                Log.e(TAG, "initData，添加数据：" + printer.toString() + "," + DataComponent.getParent().getPrinterIp());
                SelectPrinterModel printerModel = new SelectPrinterModel(printer.getName(), printer.getIpAddress(), printer.getSerialNum(), printer.getModel());
                // Every printer taken from the parent's list is shown as connected.
                printerModel.connectStatus = true;
                if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null && DataComponent.getParent().getPrinterIp().equals(printer.getIpAddress())) {
                    printerModel.isSelected = true;
                }
                printerList.add(printerModel);
            }
        }

        // Collects serial numbers and deduplicates them in first-seen order through the
        // LinkedHashSet. For example, serials A, B, A become A, B.
        ArrayList<String> serialNumList = new ArrayList<>();
        for (int i = 0; i < printerList.size(); i++) {
            serialNumList.add(printerList.get(i).serial_num);
        }
        Set set = new LinkedHashSet<String>();
        set.addAll(serialNumList);
        serialNumList.clear();
        serialNumList.addAll(set);


        // Rebuilds the list keeping only the first model for each serial, and addSucc ignores
        // later matches. With rows A(ip1), B, A(ip2), the result is A(ip1), B.
        ArrayList<SelectPrinterModel> temp = new ArrayList<>();
        temp.addAll(printerList);
        printerList.clear();
        for (int i = 0; i < serialNumList.size(); i++) {
            boolean addSucc = false;
            for (int j = 0; j < temp.size(); j++) {
                if (temp.get(j).serial_num.equals(serialNumList.get(i)) && !addSucc) {
                    printerList.add(temp.get(j));
                    addSucc = true;
                }
            }
        }

        printerAdapter = new PrinterSelectAdapter(getContext(), this, printerList);
        printerRecyclerView.setAdapter(printerAdapter);

        if (DataComponent.getParent() != null) {
            DataComponent.getParent().setPrinterChangeListener(new PrintAccessActivity.PrinterChangeListener() {
                @Override
                public void onPrinterChanged(final PrintAccessActivity.PrinterInfo printerInfo) {
                    Log.e(TAG, "打印机添加了：" + printerInfo.getName() + "," + printerList.size());
                    Handler mainThread = new Handler(Looper.getMainLooper());
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The size is captured before the merge. If the list grew, the new row
                            // sits at that old size and is announced as an insert. Otherwise an
                            // existing row was replaced and the whole list is refreshed.
                            int size = printerList.size();
                            addPrinterModel(printerInfo, size);
                            if (printerList.size() > size) {
                                printerAdapter.notifyItemInserted(size);
                                printerAdapter.notifyItemRangeChanged(size, printerList.size());
                            } else {
                                printerAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            });
        }

        Timber.d("运行了");
        // Runs after 3000 ms on the thread that called initData. It returns if the fragment has
        // lost its context. The search is stopped before it is started so that the search
        // restarts, and nsdJmdns is kept for onDestroy.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("延时3秒运行了");
                if (getContext() == null) {
                    return;
                }
                nsdJmdns = NsdJmdns.getInstance(getContext());
                nsdJmdns.stopSearch();
                nsdJmdns.startSearch();
            }
        }, 3000);   //延时

    }

    /**
     * Replaces every row whose serial matches the new info, or appends a row at index size if none
     * matches. The selection is recomputed from the IP. For example, if A is listed at .5 and
     * arrives at .7, the row is replaced and is selected only when the parent's printer IP is .7.
     */
    private void addPrinterModel(PrintAccessActivity.PrinterInfo printerInfo, int size) {
        SelectPrinterModel printerModel = new SelectPrinterModel(printerInfo.getName(), printerInfo.getIpAddress(), printerInfo.getSerialNum(), printerInfo.getModel());
        boolean set = false;
        for (int i = 0; i < printerList.size(); i++) {
            if (printerList.get(i).serial_num.equals(printerInfo.getSerialNum())) {
                printerModel.connectStatus = true;
                if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null && DataComponent.getParent().getPrinterIp().equals(printerInfo.getIpAddress())) {
                    printerModel.isSelected = true;
                }
                printerList.set(i, printerModel);
                Log.e(TAG, "打印机set了：" + printerModel.printerName + "," + printerList.size() + "," + printerModel.serial_num);
                set = true;
            }
        }
        if (!set) {
            printerModel.connectStatus = true;
            if (DataComponent.getParent() != null && DataComponent.getParent().getPrinterIp() != null && DataComponent.getParent().getPrinterIp().equals(printerInfo.getIpAddress())) {
                printerModel.isSelected = true;
            }
            printerList.add(size, printerModel);
            Log.e(TAG, "打印机add了：" + printerModel.printerName + "," + printerList.size() + "," + printerModel.serial_num);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add_printer:
                startActivity(new Intent(getContext(), AddPrinterListActivity.class));
                break;
        }
    }


    private void initToolbar() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // 点击监听
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText("选择打印机");
    }

    /**
     * Subscription to PrinterMsgEvent made by connectPrinter and released in releaseResources.
     */
    private Subscription connectSubscription;
    private ProgressDialog progressDialog;
    /**
     * Set when the delayed search runs, and stopped in onDestroy.
     */
    private NsdJmdns nsdJmdns;

    /**
     * 打印机选中的回调
     */
    @Override
    public void onPrinterSelected(SelectPrinterModel selectPrinterModel) {
        Log.e(TAG, "点击了打印机，进行选择：" + selectPrinterModel.printerName + selectPrinterModel.ipAddress);
        // Taps on the already selected row do nothing. Otherwise the first printer in the parent's
        // list whose IP matches the row supplies the index passed to selectPrinter.
        if (!selectPrinterModel.isSelected) {
            showProgressDialog("连接中...");
            ArrayList<PrintAccessActivity.PrinterInfo> printerData = null;
            if (DataComponent.getParent() != null) {
                printerData = DataComponent.getParent().getPrinterList();
            }
            if (printerData != null) {
                for (int i = 0; i < printerData.size(); i++) {
                    if (printerData.get(i).getIpAddress().equals(selectPrinterModel.ipAddress)) {
                        DataComponent.setFwVersion("");
                        // Subscribes before the selection starts, so the completion event sent for
                        // this selection can be received.
                        connectPrinter();
                        if (DataComponent.getParent() != null) {
                            DataComponent.getParent().selectPrinter(i, "SelectPrinterFragment");
                        }
                        break;
                    }
                }
            }

        }
    }

    private void connectPrinter() {
        // Every RxBus event is cast to PrinterMsgEvent. Only msg 0 is acted on, and other values
        // are ignored.
        connectSubscription = RxBus.getInstance().toObservable(PrinterMsgEvent.class).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                onPrinterMsg((PrinterMsgEvent) o);

            }


            public void onPrinterMsg(PrinterMsgEvent event) {
                if (event.msg == 0) {

                    Log.e(TAG, "选择完成");
                    Handler mainThread = new Handler(Looper.getMainLooper());
                    // Waits 800 ms, then works only if the host activity is not finishing. A
                    // connection mode of 1 or 2 is stored on the parent, and any other value
                    // leaves the stored mode unchanged.
                    mainThread.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                dismissProgressDialog();
                                showMessage("连接成功");
                                WifiNetwork wifiNetwork = WifiNetwork.getInstance(getContext());
                                if (wifiNetwork.checkConnectionMode() == 2 && DataComponent.getParent() != null) {
                                    DataComponent.getParent().setConnectMode(2);
                                } else if (wifiNetwork.checkConnectionMode() == 1 && DataComponent.getParent() != null) {
                                    DataComponent.getParent().setConnectMode(1);
                                }
                                wifiNetwork.clear();
                                // NEW_TASK with CLEAR_TOP reopens PrintAccessActivity, and the
                                // activity hosting this fragment is finished.
                                startActivity(new Intent(SelectPrinterFragment.this.activity, PrintAccessActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                SelectPrinterFragment.this.activity.finish();
                            }

                        }
                    }, 800);
                }

            }


        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "销毁，关闭搜索");
        // stopSearch runs on a new thread, so this call does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (nsdJmdns != null) {
                    nsdJmdns.stopSearch();
                }
            }
        }).start();


        if (DataComponent.getParent() != null) {
            DataComponent.getParent().setRedirected(false);
            // Clearing the listener stops the parent from posting printer changes to this
            // destroyed fragment.
            DataComponent.getParent().setPrinterChangeListener(null);
        }
        releaseResources();
    }

    private void releaseResources() {
        if (connectSubscription != null) {
            connectSubscription.unsubscribe();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }


    protected void showProgressDialog(@NonNull String message) {
        // Creates a new non-cancelable dialog on each call. Only dismissProgressDialog or
        // releaseResources can close it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 取消进度框
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示提示
     * <p>优先使用视图显示，如果视图还没准备好，则通过Toast</p>
     *
     * @param message 提示信息
     */
    protected void showMessage(@NonNull String message) {
        // Shows a Snackbar on the activity's content view when that view is found, and falls back
        // to a Toast otherwise.
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
