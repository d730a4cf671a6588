/*
 * Finds a network printer on a background thread in two stages: first the device is brought onto a
 * usable Wi‑Fi network, reusing a stored printer, joining a printer SSID from the model table, or
 * staying on the current router; then a JmDNS discovery picks one of the printers the parent
 * component lists. startSearch raises the volatile tLoop flag and starts the PrinterScan thread
 * and a 100 ms timeout timer. Each wait loop rechecks tLoop, so stopSearch or a timeout ends the
 * scan at its next check. The UI answers selectSSIDs with setSelectSSID and gets the result
 * through the callback interface.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import com.valvotra.app.deliprinter.common.AppConstants;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.ConnectModelData;
import com.valvotra.app.deliprinter.network.NsdJmdns;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.PicApplication;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The timer task and the scan thread run beside the caller's thread and share state through the
 * volatile fields and through the settings, Wi‑Fi and DataComponent singletons.
 */
public class SearchPrinter {
    private final String TAG = "Search Printer";

    // -------------------------- Value --------------------------
    private volatile int connectTimerCount = 0;  // 单位： 0.1秒
    /**
     * Repeating 100 ms daemon timer that drives connectTimer. It is created only in startSearch.
     * stopSearch, connectionTimeout and the scan thread each cancel it and set it back to null, so
     * the next startSearch builds a new one.
     */
    Timer cTimer = null;
    /**
     * When true the timer task stops counting. It is set before the timer is cancelled because a
     * tick that is already running may still finish.
     */
    private boolean timerCancel = false;

    /**
     * Set while the UI is choosing an SSID, and cleared again by setSelectSSID and by the search
     * start and stop.
     */
    private boolean timerCountStop = false;

    /**
     * Command queue whose pending commands are dropped at the start of each search.
     */
    private NpaCommand npaCmd = null;
    private callback callbacks = null;

    SettingsManager settingData = null;
    ConnectModelData connModelData = null;

    WifiNetwork wifiNet = null;
    /**
     * Run flag of the whole search. It is true from startSearch until stopSearch,
     * connectionTimeout or the end of PrinterScan clears it. The scan's wait loops re-read it, so
     * clearing it makes the thread give up at its next check.
     */
    volatile boolean tLoop = false;

    /**
     * Written from the UI through setSelectSSID and polled by the scan thread in ssidSearch, hence
     * volatile.
     */
    private volatile String selectedSSID = null;
    /**
     * Last scan thread started. After tLoop is cleared it keeps isSearching true until the thread
     * has actually returned.
     */
    Thread mThread = null;

    public static SearchPrinter instance = null;

    /**
     * Creates the instance lazily on the first call. clear() sets it back to null, so the next
     * call builds a new object with fresh Wi‑Fi and settings references.
     */
    public static SearchPrinter getInstance(){
        if(instance == null) {
            instance = new SearchPrinter();
        }
        return (instance);
    }


    /**
     * Package-private, so other code normally goes through getInstance. It only collects the
     * shared singletons and starts nothing.
     */
    SearchPrinter(){
        Logger2.d("Create SearchPrinter");

        settingData = SettingsManager.getInstance(PicApplication.getContext());

        wifiNet = WifiNetwork.getInstance(PicApplication.getContext());

        connModelData = ConnectModelData.getInstance();

        npaCmd = NpaCommand.getInstance();
    }

    /**
     * stopSearch runs first so tLoop is false and the scan thread leaves at its next check while
     * the shared references below are dropped. After this call, getInstance builds a new object
     * instead of handing back this one.
     */
    public void clear() {
        stopSearch();
        setSelectSSID(null);

        mThread = null;

        settingData = null;

        wifiNet.clear();
        wifiNet = null;

        connModelData = null;

        npaCmd = null;

        instance = null;
    }

    /**
     * The callback is read by the scan and timer threads. With none set, ssidSearch takes the
     * first matching SSID itself, and no result or timeout is reported.
     */
    public void setCallback(callback _cb){
        callbacks = _cb;
    }

    /**
     * 连接打印机
     */
    public boolean startSearch() {
        // Returns false only when a search is already running. In every other case, including an
        // exception inside this block, it returns true.
        try {
            if (isSearching() == true) {
                Logger2.d("Already Searching Printer");
                return false;
            } else {
                Logger2.d("Searching Printer start");

                // tLoop is raised before the thread starts, so isSearching is already true for any
                // caller and the thread's first loops do not see a cancelled search.
                tLoop = true;

                if (npaCmd != null) {
                    npaCmd.removeCommandAll();
                }

                // Clearing the choice makes ssidSearch wait for a fresh SSID, and it also resets
                // the timeout count.
                setSelectSSID(null);

                // PrinterScan runs the whole connect-and-discover sequence and clears tLoop itself
                // when it ends.
                mThread = new Thread(new PrinterScan());
                mThread.start();

                // connectTimerCount counts 100 ms ticks from here. For example, the limit of 150
                // in connectTimer gives the connection phase 15 s.
                timerCancel = false;
                connectTimerCount = 0;
                timerCountStop = false;

                // If a timer is still present it is reused, and its count restarts from zero
                // because connectTimerCount was just reset.
                if (cTimer == null) {
                    cTimer = new Timer(true);
                    cTimer.scheduleAtFixedRate(new connectTimer(), 100, 100); //scheduleAtFixedRate repeat, schedule once
                } else {
                    Logger2.d("cTimer != null");
                }
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Only signals the scan to stop; it does not wait for the thread. isSearching can therefore
     * stay true until the thread reaches its next tLoop check and returns.
     */
    public void stopSearch() {
        try {
            if (isSearching() != true) {
                Logger2.d("Already Stop Searching");
            }

            tLoop = false;

            timerCancel = true;
            timerCountStop = false;

            // Timer.cancel lets a tick that is already running finish, which is why timerCancel is
            // set first. purge drops the cancelled task.
            if (cTimer != null) {
                cTimer.cancel();
                cTimer.purge();
                cTimer = null;
            }
        } catch (Exception e) {
            Logger2.d("stopSearch," + e.getMessage());
        }
    }


    /**
     * Restarts only an idle search: while a search runs it returns false and changes nothing.
     * Otherwise stopSearch clears leftover timer state, and startSearch begins again; its own busy
     * check passes because nothing is searching.
     */
    public boolean reSearch() {
        try {
            if (isSearching() == true) {
                Logger2.d("Already searching");
                return false;
            } else {
                stopSearch();
                startSearch();
            }
        } catch (Exception e) {
            Logger2.d("reSearch," + e.getMessage());
        }

        return true;
    }

    /**
     * 判断当前是否正在连接打印机。  当前是否正在查找
     */
    public boolean isSearching(){
        // True while tLoop is set, and after that for as long as the last scan thread is alive.
        // False when no thread was ever started and tLoop is clear.
        boolean ret = false;

        if (tLoop) {
            ret = true;
        } else if (mThread != null) {
            ret = mThread.isAlive();
        }

        return ret;
    }

    public String getSelectSSID(){
        return selectedSSID;
    }

    /**
     * Called by the UI in answer to selectSSIDs. A non-null value ends the wait loop in
     * ssidSearch, and zeroing connectTimerCount gives the connection phase a full timeout window
     * again. Passing null resets the choice.
     */
    public void setSelectSSID(String _ssid){
        if (timerCountStop) {
            timerCountStop = false;
        }
        connectTimerCount = 0;
        selectedSSID = _ssid;
    }

    /**
     * Tries to reuse the printer kept in settings keys 23, 24 and 25. It returns true when all
     * three are set and the stored IP answers a ping. On any miss it wipes those keys and key 54,
     * so later searches start from nothing. Setup state 1 skips the stored printer, switches easy
     * setup mode to 4 and wipes the keys too.
     */
    private boolean prevConnection(){
        boolean prnExist = false;

        String prev_ssid = null, prev_ip = null;
        int prev_port = -1;

        // The scan thread calls this with tLoop set, so a running search skips the stored printer
        // and searches afresh; PrinterHistoryService reconnects to remembered printers instead.
        if(tLoop == false) {
            if(DataComponent.getParent()!=null && DataComponent.getParent().getSetupState() != 1) {
                if(settingData!=null) {
                    prev_port = settingData.getInt(25);
                    prev_ssid = settingData.getString(23);
                    prev_ip = settingData.getString(24);
                }

                // Because && stops at the first false term, the ping runs only after the three
                // stored values are found; a port of -1 counts as unset.
                if ((prev_ssid != null) && (prev_ip != null) && (prev_port != -1) && (wifiNet != null)
                        && wifiNet.sendPing(prev_ip) && (settingData!=null)) {
                    prnExist = true;

                    if(DataComponent.getParent()!=null)DataComponent.getParent().clearPrinters(); //之前打印机连接过，先清空普通和直连的

                    // A stored IP equal to the direct-printer address means the printer was last
                    // reached on its own network, so the Wi‑Fi layer is put back into easy simple
                    // mode.
                    if(prev_ip.equals(AppConstants.directPrinterIp())) {
                        wifiNet.setEasySimpleMode(true); //之前打印机在cud模式，把cudmode标记改回来
                    }

                    Logger2.d("Add Prev Connection Printer : " + prev_ssid + "(" + prev_ip + ")" + wifiNet.getWifiConnectSSID());
                    // Key 16 is refreshed with the SSID the device is on now.
                    settingData.setString(16, wifiNet.getWifiConnectSSID());
                } else {
                    prnExist = false;
                }
            } else{
                Logger2.d("Start NFC. old Connection is not used");
                DataComponent.setEasysetupMode(4);
            }

            if(prnExist == false && settingData!=null){
                settingData.setString(23, null);
                settingData.setString(24, null);
                settingData.setString(54, null);
                settingData.setInt(25, -1);
            }
        }

        return prnExist;
    }

    /**
     * Brings the device onto a network from which the printer can be found, and returns true when
     * one of three routes works. Route one: the current IP already lies in the direct-network
     * range. Route two: setup state 1 asks for a connection to the printer's own SSID. Route
     * three: otherwise the current router network is used. Key 15 is set true on both direct
     * routes and false on the router route, and PrinterScan later reads it to choose the connect
     * status.
     */
    private boolean connection(){
        boolean ret = true;

        // checkIPAddress returns the current address with its last octet replaced by 1. It returns
        // null when no address appears in time or the search was cancelled.
        String prnIp = checkIPAddress(true);
        Logger2.d("prnIp:"+prnIp);
        boolean directConn = false;
        // Already on the direct network, so no Wi‑Fi switching is needed. Only the setup state,
        // port 9100, easy simple mode and the settings keys are updated.
        if(prnIp!= null && prnIp.contains(AppConstants.directNetPrefix())){ //判断当前分配的IP地址是否是直连的IP地址

            if(DataComponent.getParent()!=null) {
                DataComponent.getParent().setSetupStateReady();
                DataComponent.getParent().setPrinterPort(9100);
            }

            if(wifiNet!=null) {
                wifiNet.setEasySimpleMode(true);
            }


            if(DataComponent.getParent()!=null) {
                DataComponent.getParent().setSetupStateBusy();
            }

            DataComponent.setEasysetupMode(4);
            directConn = true;

            if (wifiNet != null && settingData != null) { //直连时标记需要更新打印机信息
                wifiNet.setEasySimpleMode(true);
                settingData.setBoolean(15, true);
                settingData.setString(16, wifiNet.getWifiConnectSSID());
            }
        }

        if(directConn == false) {
            // Reached only when the device is not on the direct network. Setup state 1 chooses the
            // SSID route; any other state chooses the router route.
            if (DataComponent.getParent()!=null && DataComponent.getParent().getSetupState() == 1) { //NFC设置后连接
                Logger2.d("Start Direct Connection");

                if (connectionDirect()) {
                    DataComponent.getParent().setSetupStateBusy();
                    DataComponent.setEasysetupMode(4);

                    if (wifiNet != null && settingData != null) { //直连时标记需要更新打印机信息
                        wifiNet.setEasySimpleMode(true);
                        settingData.setBoolean(15, true);
                        settingData.setString(16, wifiNet.getWifiConnectSSID());
                    }

                    directConn = true;
                }
            } else if (directConn == false) {
                Logger2.d("Start router Connection");

                if(settingData!=null) {
                    settingData.setBoolean(15, false); //非直连模式时标记不用更新打印机信息
                }

                if (connectionRouter()) {
                    directConn = true;
                }
            }
        }

        // The result follows directConn, which any of the three routes sets on success.
        if (directConn == false) {
            ret = false;
        }
        return ret;
    }

    /**
     * Joins the printer's own Wi‑Fi network. It enables Wi‑Fi, lets the UI or the first match pick
     * an SSID from the model table, then keeps connecting until the device is on that SSID and has
     * an address. Returns false when Wi‑Fi cannot be enabled, no SSID is found, or tLoop is
     * cleared while trying. On success the printer port becomes 9100.
     */
    private boolean connectionDirect(){
        boolean ret = true;
        boolean enableChk = false;


        Logger2.d("connectionDirect");

        enableChk = enableWifi();
        if (enableChk == false) {
            ret = false;
        } else {
                try {
                    // A fixed 2 s pause after enabling Wi‑Fi before the SSID scan; tLoop is not
                    // checked during it.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                String SelectedSSID = ssidSearch();
                if (SelectedSSID != null) {
                    Logger2.d("Direct Connection SSID :" + SelectedSSID);
                    boolean connectLoop = true;
                    // The outer loop repeats the whole connect when the device joined the SSID but
                    // got no address within checkIPAddress's wait. The inner loop retries a failed
                    // connectionSSID with no pause in between. Only a cleared tLoop ends either
                    // loop without success.
                    while (connectLoop) {
                        if (tLoop == false) {
                            return false;
                        }
                        Logger2.d("connectLoop :" + connectLoop);
                        // 连接失败时立即重试，直到取消
                        while (connectionSSID(SelectedSSID) == false) {
                            if (tLoop == false) {
                                return false;
                            }
                        }
                        Logger2.d("connection OK");
                        // A null address here, from a timeout or a cancel, sends the outer loop
                        // round again. If tLoop was cleared, the next pass returns false.
                        String ip_add = checkIPAddress(true);
                        Logger2.d("connection IP : " + ip_add);
                        if (ip_add != null) {
                            connectLoop = false;
                        }
                    }

                    // Port 9100 is set on the parent for the printer connection that follows.
                    if(wifiNet!=null) {
                        wifiNet.setEasySimpleMode(true);
                    }
                    if(DataComponent.getParent()!=null) {
                        DataComponent.getParent().setPrinterPort(9100);
                    }
                } else {
                    ret = false;
                }
        }

        return ret;
    }

    /**
     * Uses whatever network the device is on. It returns true when Wi‑Fi is on and an address
     * appears within checkIPAddress's wait. Easy simple mode follows the address: on for the
     * direct-network range and off otherwise.
     */
    private boolean connectionRouter(){
        boolean ret = true;

        String ip_add = null;

        Logger2.d("connectionRouter");

        if (enableWifi() == false) {
            ret = false;
        } else {
            ip_add = checkIPAddress(true);

            if (ip_add != null) {
                if (wifiNet != null) {
                    if (ip_add.contains(AppConstants.directNetPrefix())) {
                        wifiNet.setEasySimpleMode(true);
                    } else {
                        wifiNet.setEasySimpleMode(false);
                    }
                }

                if(DataComponent.getParent()!=null) {
                    DataComponent.getParent().setPrinterPort(9100);
                }
            } else {
                ret = false;
            }
        }

        return ret;
    }

    //check wifi enable
    private boolean enableWifi(){
        // Makes sure Wi‑Fi is on. If it is off, it asks for it to be turned on and polls every 100
        // ms, giving up after 50 polls (about 5 s) or when tLoop is cleared. The result is the
        // Wi‑Fi state read after the wait, so a late switch-on still counts.
        boolean ret = false;
        boolean enableChk = false;

        int loop_count = 0;
        Logger2.d("enableWifi,:"+loop_count);
        if(wifiNet!=null ) {
            enableChk = wifiNet.getWifiEnable();
            if (!enableChk) {
                wifiNet.setWifiEnable(true);

                // Re-testing wifiNet lets the loop end if clear() drops it in the meantime.
                while (wifiNet != null) {
                    enableChk = wifiNet.getWifiEnable();
                    if (enableChk == true) {
                        break;
                    } else {
                        if (loop_count == 50) {
                            Logger2.d("Wi-Fi Disabled");
                            break;
                        } else if (tLoop == false) {
                            Logger2.d("Thread Cancel");
                            break;
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            loop_count++;
                        }
                    }
                }
            }
        }

        if(wifiNet!=null){
            ret = wifiNet.getWifiEnable();
        }

        return ret;
    }

    /**
     * Finds the printer network to join, using the model SSID list from ConnectModelData as a
     * filter. The Wi‑Fi scan is asked for matches up to four times, with no pause, before giving
     * up. With a callback the whole match list goes to the UI and the thread waits for
     * setSelectSSID; without one the first match is taken. Returns null when nothing matches, the
     * table is missing or tLoop is cleared.
     */
    private String ssidSearch(){
        ArrayList<String> SSIDArray = null;

        String selectSSID = null;
        int loop_count = 0;

        Logger2.d("ssidSearch");

        // Any earlier choice is dropped, so only an answer given for this scan ends the wait
        // below.
        selectedSSID = null;

        // prepare ssid filter

        if(connModelData!=null) {
            ArrayList<String> SSIDFilter = new ArrayList<String>();
            ArrayList<ConnectModelData.ModelData> ssidTbl = connModelData.getModelArrayTBL();
            for (int i = 0; i < ssidTbl.size(); i++) {
                SSIDFilter.add(ssidTbl.get(i).get_ModelSsid());
            }

            boolean Loop = true;
            while (Loop) {
                if (tLoop == true) {
                    if(wifiNet!=null) {
                        SSIDArray = wifiNet.getSSIDList(PicApplication.getContext(), SSIDFilter);
                    }
                    if (SSIDArray == null){
                        if (loop_count == 3) {
                            Logger2.d("No get SSID List");
                            return null;
                        } else {
                            loop_count++;
                        }
                    } else {
                        Loop = false;
                        break;
                    }
                } else {
                    return null;
                }
            }

            int SSIDcount = 0;
            if (SSIDArray != null) {
                SSIDcount = SSIDArray.size();
            }
            if (SSIDcount >= 1) {
                if (selectedSSID == null) {
                    // connectTimerCount is zeroed just before the list is shown. The timer keeps
                    // ticking while the user chooses, and setSelectSSID resets the count again
                    // once an answer arrives.
                    if (callbacks != null) {
                        timerCountStop = true;
                        connectTimerCount = 0;
                        callbacks.selectSSIDs(SSIDArray);
                    } else {
                        selectedSSID = SSIDArray.get(0);
                    }
                }

                // Waits in 100 ms steps for setSelectSSID. A cancel is the other way out: with the
                // default limit of 150 ticks, the connection timeout clears tLoop about 15 s after
                // the list appeared.
                while (selectedSSID == null) {
                    if (tLoop == false) {
                        Logger2.d("Thread Cancel");
                        return null;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                selectSSID = selectedSSID;
            } else {
                selectSSID = null;
                Logger2.d("SSID not Found");
            }
        }else{
            selectSSID = null;
            Logger2.d("ConnectModelData instance is not ready.");
        }

        return selectSSID;
    }

    /**
     * Joins one SSID and waits until the Wi‑Fi layer reports it as the connected network. Any
     * existing profile for the SSID is removed first, then a new one is made; a netId of -1 means
     * the connect request failed. The wait polls every 100 ms for up to about 1.1 s, or about 3.1
     * s in easy setup mode 2, and stops at once when tLoop is cleared.
     */
    private boolean connectionSSID(String SelectedSSID){
        boolean ret = true;

        int netId = -1;
        int loop_count = 0;

        // The direct-connect flag stays false during the attempt and becomes true only when the
        // SSID is confirmed.
        DataComponent.set_direct_connect_error(false);

        if(wifiNet!=null) {
            wifiNet.removeAP(PicApplication.getContext(), SelectedSSID);
            // Whether AppConstants.NO_VALUE is null decides both the credential argument and the
            // integer passed after it.
            if (AppConstants.NO_VALUE == null) {
                netId = wifiNet.connectWifi(PicApplication.getContext(), SelectedSSID, null, 0, false);
            } else {
                netId = wifiNet.connectWifi(PicApplication.getContext(), SelectedSSID, AppConstants.NO_VALUE, 2, false);
            }
        }

        if (netId == -1) {
            ret = false;
        } else {
            boolean Loop = true;
            loop_count = 0;

            while (Loop) {
                if (tLoop == false) {
                    Logger2.d("Thread Cancel");
                    ret = false;
                    Loop = false;
                    break;
                } else {
                    String connetSSID = null;
                    if(wifiNet!=null) {
                        connetSSID = wifiNet.getWifiConnectSSID();
                    }

                    if(connetSSID!=null) {
                        Logger2.d("check SSID : " + connetSSID);

                        // Double quotes in the reported name are removed before the comparison, so
                        // "\"abc\"" matches abc.
                        if ((connetSSID.replace("\"", "")).equals(SelectedSSID)) {
                            Loop = false;
                        } else if (DataComponent.getEasysetupMode() == 2) { //wps连接
                            if (loop_count > 30) {
                                Logger2.d(" connection timeout");
                                ret = false;
                                Loop = false;
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                loop_count++;
                            }
                        } else {
                            if (loop_count > 10) {
                                Logger2.d(" connection timeout");
                                ret = false;
                                Loop = false;
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                loop_count++;
                            }
                        }
                    }else{
                        if (DataComponent.getEasysetupMode() == 2) { //connected nothing
                            if (loop_count > 30) {
                                Logger2.d(" connection timeout");
                                ret = false;
                                Loop = false;
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                loop_count++;

                            }
                        } else {
                            if (loop_count > 10) {
                                Logger2.d(" connection timeout");
                                ret = false;
                                Loop = false;
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                loop_count++;
                            }
                        }
                    }
                }
            }

            if (ret) {
                Logger2.d("connection ok!!!");
                DataComponent.set_direct_connect_error(true);
            }
        }

        return ret;
    }

    // --------------------------------------------------------------------------------
    // Search Printer
    // --------------------------------------------------------------------------------

    public String checkIPAddress(boolean check){
        String ip_address = null;
        int loopCount = 0;
        boolean Loop = true;
        int ipaddress = 0;
        try {
            while (Loop) {
                if (tLoop == true) {
                    // A null wifiNet is fetched again using the parent as context, so this method
                    // still works after clear() dropped it.
                    if(wifiNet == null){
                        if(DataComponent.getParent()!=null){
                            Logger2.d("WifiNetwork instance is not ready.");
                            wifiNet = WifiNetwork.getInstance(DataComponent.getParent());
                        }
                    }
                    if(DataComponent.getParent()!=null) {
                        ipaddress = wifiNet.getIPAddress(DataComponent.getParent());
                        ip_address = (ipaddress >> 0 & 0xFF) + "." + (ipaddress >> 8 & 0xFF) + "." + (ipaddress >> 16 & 0xFF) + ".1";
                    }
                    // With no parent, ip_address stays null and the loop ends at once, returning
                    // null.
                    if ((ip_address != null) && (ip_address.equals("0.0.0.0") || ip_address.equals("0.0.0.1"))) {
                        if (loopCount > 10) {
                            Logger2.d(" check IPAddress timeout");
                            ip_address = null;
                            Loop = false;
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            loopCount++;
                        }
                    } else {
                        Loop = false;
                    }
                } else {
                    Logger2.d("Thread Cancel");
                    ip_address = null;
                    Loop = false;
                }
            }
        }catch(Exception e){
            // An exception ends the wait and returns whatever address was built so far, possibly
            // null.
            Logger2.d("checkIPAddress,"+e.getMessage());
        }
        return (ip_address);
    }

    /**
     * 连接打印机
     */
    private synchronized boolean mDNSSearch(){
        // Runs JmDNS discovery and selects a printer on the parent, checking the list every 100
        // ms. On the direct network the first printer with a direct-range IP is chosen. Otherwise
        // it takes the printer matching the stored IP (key 21), or, when no IP is stored, the one
        // matching the last serial; the fallback branches take the first printer. It then waits
        // for the printer count to settle. Returns whether the parent lists any printer, or false
        // when tLoop is cleared.
        int count = 0;
        int searchLimit = 3; //search 3 times
        boolean ipResloved = false;
        boolean search_loop = false;
        int lastPrnNum = 0;
        int lastSameCount = 0;
        int searchInterval = 0;
        String apip = null;
        NsdJmdns nsdJmdns = NsdJmdns.getInstance(PicApplication.getContext());

        // Easy setup mode 2 allows 8 restart rounds instead of 3 before giving up.
        if(2 ==  DataComponent.getEasysetupMode()){ // wps连接
            searchLimit = 8;
        }

        boolean sameIP = false;

        // sameIP marks that the device itself is on the direct network, so the first pass picks a
        // printer in that range and ends the loop.
        apip =  checkIPAddress(true);
        if(apip !=null && apip.contains(AppConstants.directNetPrefix())){
            Logger2.d("JmDNS Direct Search");
            if(DataComponent.getParent()!=null) {
                DataComponent.getParent().setSetupStateBusy();
            }
            DataComponent.setEasysetupMode(4);
            sameIP = true;
        }

        if(nsdJmdns != null) {
            nsdJmdns.startSearch();

            int printerNum = 0;

            int controlCount = 0;

            search_loop = true;
            String oldIp = null; //有可能是直连的IP也有可能是记录的IP地址
            // The last printer's serial comes from DataComponent. If that is empty, key 54 of the
            // settings is used, then key 56.
            String beforePrinterSerial = DataComponent.getBeforePrinterSerial();

            // 上次连接的打印机
            if(settingData == null){
                settingData = SettingsManager.getInstance(PicApplication.getContext());
            }
            oldIp = settingData.getString(21);
            if ((beforePrinterSerial == null) || beforePrinterSerial.equals("")) {
                SettingsManager settings = SettingsManager.getInstance(PicApplication.getContext());
                beforePrinterSerial = settings.getString(54);
                if((beforePrinterSerial == null) ||beforePrinterSerial.equals("")){
                    beforePrinterSerial = settings.getString(56);
                }
            }
            Logger2.d("mDNSSearch,oldIp: "+oldIp + "," + beforePrinterSerial);
            while (search_loop) {
                boolean navFlag = false;            // 本轮是否已选中打印机

                if (tLoop) {
                    if(DataComponent.getParent()!=null) {
                        printerNum = DataComponent.getParent().getPrinterCount();           // 打印机数量
                    }

                    Logger2.d("JmDNS search OK : printerNum 打印机数量: " + printerNum);

                    // Selection runs only until a printer has been picked. Once ipResloved is set,
                    // or while the list is empty, the else branch below only watches the count
                    // settle.
                    if (!ipResloved && printerNum > 0) {
                        for (int i = 0; i < printerNum; i++) {
                            PrintAccessActivity.PrinterInfo prninf = PrintAccessActivity.getPrinterAt(i);

                            if(prninf!=null && prninf.getSerialNum()!=null) {
                                Logger2.d("获取打印机信息getPrinterData("+i+") : " + prninf.getName() + ", " + prninf.getIpAddress() + ", " + prninf.getModel() + ",oldIp："+oldIp +",oldserial："+beforePrinterSerial);
                                // Scans the whole list for the first direct-range IP. After this
                                // one pass, sameIP is cleared and the outer loop is left whether
                                // or not one was found, so a miss leaves the choice to the
                                // fallbacks below.
                                if(sameIP) {
                                    for (int j = 0; j < printerNum; j++) {
                                        PrintAccessActivity.PrinterInfo mPrinters = PrintAccessActivity.getPrinterAt(j);
                                        Logger2.d("直连，选择直连的设备，"+mPrinters.getName() + "," + mPrinters.getIpAddress()+",j="+j);
                                        if (mPrinters.getIpAddress().contains(AppConstants.directNetPrefix()) && DataComponent.getParent()!=null) {
                                            DataComponent.setEasysetupMode(4);
                                            DataComponent.getParent().selectPrinter(j, "SearchPrinter1");
                                            controlCount = 0;
                                            ipResloved = true;
                                            navFlag = true;
                                            search_loop = false;
                                            break;
                                        }
                                    }
                                    sameIP = false;
                                    break;
                                } else {
                                    // Serial matching happens only when no IP was stored. With a
                                    // direct-range stored IP the inner test fails, because it
                                    // needs oldIp to be null or outside that range.
                                    if((oldIp == null) || (oldIp != null && oldIp.contains(AppConstants.directNetPrefix()))) {
                                        if ((beforePrinterSerial != null) && (oldIp == null || !oldIp.contains(AppConstants.directNetPrefix())) && prninf.getSerialNum().equals(beforePrinterSerial)
                                                && DataComponent.getParent()!=null) {
                                            DataComponent.getParent().selectPrinter(i, "SearchPrinter3");
                                            ipResloved = true;
                                            navFlag = true;
                                            controlCount = 0;
                                            break;
                                        }
                                    }else {
                                        // The loop goes on after an IP match, so if several
                                        // entries share the stored IP the last one is selected.
                                        if (prninf.getIpAddress().equals(oldIp) && DataComponent.getParent()!=null) {          //判断IP地址与上次连接的一样，直接使用
                                            DataComponent.getParent().selectPrinter(i, "SearchPrinter2");
                                            controlCount = 0;
                                            ipResloved = true;
                                            navFlag = true;
                                        }
                                    }
                                }
                            }
                        }
                        Logger2.d("while (search_loop),oldIp: "+oldIp + "," + beforePrinterSerial + ","+ navFlag);
                        // Nothing is remembered, so the first printer is taken unless one was just
                        // picked in this pass.
                        if ((beforePrinterSerial == null) && (oldIp == null)) {
                            if(DataComponent.getParent()!=null) {
                                if (printerNum != 0 && navFlag == false) {
                                    DataComponent.getParent().selectPrinter(0, "SearchPrinter4");     // 第一台
                                    controlCount = 0;
                                    ipResloved = true;
                                }
                            }
                        } else if((beforePrinterSerial != null || oldIp != null)&&(oldIp == null ||!oldIp.contains(AppConstants.directNetPrefix()))){			//默认选择第一个
                            // Something is remembered but nothing matched this pass, so the first
                            // printer is taken at once. This branch is skipped when the stored IP
                            // lies in the direct range.
                            if(DataComponent.getParent()!=null) {
                                if (printerNum != 0 && ipResloved == false) {
                                    DataComponent.getParent().selectPrinter(0, "SearchPrinter5");     // 第一台
                                    ipResloved = true;
                                    lastSameCount++;
                                }
                            }
                        }
                    } else {
                        // controlCount counts consecutive 100 ms passes with the same printer
                        // count and resets on any change. The loop ends after 10 equal passes with
                        // printers (about 1 s) or 30 with none (about 3 s).
                        if (lastPrnNum == printerNum){
                            controlCount++;
                            if(printerNum > 0 && controlCount == 10) { // 10 * 100 ms
                                search_loop = false;
                                controlCount = 0;
                            } else if(printerNum <= 0 && (controlCount == 30)) { // 30 * 100 ms
                                search_loop = false;
                                controlCount = 0;
                            }
                        } else {
                            controlCount = 0;
                        }
                        lastPrnNum = printerNum;
                    }
                } else {
                    // A cleared tLoop stops discovery and returns false without reading the list.
                    search_loop = false;
                    nsdJmdns.stopSearch();
                    return false;
                }

                // count rises by one per 100 ms pass, so discovery restarts every 11 passes, about
                // 1.1 s. With the limit of 3, searchInterval exceeds it on the fourth round, about
                // 4.4 s in. At that point, with a remembered serial and any printer listed, the
                // first printer is selected and true returned; otherwise false is returned.
                if (count > 10 ) { // 10 * 100 ms
                    count = 0;
                    searchInterval++;
                    if(searchInterval > searchLimit){
                        Logger2.d("(JmDNS) Not found Printer");
                        if ((beforePrinterSerial != null) && printerNum != 0 && DataComponent.getParent()!=null) {
                            DataComponent.getParent().selectPrinter(0, "SearchPrinter6");     // 第一台
                            return true;
                        }
                        return false;
                    } else {
                        nsdJmdns.stopSearch();
                        nsdJmdns.startSearch();
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }
            // Success after the loop means only that the parent lists at least one printer.
            int count2 = 0;
            if(DataComponent.getParent()!=null) {
                count2 = DataComponent.getParent().getPrinterCount();
            }
            Logger2.d("打印机数："+count2);
            return count2 > 0;
        }else{
            Logger2.d("JmDNS Null");
        }
        return false;
    }


    // --------------------------------------------------------------------------------
    // Connection Timeout
    // -------------------------------------------------------------------------------
    private class connectTimer extends TimerTask {
        /**
         * 150 ticks of 100 ms give 15 s. In easy setup mode 2 the limit is instead 30 * 60 = 1800
         * ticks, which is 180 s.
         */
        private int TIMER_LIMIT = 150;
        @Override
        public void run(){
            Logger2.d("connectTimer : "+connectTimerCount);
            // timerCancel guards ticks that arrive after the search stopped but before
            // Timer.cancel took effect.
            if (timerCancel == false){
                connectTimerCount++;
                if(DataComponent.getEasysetupMode() == 2) {
                    Logger2.d("connectTimer_wps : "+connectTimerCount);
                    if(connectTimerCount > 30 * 60) {  // 等待3分钟
                        connectionTimeout();
                    }
                } else if(connectTimerCount > TIMER_LIMIT) {
                    connectionTimeout();
                }
            }
        }
    }

    /**
     * Runs on the timer thread. The UI hears searchTimeout first. Clearing tLoop then makes the
     * scan thread abandon its current wait, and that thread still reports findPrinter(false) on
     * its way out if a callback is set.
     */
    private void connectionTimeout(){
        Logger2.d("connection Timeout!!");

        if(callbacks != null) {
            callbacks.searchTimeout();
        }

        tLoop = false;
        timerCancel = true;
        // The local copy keeps the null check and the cancel on one reference, since other threads
        // may set cTimer to null.
        Timer t = cTimer;
        if(t != null) {
            t.cancel();
            cTimer = null;
        }
    }



    // --------------------------------------------------------------------------------
    // Thread
    // -------------------------------------------------------------------------------
    class PrinterScan implements Runnable {
        /**
         * Reuses the stored printer or connects to a network, stops the connection timer, then
         * runs mDNSSearch and sets the parent's connect status. findPrinter is reported once,
         * either from the main path or from the catch block. tLoop is cleared at the end either
         * way, so isSearching falls back to the thread's liveness.
         */
        @Override
        public void run(){
            boolean reported = false;
            try {
                String ip = null;
                boolean prnFoundOK = false;
                boolean connectionOk = false;

                Logger2.d("Check Prev Connection");
                if (!prevConnection()) {
                    Logger2.d("Connection");
                    if (!connection()) {
                        Logger2.d("Connection False");
                        connectionOk = false;
                    } else {
                        connectionOk = true;
                    }
                } else {
                    connectionOk = true;
                }
                // The timeout covers only the Wi‑Fi connection phase; the discovery that follows
                // has its own limits in mDNSSearch.
                timerCancel = true;
                Timer t = cTimer;
                if (t != null) {
                    t.cancel();
                    cTimer = null;
                }
                if (connectionOk) {
                    if(wifiNet!=null) {
                        wifiNet.setCheckConnectionFlag(true);
                    }

                    Logger2.d("JmDNS Start");
                    if (mDNSSearch() == false) {
                        Logger2.d("Not Found Printer");
                        prnFoundOK = false;
                    } else {
                        if(DataComponent.getParent() != null){
                            ip = DataComponent.getParent().getPrinterIp();
                        }
                        Logger2.d("apip"+ip);
                        // A printer on the direct network forces mode 4 and key 15 true, even
                        // after the router route set key 15 false.
                        if(ip != null&&settingData!=null&&ip.contains(AppConstants.directNetPrefix())){ //连接直连的时候，再进行
                            DataComponent.setEasysetupMode(4);
                            settingData.setBoolean(15, true);
                        }

                        // With key 15 true, connect status 2 is set three times, 100 ms apart;
                        // otherwise status 1 is set once.
                        if((settingData!=null)&&settingData.getBoolean(15)){
                            for (int i = 0;i<3;i++){
                                Logger2.d("Connection OK -> NPA Send : "+i);
                                DataComponent.setEasysetupMode(4);
                                if(DataComponent.getParent()!=null) {
                                    DataComponent.getParent().setConnectStatus(2);
                                }

                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            if(DataComponent.getParent() != null) {
                                DataComponent.getParent().setConnectStatus(1); //尝试连接数据
                            }
                        }
                        prnFoundOK = true;
                    }
                } else {
                    prnFoundOK = false;
                }

                // A found printer clears the direct-connect flag before the UI is told.
                if (callbacks != null) {
                    if(prnFoundOK)DataComponent.set_direct_connect_error(false);

                    // reported is raised before the call, so an exception thrown by the callback
                    // itself does not lead to a second findPrinter(false).
                    reported = true;
                    callbacks.findPrinter(prnFoundOK);
                }

                tLoop = false;

            } catch(Exception e){
                // Any failure ends the search, and the UI gets findPrinter(false) unless a result
                // was already delivered.
                Logger2.d("PrinterScan,Exception:"+e.getMessage());
                tLoop = false;
                if (!reported && callbacks != null) {
                    callbacks.findPrinter(false);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Callback
    // ---------------------------------------------------------------------------------------------
    public interface callback {
        /**
         * Called on the scan thread with at least one matching SSID. The thread then waits until
         * setSelectSSID supplies a name or the search is cancelled.
         */
        public void selectSSIDs(ArrayList<String> ssids);
        /**
         * Called once per scan on the scan thread; true means the parent lists at least one
         * printer.
         */
        public void findPrinter(boolean found);
        /**
         * Called on the timer thread when the connection phase runs past its tick limit;
         * findPrinter(false) then follows from the scan thread.
         */
        public void searchTimeout();
    }
}
