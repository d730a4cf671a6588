/*
 * Reads Wi-Fi details from the system WifiManager: the device MAC, IP and SSID, the connected
 * access point's BSSID, the DHCP server address and scan results. It also converts IPv4 addresses
 * between dotted strings and numbers. getWifiInfo is the shared lookup behind the first three
 * getters, which return null when the service or the connection info is missing.
 */
package com.valvotra.app.common.utils.sys;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class MacAddressUtils {
    /**
     * 获取设备的mac地址
     *
     * @return String
     */
    public static String getMacAddress(Context context) {
        WifiInfo wifi = getWifiInfo(context);
        if (wifi != null) {
            return wifi.getMacAddress();
        }
        return null;
    }

    /**
     * 获取设备的ip地址
     *
     * @return String
     */
    public static String getIpAddress(Context context) {
        WifiInfo wifi = getWifiInfo(context);
        if (wifi != null) {
            // WifiInfo stores the address with the first octet in the lowest byte, which
            // intToIpAddress reads first.
            return intToIpAddress(wifi.getIpAddress());
        }
        return null;
    }

    /**
     * 获取已经连接的SSID
     *
     * @return String
     */
    public static String getSSID(Context context) {
        WifiInfo wifi = getWifiInfo(context);
        if (wifi != null) {
            return wifi.getSSID();
        }
        return null;

    }

    /**
     * 获取已经连接wifi的mac地址
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            List<ScanResult> list = wifi.getScanResults();
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            // With a non-empty scan list, the result is the connection's BSSID only if a scan
            // entry matches it, otherwise null. The plain connection BSSID is used only when the
            // list is null or empty.
            if (list != null && list.size() > 0 && wifiinfo != null) {
                for (int i = 0; i < list.size(); i++) {
                    ScanResult scan = list.get(i);
                    if (scan.BSSID.equals(wifiinfo.getBSSID())) {
                        return scan.BSSID;
                    }
                }
                return null;
            }
            if (wifiinfo != null) {
                return wifiinfo.getBSSID();
            }
        }
        return null;

    }

    /**
     * 获取已经连接wifi的IP地址
     */
    public static String getConnectedWifiIPAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The DHCP server address uses the same low-byte-first order as getIpAddress.
        return intToIpAddress(wifi.getDhcpInfo().serverAddress);
    }

    /**
     * 获取WiFiInfo
     */
    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            return wifi.getConnectionInfo();
        }
        return null;
    }

    /**
     * 将string 类型的 ip地址转换成 long类型的
     *
     * @param ip
     * @return long
     */
    public static long ipAddressToint(String ip) {
        String[] ips = ip.split("\\.");
        long ipl =
                (Long.valueOf(ips[0]) << 24)
                        | (Long.valueOf(ips[1]) << 16)
                        | (Long.valueOf(ips[2]) << 8)
                        | Long.valueOf(ips[3]);
        return ipl;
    }

    /**
     * 将long 类型的 ip地址转换成 string类型的
     *
     * @param ip
     * @return String
     */
    public static String intToIpAddress(long ip) {
        StringBuffer s = new StringBuffer();
        s.append(ip & 0xff).append(".");
        s.append((ip >> 8) & 0xff).append(".");
        s.append((ip >> 16) & 0xff).append(".");
        s.append((ip >> 24) & 0xff);
        return s.toString();
    }

    /**
     * 获取可用网络列表
     */
    public static List<?> getAvailableNetworks(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            // May return an empty list when no scan has produced results.
            return wifi.getScanResults();
        }
        return null;
    }

    /**
     * 读取ARP表中已连接设备的IP
     */
    private ArrayList<String> getConnectedHotIP() {
        ArrayList<String> connectedIP = new ArrayList<String>();
        try {
            // Each line of the kernel ARP table is split on runs of spaces, and the first column,
            // the IP address, is kept for any line with at least four fields.
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;

            while ((line = br.readLine()) != null) {
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    connectedIP.add(splitted[0]);
                }
            }

        } catch (Exception e) {
            // On a read error, the addresses collected so far are returned.
            e.printStackTrace();
        }
        return connectedIP;
    }
}
