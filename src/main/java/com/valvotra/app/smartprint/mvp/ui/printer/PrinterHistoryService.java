/*
 * Runs on the IntentService worker thread to find a reachable printer from stored history. It
 * loads recent printers and keeps one entry per serial number. When a device IP is saved, it sorts
 * the matching entry first and the rest newest first. It then pings at most the first two entries
 * and sends a get-MAC NPA command to the first one that answers. The reply reaches
 * commandCallback, which reports onPrinterFound and registers the printer with DataComponent's
 * parent. If nothing answers, the callback is removed and onNoPrinterFound is reported.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import com.valvotra.app.deliprinter.common.AppConstants;
import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;

import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.model.printer.PrinterHistory;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaSendCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.UtilFunction;
import com.valvotra.app.common.utils.tool.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PrinterHistoryService extends IntentService {
    /**
     * Static and called without a null check, so setListener must run before the service handles
     * an intent.
     */
    public static PrinterHistoryCallback listener;
    private NpaCommand npaCmd;
    /**
     * One ping packet per candidate.
     */
    private final int PING_CHECK_SEND_CNT = 1;
    private List<PrinterHistory> list;
    /**
     * Index into list of the printer that answered the ping, or -1 while none has. The callback
     * reads it to choose which history entry to register.
     */
    private int selectedIndex = 0;
    /**
     * The saved device IP that HistoryComparator uses to rank entries.
     */
    private String deviceIp;
    public static void setListener(PrinterHistoryCallback listener) {
        PrinterHistoryService.listener = listener;
    }

    public PrinterHistoryService() {
        super("PrinterHistoryService");
        npaCmd = NpaCommand.getInstance();
    }


    //子线程执行
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        npaCmd = NpaCommand.getInstance();
        // The callback is registered for each request, so it is in place before any command is
        // sent.
        npaCmd.setCallback(commandCallback);
        // The history is re-queried on every request, so the list and the selection never carry
        // over between intents.
        list = PrinterSQLiteManage.getSQLiteManage().queryRecentViewList();
        removeDuplicateHistory();
        if (list != null && list.size() > 0) {
            WifiNetwork mTcpClient = WifiNetwork.getInstance(PrinterHistoryService.this);
            //ping命令的返回结果
            boolean bResult = false;
            // Reset so that a type-57 reply arriving before a new ping succeeds fails the guard in
            // commandCallback.
            selectedIndex = -1;
            deviceIp = SettingsManager.getInstance(PicApplication.getContext()).getString(21);
            // Without a saved IP the list keeps the order from deduplication.
            if (deviceIp != null) {
                Collections.sort(list, new HistoryComparator());
                Logger2.d("~~~Collections" + "LIST:" + list.toString());
            }
            // Only the first two entries are tried. With five history entries, max becomes 2, so
            // only indices 0 and 1 are pinged.
            int safeMax = 2;
            int index = 0;
            int max = list.size();
            if (max > safeMax) {
                max = safeMax;
            }

            // The loop stops at the first printer that answers the ping.
            while (!bResult && index < max) {
                PrinterHistory history = list.get(index);
                Logger2.d("while:" + bResult + "," + history.name + "," + history.ip + "," + history.serialnum + "," + index);
                // Addresses containing the direct-net prefix and malformed IPs are skipped without
                // a ping.
                if (!history.ip.contains(AppConstants.directNetPrefix())) {
                    boolean ipFormat = UtilFunction.checkIpAddr(history.ip);
                    if (ipFormat) {
                        bResult = mTcpClient.sendPing(history.ip, PING_CHECK_SEND_CNT);
                        Logger2.e("bResult：" + bResult);
                        if (bResult) {
                            if (DataComponent.getParent() != null) {
                                Logger2.e("设置IP：" + DataComponent.getParent().getPrinterIp());
                            }
                            // The printer counts as found only when the reply reaches
                            // commandCallback, not here.
                            npaCmd.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_MAC_ADDRESS, history.ip);
                            selectedIndex = index;
                        }
                    }
                }
                index++;
            }
            mTcpClient.clear();
            Logger2.d("bResult:" + bResult + "," + selectedIndex);
            // On failure the callback is unregistered before reporting, so a later reply cannot
            // select a printer.
            if (bResult==false) {
                npaCmd.removeCallback(commandCallback);
                listener.onNoPrinterFound();
            }
        } else {
            npaCmd.removeCallback(commandCallback);
            listener.onNoPrinterFound();
        }
    }

    /**
     * Keeps the first entry for each serial number, in query order. For example, serials A, B, A,
     * C become A (the first one), B, C.
     */
    private void removeDuplicateHistory() {
        Logger2.d("deWeight去重");
        List<String> printerModels = new ArrayList<String>();
        //去重
        for (int i = 0; i < list.size(); i++) {
            PrinterHistory history = list.get(i);
            printerModels.add(history.serialnum);
        }
        Set set = new LinkedHashSet<String>();
        set.addAll(printerModels);
        printerModels.clear();
        printerModels.addAll(set);
        List<PrinterHistory> tempList = new ArrayList<>();
        tempList.addAll(list);
        list.clear();
        for (int i = 0; i < printerModels.size(); i++) {
            boolean f = false;
            for (int j = 0; j < tempList.size(); j++) {
                //判断去重之后打印机序列号和原数组中的一样，则取出来保存成一个新的数组,在去重掉相同的SN
                boolean ff = tempList.get(j).serialnum.equals(printerModels.get(i)) && f == false;
                if (ff) {
                    f = true;
                    list.add(tempList.get(j));
                }
            }
        }
        Logger2.d("printerModels:" + list.toString());
    }

    /**
     * Ranks the entry whose IP equals deviceIp ahead of the others, and breaks ties by newest
     * createtime. If h1 matches, m1 is 10 and m2 is 5, so diff is -5 and h1 sorts first.
     */
    private class HistoryComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            PrinterHistory h1 = (PrinterHistory) o1;
            PrinterHistory h2 = (PrinterHistory) o2;
            return compareHistory(h1, h2);
        }

        public int compareHistory(PrinterHistory h1, PrinterHistory h2) {
            int priorityOther = 5;
            int priorityCurrent = 10;
            Logger2.e("H1:" + h1.name + "," + h1.ip + "," + h1.serialnum + "~~~~" + h2.name + ",H2:" + h2.ip + "," + h2.serialnum);
            int m1 = h1.ip.equals(deviceIp) ? priorityCurrent : priorityOther;
            int m2 = h2.ip.equals(deviceIp) ? priorityCurrent : priorityOther;
            int diff = m2 - m1;
            if (diff == 0) {
                // h2 is compared against h1, so a larger createtime sorts earlier.
                return Long.compare(h2.createtime, h1.createtime);
            } else {
                return diff;
            }
        }

    }


    /**
     * Handles NPA replies; only type 57 is acted on, and the other types are ignored.
     */
    NpaCommand.callback commandCallback = new NpaCommand.callback() {

        @Override
        public void onCallback(int ntype, String[] sarg, int[] parg, boolean[] barg) {
            Message msg = Message.obtain();
            switch (ntype) {

                case 57:
                    // Ignores the reply when no printer was selected, the list changed size, or a
                    // previous reply already cleared npaCmd.
                    if (commandCallback == null || npaCmd == null || list == null || list.size() <= 0 || list.size() <= selectedIndex || selectedIndex == -1) {
                        return;
                    }
                    Logger2.d("~~~~~~获取历史打印机的MAC地址，"+  DataComponent.getPrinterMacAddress());
                    Logger2.d("获取历史打印机的MAC地址成功，" + DataComponent.getPrinterMacAddress());
                    // The listener is notified before the printer is added to DataComponent's
                    // parent.
                    listener.onPrinterFound(true,selectedIndex);
                    PrinterHistory pHistory = list.get(selectedIndex);
                    if(DataComponent.getParent()!=null){
                        DataComponent.getParent().addPrinter(pHistory.name, pHistory.ip,pHistory.model,pHistory.serialnum);
                        DataComponent.getParent().selectPrinter(0,"PrinterHistoryService");
                    }
                    if (npaCmd != null) {
                        // The callback is unregistered and npaCmd cleared, so later replies
                        // return at the check above.
                        npaCmd.removeCallback(commandCallback);
                        npaCmd = null;

                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void subScribeCallback(String printerSN, String printerParam) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d("服务销毁了onDestroy");

    }

    /**
     * Implemented by the component that started the service. Exactly one of these methods is
     * called per request: onPrinterFound after the MAC reply, or onNoPrinterFound.
     */
    public interface PrinterHistoryCallback {
        //打印机找到成功后的回调
        void onPrinterFound(boolean success,int selectedIndex);
        //打印机找不到的回调
        void onNoPrinterFound();

    }

}
