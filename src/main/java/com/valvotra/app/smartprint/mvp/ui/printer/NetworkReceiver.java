/*
 * Listens to Wi-Fi and connectivity broadcasts and turns two of them into WifiModeEvent posts on
 * RxBus. It posts wifiMode 1 when the network-state broadcast reports a connection to the SSID
 * given to the constructor. It posts wifiMode 0 when a supplicant state change carries error code
 * 1. One event object is mutated and re-posted for every post, so subscribers receive the same
 * instance each time. All other broadcasts are only logged.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.common.utils.tool.Logger2;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkReceiver.class.getName();

    private final WifiModeEvent networkState;
    /**
     * The only constructor overwrites this initial value, so the SSID compared below is always the
     * one passed in.
     */
    private String ssid = "deli";

    public NetworkReceiver(String ssid) {
        this.ssid = ssid;
        networkState = new WifiModeEvent(1);
    }

    /**
     * Maps mobile and Wi-Fi types to log labels. Any other type yields an empty string, so those
     * log lines carry only the suffix.
     */
    private String getNetworkName(int type) {
        String intentionString = "";
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                intentionString = "3G网络数据";
                break;
            case ConnectivityManager.TYPE_WIFI:
                intentionString = "WIFI网络";
                break;
            default:
                break;
        }
        return intentionString;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The state defaults to 0 when the extra is missing, and it is only logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.i(TAG, "wifiState = " + wifiState);
            switch (wifiState) {
                default:
                    break;
            }
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Boolean isConnected = false;
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                isConnected = (state == NetworkInfo.State.CONNECTED);
                // The extra info may be wrapped in double quotes. Stripping them lets it match the
                // plain ssid, so "deli" with quotes becomes deli.
                String json_arr = networkInfo.getExtraInfo();
                if (json_arr != null) {
                    json_arr = json_arr.replace("\"", "");
                }
                Logger2.e("Wifi连接成功的广播，isConnected:" + isConnected + ",SSID:" + ssid + "," + json_arr);
                // A null extra info never equals ssid, so a connection without extra info posts
                // nothing.
                if(isConnected && ssid.equals(json_arr)){
                    networkState.wifiMode = 1;
                    RxBus.getInstance().post(networkState);
                }
            }
        }

        //监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i(TAG, getNetworkName(info.getType()) + "连上");
                    }
                } else {
                    // This branch is reached for any state other than CONNECTED, and also for a
                    // connected but unavailable network.
                    Log.i(TAG, getNetworkName(info.getType()) + "断开");
                }
            }
        }
        if (intent.getAction().equals("android.net.wifi.supplicant.STATE_CHANGE")) {
            // The default is not 1, so a broadcast without this extra is never treated as error 1.
            int supplicantError = intent.getIntExtra("supplicantError", 10086);
            if (supplicantError == 1) {
                networkState.wifiMode = 0;
                RxBus.getInstance().post(networkState);
            }
            Logger2.e("wifi密码错误广播,linkWifiResult:" + supplicantError);
        }
    }

}
