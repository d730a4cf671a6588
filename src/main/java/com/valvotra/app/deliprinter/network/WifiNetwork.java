/*
 * Wraps the Android WifiManager to scan for access points, classify their security, create or
 * reuse saved network configurations, switch the handset to a chosen SSID, and read its IP address
 * and signal strength. Most state lives in static fields that every instance shares: the
 * WifiManager, the context, the last requested SSID, password and auth, the printer IP and the
 * easy mode flag. getInstance builds that shared object lazily. The five-argument connectWifi
 * first calls setWifiConfig to reuse or add a configuration, then calls the two-argument
 * connectWifi to enable it. checkConnectionMode combines getApIpAddress and getOwnIP to tell a
 * direct printer link from a router link. The ping helpers run the system ping command as a child
 * process.
 */
package com.valvotra.app.deliprinter.network;

import com.valvotra.app.deliprinter.common.AppConstants;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.util.Log;

import com.valvotra.app.deliprinter.common.SettingsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiNetwork {

	public static final String TAG = "WifiNetwork";

	/**
	 * The values returned by check_wifiSecurity line up with the NETWORK_AUTHENTICATION codes (0,
	 * 1, 2, 4), so a scan result's security can be passed straight to setWifiConfig as its auth
	 * argument.
	 */
	public static final int security_open = 0;
	public static final int security_wep = 1;
	public static final int security_mix = 2;
	public static final int security_wpa2 = 4;


	/**
	 * The values that checkConnectionMode returns.
	 */
	public static final int ConnectionMode_None = 0;	// 未連線
	public static final int ConnectionMode_router = 1;	// Router模式
	public static final int ConnectionMode_Direct = 2;	// 直連模式

	/**
	 * The auth codes that setWifiConfig accepts; any other value makes it return -1 without
	 * touching the platform.
	 */
	public static final int NETWORK_AUTHENTICATION_FREE = 0;
	public static final int NETWORK_AUTHENTICATION_WEP = 1;
	public static final int NETWORK_AUTHENTICATION_WPA = 2;
	public static final int NETWORK_AUTHENTICATION_WPA2 = 4;


	WifiReceiver w_Receiver = null;
	static Network_Backup wifi_backup;			// WiFi連線前現況記錄
	/**
	 * This field is static, and getIPAddress, setWifiConfig, removeAP, searchWifiAP, getSSIDList
	 * and connectWifi replace it from whatever context they are given, so the most recent caller's
	 * manager serves every instance.
	 */
	static WifiManager wifiManager = null;		// WiFi管理器
	/**
	 * This field and the next two are written by setWifiConfig only after its switch accepts the
	 * auth code.
	 */
	static String connectSSID = null;		// 連線的WiFi基地台SSID
	static String connectPass = null;		// 連線的WiFi基地台Password
	static int connectAuth = 0;				// 連線的WiFi基地台Authentication

	/**
	 * Set by the constructor; setWifiConfig fetches the WifiManager through it, so setWifiConfig
	 * needs an instance to have been built first.
	 */
	static Context contxt = null;			// context

	static String printerIP;				// 直連連線印表機IP

	/**
	 * Shared between scanSpeedForPing and the timer thread of PingTimeOutTask, which destroys it
	 * and nulls it on timeout.
	 */
	private Process proc = null;			// Ping連線程序
	private Timer timer = null;				// Ping連線逾時標記
	static boolean wifiStatusChange = false;
	static WifiNetwork wifiNetwork = null;
	/**
	 * Per instance and false by default, so checkConnectionMode reports ConnectionMode_None until
	 * setCheckConnectionFlag(true) is called.
	 */
	private boolean checkConnection = false;
	static boolean easySimpleMode = false;
	static SettingsManager settingData = null;
	/**
	 * network WIFI control functions
	 *
	 */
	public WifiNetwork(Context context)
	{
		// Each new instance overwrites the shared static context, manager and settings for all
		// existing instances.
		contxt = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi_backup = new Network_Backup();
		settingData = SettingsManager.getInstance(context);
	}

	/**
	 * Returns null when no instance exists yet and context is null; once an instance exists, the
	 * context argument is ignored.
	 */
	public static WifiNetwork getInstance(Context context){

		if (null == wifiNetwork){
			if (context != null)
				wifiNetwork = new WifiNetwork(context);
		}
		return wifiNetwork;
	}

	/**
	 * Drops only the singleton reference, so the next getInstance builds a fresh object; the
	 * static manager, context and connection fields keep their values.
	 */
	public void clear() {
		if (wifiNetwork != null)
			wifiNetwork = null;
	}

	/**
	 * 設定超簡易模式
	 *
	 * @param flag
	 */
	public void setEasySimpleMode(boolean flag) {
		easySimpleMode = flag;
		// The flag is persisted under key 15 only if a SettingsManager already exists; otherwise
		// the change lives in memory only.
		SettingsManager s = SettingsManager.peekInstance();
		if(s != null){
			s.setBoolean(15,easySimpleMode);
		}
	}

	/**
	 * 取出簡易模式狀態
	 * @return true: 超簡易模式
	 */
	public boolean getEasySimpleMode() {
		return easySimpleMode;
	}

	public void setPrinterIP(String ip)
	{
		printerIP = ip;
	}

	public String getPrinterIP()
	{
		return printerIP;
	}

	/**
	 * 搜尋指定SSID的ScanResult
	 * @param ssid
	 * @return ScanResult
	 */
	public ScanResult getScanResult(String ssid)
	{
		// Blocks the calling thread for 10 seconds after starting a scan, so call it off the UI
		// thread. It returns the first result whose SSID equals ssid exactly (case-sensitive), or
		// null if nothing matches or there is no manager.
		ScanResult res = null;
		if (wifiManager != null)
		{
			wifiManager.startScan();
			try
			{
				Thread.sleep(10000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			//取得搜尋出來的結果
			for (ScanResult chkSSID : wifiManager.getScanResults())
			{
				Log.d("netsettings", "chkSSID : " + chkSSID.SSID + ", " + ssid);
				if (chkSSID.SSID.equals(ssid))
				{
					res = chkSSID;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * 取出所有AP的資訊
	 * @return List<ScanResult>
	 */
	public List<ScanResult> getScanResultList()
	{
		// Uses the same 10 second blocking wait; returns null when the context or manager is
		// missing, otherwise the platform's latest scan list.
		List<ScanResult> res = null;
		if (contxt != null)
		{
			if (wifiManager != null)
			{
				wifiManager.startScan();
				try
				{
					Thread.sleep(10000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				//取得搜尋出來的結果
				res = wifiManager.getScanResults();
			}
		}
		return res;
	}

	/**
	 * 藉由ScanResult取出相關的AP安規類型
	 * @param capabilities
	 * @return
	 */
	public int check_wifiSecurity(String[] capabilities)
	{
		// Folds capability tokens into one code. Example: ["WPA-PSK-CCMP", "WPA2-PSK-CCMP"] gives
		// 2, because the first token sets mix and mix blocks the WPA2 upgrade. ["WPA2-PSK-CCMP"]
		// gives 4. ["WEP"] gives 1, and a WEP token seen after WPA2 leaves 4 in place. An empty
		// array, or tokens matching no branch, gives 0. A null array throws.
		int authority = 0;
		for (int i = 0; i < capabilities.length; i++)
		{
			if (capabilities[i].equals("EES") || capabilities[i].equals("WPS"))
			{
				continue;
			}
			else if (capabilities[i].equals("WEP"))
			{
				if (authority == security_open || authority == security_wep)
				{
					authority = security_wep;
				}
			}
			else if (capabilities[i].startsWith("WPA-PSK") || capabilities[i].startsWith("WPA2-PSK-TKIP"))
			{
				authority = security_mix;
			}
			else if (capabilities[i].equals("WPA2-PSK-CCMP"))
			{
				if (authority != security_mix)
				{
					authority = security_wpa2;
				}
			}
		}
		//authority設定之後, 此值只有 0-開放 | 1-WEP | 2-混合 | 4-WPA2
		Log.d(TAG, "Security : " + String.valueOf(authority));
		return authority;
	}

	/**
	 * 取得wifi的裝置是否打開
	 * @return
     */
	public boolean getWifiEnable()
	{
		if (wifiManager == null)
			return false;
		else
			return wifiManager.isWifiEnabled();
	}

	/**
	 * 設定Wifi裝置有效或是無效
	 * @param flag 裝置狀態
     */
	public void setWifiEnable(boolean flag)
	{
		if (wifiManager != null)
		{
			// Only asks the platform when the requested state differs from the current one.
			if (getWifiEnable() != flag)
			{
				wifiManager.setWifiEnabled(flag);
			}
		}
	}

	/**
	 * 取得Wifi裝置狀態
	 * @return
     */
	public int getWifiStatus()
	{
		// Reports WIFI_STATE_UNKNOWN when no manager has been obtained.
		if (wifiManager == null)
			return WifiManager.WIFI_STATE_UNKNOWN;
		else
			return wifiManager.getWifiState();
	}

	/**
	 * 取得WIFI裝置連線SSID
	 * @return
     */
	public String getWifiConnectSSID()
	{
		// Returns the SSID exactly as WifiInfo reports it, which may include surrounding quotes;
		// callers that compare names strip them first.
		if (wifiManager == null)
			return null;
		else
			return wifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * 檢查Wifi裝置是否已連線至指定AP
	 * @param context
	 * @param ssid 指定的SSID
	 * @return
     */
	public boolean wifiIsConnected(Context context, String ssid)
	{
		// Checks two sources. First the active network's extra info with quotes stripped, compared
		// against ssid as given. Then the WifiInfo SSID with quotes stripped on both sides. Needs
		// the static manager to exist. A null ssid throws if the first check does not already
		// succeed.
		boolean rc = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (networkInfo != null && networkInfo.getExtraInfo() != null)
		{
			Log.d(TAG,"wifiIsConnected : "+networkInfo.getExtraInfo());
			if (networkInfo.getExtraInfo().replace("\"", "").equals(ssid))
			{
				rc = true;
				return rc;
			}
		}
		if (wifiInfo != null)
		{
			String s = wifiInfo.getSSID();
			if (s.replace("\"", "").equals(ssid.replace("\"", "")))
			{
				rc = true;
			}
		}
		return rc;
	}

	//--------------------------------------------broadcastRecebiver---------------------------------------------------
	class WifiReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.d(TAG, "Receive BrouadcastReceiver");
		}
	}

	/**
	 * 取得Handset IP位址
	 * @param context
	 * @return
     */
	public int getIPAddress(Context context)
	{
		// Returns WifiInfo's raw integer address, first octet in the low byte as getOwnIP decodes
		// it, or 0 when the context or manager is missing. The do/while(false) lets break act as
		// an early exit.
		int ipAddress = 0;

		do
		{
			if (context == null)
			{
				Log.d(TAG, "context : null");
				break;
			}
			else
			{
				wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager == null)
				{
					Log.d(TAG, "wifiManager : null");
					break;
				}
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ipAddress = wifiInfo.getIpAddress();
		} while (false);
		return ipAddress;
	}

	/**
	 * 建立WIFI連線至指定AP
	 * @param customSSID 指定的SSID
	 * @param customPass 指定的AP密碼
	 * @param auth 指定的安全控制模式
	 * @param flag 是否為隱藏式SSID
	 * @return networkd id
	 */
	public int setWifiConfig(String customSSID, String customPass, final int auth, boolean flag)
	{
		// Returns a network id or -1. A saved configuration with the same unquoted SSID is reused
		// as-is, with its stored credentials. Failing that, if the handset is already on the
		// target, the current id is returned. Otherwise the new configuration is added and
		// selected. A missing manager, an unknown auth code or a failed addNetwork all give -1.
		int err = -1;

		if (wifiManager == null)
		{
			Log.d("BootFlagment", "setWifiConfig - manager=null");
			return -1;
		}
		WifiConfiguration wc = new WifiConfiguration();

		// Priority 100 ranks this entry above lower-priority saved networks when the platform
		// chooses whom to join.
		wc.priority = 100;
		wc.status = WifiConfiguration.Status.ENABLED;

		switch (auth)
		{
			case NETWORK_AUTHENTICATION_FREE:
				// WifiConfiguration expects an ASCII SSID wrapped in double quotes.
				wc.SSID = "\"" + customSSID + "\"";
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wc.allowedAuthAlgorithms.clear();
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wc.hiddenSSID = flag;
				break;
			case NETWORK_AUTHENTICATION_WEP:
				wc.SSID = "\"" + customSSID + "\"";
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				// A quoted WEP key is read by the platform as ASCII text rather than hex digits.
				wc.wepKeys[0] = "\"" + customPass + "\"";
				wc.wepTxKeyIndex = 0;
				wc.hiddenSSID = flag;
				break;
			// WPA and WPA2 share one PSK setup that allows both protocols and both cipher suites.
			case NETWORK_AUTHENTICATION_WPA:
			case NETWORK_AUTHENTICATION_WPA2:
				wc.SSID = "\"" + customSSID + "\"";
				wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				// A quoted pre-shared key is treated as an ASCII passphrase rather than a 64-digit
				// hex key.
				wc.preSharedKey = "\"" + customPass + "\"";
				wc.hiddenSSID = flag;
				break;
			default:
				Log.d("BootFlagment", "setWifiConfig - other mode");
				Log.d(TAG, "setWifiConfig - other mode");
				return err;
		}
		// Recorded before any platform call, so these fields hold the last accepted request even
		// if the connection steps below fail.
		connectSSID = customSSID;
		connectPass = customPass;
		connectAuth = auth;


		wifiManager = (WifiManager) contxt.getSystemService(Context.WIFI_SERVICE);

		//若已有手動記錄, 則直接回復
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		String modify_ssid;
		if (list != null)
		{
			for (WifiConfiguration MconfiguredNetworks : list)
			{
				if (MconfiguredNetworks.SSID == null)
					continue;
				// Only the saved SSID has its quotes removed; customSSID is compared as given, so
				// a quoted customSSID never matches here.
				modify_ssid = MconfiguredNetworks.SSID.replace("\"", "");
				if (modify_ssid != null)
				{
					if (modify_ssid.equals(customSSID))
					{
						//重新記錄的Wifi連線配置, 從list取出
						wc = MconfiguredNetworks;

						// The disconnect, enable with disableOthers true, reconnect sequence makes
						// this the only enabled network and forces a fresh join; the password just
						// passed in is not applied to the reused entry.
						wifiManager.disconnect();
						wifiManager.enableNetwork(wc.networkId, true);
						wifiManager.reconnect();
						return wc.networkId;
					}
				}
			}
		}

		//在尚無SSID設定記錄的情況下, 查看目前正在連線的SSID, 若已是目標SSID則直接回復, 並不再變更設定
		WifiInfo info = wifiManager.getConnectionInfo();
		// A network id of -1 means the handset is not associated with any saved network.
		if ((info.getSSID() != null) && info.getNetworkId() != -1)
		{
			if (info.getSSID().replace("\"", "").equals(customSSID.replace("\"", "")))
			{
				return (info.getNetworkId());
			}
			else
			{
				// Disables the current network so the handset does not fall back to it while the
				// new one is being added.
				wifiManager.disableNetwork(info.getNetworkId());
			}
		}

		//非已連線的SSID, 而且也是新SSID時, 只能加入WIFI設定, 以供後續的連線準備
		err = wifiManager.addNetwork(wc);

		if (err == -1)
		{
			Log.d(TAG, "addNetwork error");
		}
		else
		{
			Log.d(TAG, "addNetwork ok");
			// The id is copied into wc before updateNetwork so the update targets the entry just
			// added.
			wc.networkId = err;
			wifiManager.saveConfiguration();
			wifiManager.updateNetwork(wc); //核准WIFI應用的修改
			wifiManager.disconnect();
			wifiManager.enableNetwork(wc.networkId, true);
			wifiManager.reconnect();

			Log.d(TAG, "setWifiConfig - return id : " + String.valueOf(err));
			Log.d("BootFlagment", "setWifiConfig - return id : " + String.valueOf(err));
		}

		return err;
	}

	/**
	 * 移除指定SSID設定
	 * @param removeSSID 指定SSID
     */
	public void removeAP(Context context, String removeSSID)
	{
		// Works only once the static manager exists. It removes every saved network whose unquoted
		// SSID contains removeSSID; for example, "Printer" removes both "Printer_01" and
		// "MyPrinter". The configuration is saved after each removal.
		if (wifiManager != null)
		{
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null)
			{
				List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
				if (list == null)
					return;
				for (WifiConfiguration MconfiguredNetworks : list)
				{

					Log.d(TAG, "ssid4 : " + MconfiguredNetworks.SSID);
					if (MconfiguredNetworks.SSID != null)
					{
						String modify_ssid = MconfiguredNetworks.SSID.replace("\"", "");
						if (modify_ssid.indexOf(removeSSID) != -1)
						{
							//先擷取可刪除的SSID, 執行刪除動作後, 再存取設定

							boolean rc = removeWifi(MconfiguredNetworks.networkId);
							if (!rc)
							{
								Log.d(TAG, "RemoveNetwork NG : removeAP");
							}
							wifiManager.saveConfiguration();
						}
					}
				}
			}
		}
	}

	/**
	 * 連線至指定SSID的AP
	 * @param Context
	 * @param customSSID 指定的SSID ID
	 * @param customPass 指定SSID的密碼
	 * @param auth 指定SSID的安全控制模式
	 * @param flag 是否為隱藏式SSID
     * @return
     */
	public int connectWifi(Context Context, String customSSID, String customPass, int auth, boolean flag)
	{
		Log.d(TAG, "Wifi Connection : " + customSSID);
		int retVal = -1;

		int networkID = setWifiConfig(customSSID, customPass, auth, flag);
		Log.d(TAG, "networkID : " + networkID);
		if (networkID != -1)
		{
			Log.d(TAG, "connectionWifi : SSID=" + customSSID + ", Pass=***" + ", auth=" + auth);
			Log.d("Search Printer", "connectionWifi : SSID=" + customSSID + ", Pass=***" + ", auth=" + auth);
			retVal = connectWifi(Context, customSSID);
			Log.d(TAG, "connectionWifi : " + retVal);
			Log.d("Search Printer", "connectionWifi : " + retVal);
		}
		else
		{
			retVal = -1;
			Log.d(TAG, "network ID : -1");
		}
		return retVal;
	}

	/**
	 * 從掃描清單中, 取得第一個符合設定清單的SSID
	 * @param context
	 * @param ssidDefine 指定的SSID清單
	 * @return
     */
	public String searchWifiAP(Context context, ArrayList<String> ssidDefine)
	{
		// Waits only 0.5 s, so the list may still hold results from an earlier scan. The result is
		// the first scan entry, in scan order, whose name contains any keyword case-insensitively;
		// for example, keyword "deli" matches "DELI-1234". Returns null when nothing matches or on
		// a NullPointerException.
		String s1 = null;
		try
		{
			do
			{
				if (wifiManager == null)
				{
					break;
				}
				if (ssidDefine == null)
				{
					break;
				}

				wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager == null)
				{
					break;
				}
				else
				{
					// 開始搜尋wifi
					wifiManager.startScan();

					try
					{
						// 暫停0.5秒，等待wifi結果
						Thread.sleep(500);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					// 搜尋出來的AP列表
					List<ScanResult> list = wifiManager.getScanResults();

					ScanResult mScanResult;
					Iterator<ScanResult> it = list.iterator();

					while (it.hasNext())
					{
						mScanResult = (ScanResult) it.next();
						Log.d(TAG, "ssid5 : " + mScanResult.SSID);
						s1 = mScanResult.SSID;
						s1 = s1.replace("\"", "");
						Log.d(TAG, "search SSID : " + s1);
						for (int j = 0; j < ssidDefine.size(); j++)
						{
							String chkSSID = ssidDefine.get(j);
							if (s1.toLowerCase().indexOf(chkSSID.toLowerCase()) != -1)
							{
								return s1;
							}
						}
						// Reset so that a scan with no match returns null rather than the last
						// SSID checked.
						s1 = null;
					}
					break;
				}
			} while (false);
		} catch (NullPointerException e)
		{
			s1 = null;
		}
		return s1;
	}

	/**
	 * 搜尋所有的WIFI AP, 再依關鍵字清單過濾出來
	 * @param context
	 * @param ssidDefine 指定檢查的AP清單
	 * @return
     */
	public ArrayList<String> getSSIDList(Context context, ArrayList<String> ssidDefine)
	{
		// Waits 2 s after starting a scan. It collects each unquoted SSID containing any keyword
		// (case-insensitive) once, in scan order. It returns null, never an empty list, when
		// inputs are missing or nothing matches.
		ArrayList<String> ssidList = new ArrayList<String>();
		do
		{
			if (context == null)
			{
				ssidList = null;
				break;
			}
			if (ssidDefine == null)
			{
				ssidList = null;
				break;
			}

			if (wifiManager == null)
			{
				ssidList = null;
				break;
			}

			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.startScan();

			try
			{
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				Log.e(TAG,"搜索ssid:"+e.getMessage());
				e.printStackTrace();
			}

			Iterator<ScanResult> it;
			ScanResult mScanResult;
			Log.e(TAG,"搜索ssid列表:"+wifiManager.getScanResults().size());
			it = wifiManager.getScanResults().iterator();
			while (it.hasNext())
			{
				mScanResult = (ScanResult) it.next();

				String itemSSID = mScanResult.SSID;
				itemSSID = itemSSID.replace("\"", "");
				for (int i = 0; i < ssidDefine.size(); i++)
				{
					String checkSSID = ssidDefine.get(i);
					if (itemSSID.toLowerCase().indexOf(checkSSID.toLowerCase()) != -1)
					{
						// A name matching several keywords, or seen on several access points, is
						// added only once.
						if (ssidList.indexOf(itemSSID) == -1)
						{
							ssidList.add(itemSSID);
						}
					}
				}
			}

			if (ssidList.size() == 0)
			{
				ssidList = null;
			}
		} while (false);
		return ssidList;
	}

	/**
	 * 連線至指定SSID網路
	 * @param customSSID 指定SSID
	 * @return int (networkId:連線成功 -1:連線失敗)
     */
	public int connectWifi(Context context, String customSSID)
	{
		// Walks the saved networks in list order. Each non-matching entry before the match is
		// enabled without disabling others. The first exact unquoted match is selected exclusively
		// and reconnected, and its id is returned. The configuration is saved even when nothing
		// matches, and the result is then -1.
		int retVal = -1;
		Log.d(TAG, "connectWifi : " + customSSID);

		try
		{
			do
			{
				if (context == null)
				{
					break;
				}
				if (customSSID == null)
				{
					Log.d(TAG, "" +
							"ssid is Null");
					break;
				}

				wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager == null)
				{
					break;
				}

				List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();

				if (list == null)
					break;
				for (WifiConfiguration MconfiguredNetworks : list)
				{
					Log.d(TAG, "ssid6 : " + MconfiguredNetworks.SSID);
					if (MconfiguredNetworks.SSID == null)
					{
						continue;
					}
					String modify_ssid = MconfiguredNetworks.SSID.replace("\"", "");
					if (modify_ssid.equals(customSSID))
					{
						Log.d(TAG, "connect enable : " + modify_ssid);
						wifiManager.disconnect();
						wifiManager.enableNetwork(MconfiguredNetworks.networkId, true);
						wifiManager.reconnect();
						retVal = MconfiguredNetworks.networkId;
						break;
					}
					else
					{
						wifiManager.enableNetwork(MconfiguredNetworks.networkId, false);
					}
				}
				wifiManager.saveConfiguration();
			} while (false);
		} catch (NullPointerException e)
		{
			retVal = -1;
		}
		return retVal;
	}

	/**
	 * 移除指定networkID的網路設定
	 * @param networkID
     * @return
     */
	private boolean removeWifi(int networkID)
	{
		// Relies on the static manager already being set.
		return (wifiManager.removeNetwork(networkID));
	}

	/**
	 * 取得訊號強度
	 * @return
     */
	public int getRSSI()
	{
		// Signal strength in dBm of the current connection; throws if no manager has been
		// obtained.
		int rc;
		WifiInfo info = wifiManager.getConnectionInfo();
		rc = info.getRssi();

		return rc;
	}

	public InetAddress getOwnIpRaw()
	{
		InetAddress inet = null;

		if (wifiManager != null)
		{
			if (getWifiStatus() == WifiManager.WIFI_STATE_ENABLED)
			{
				// 目前連線的AP資訊
				WifiInfo info = wifiManager.getConnectionInfo();

				int ipAddress = info.getIpAddress();
				// WifiInfo stores the first octet in the low byte, so bytes are taken low to high;
				// 0x6401A8C0 becomes 192.168.1.100.
				byte[] rawAddress =
						{(byte) ((ipAddress >> 0) & 0xFF), (byte) ((ipAddress >> 8) & 0xFF), (byte) ((ipAddress >> 16) & 0xFF), (byte) ((ipAddress >> 24) & 0xFF) };

				try
				{
					// getByAddress with four bytes does no lookup; UnknownHostException arises
					// only for an illegal length.
					inet = InetAddress.getByAddress(rawAddress);
				} catch (UnknownHostException e)
				{
					e.printStackTrace();
				}
			}
		}
		return inet;
	}

	public String getOwnIP() //取得手持機的IP
	{
		String strIP = null;
		if (wifiManager != null)
		{
			if (getWifiStatus() == WifiManager.WIFI_STATE_ENABLED)
			{
				// 目前連線的AP資訊
				WifiInfo info = wifiManager.getConnectionInfo();

				int ipAddress = info.getIpAddress();
				strIP = ((ipAddress >> 0) & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + ((ipAddress >> 24) & 0xFF);
			}
		}
		return strIP;
	}

	/**
	 * 取得連線SSID網路路由IP
	 * @return
     */
	public String getApIpAddress()
	{
		String strIP = null;
		if (wifiManager != null)
		{
			if (getWifiStatus() == WifiManager.WIFI_STATE_ENABLED)
			{
				WifiInfo info = wifiManager.getConnectionInfo();

				int ipAddress = info.getIpAddress();
				strIP = ((ipAddress >> 0) & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + ".1";
			}
		}
		return strIP;
	}



	/**
	 * Runs on the Timer thread; copying proc into a local first avoids a null dereference if the
	 * reader side clears the field at the same moment.
	 */
	public class PingTimeOutTask extends TimerTask
	{
		@Override
		public void run()
		{
			Process p = proc;
			if (p != null)
			{
				p.destroy();
				proc = null;
			}
		}

	}

	/**
	 * With count 3 and size 56 the command is ping "-c 3" "-s 56" "-t 1" address. Stderr is
	 * merged, so error text comes back as result lines too. The finally block cancels the timer
	 * and destroys the process on every path.
	 */
	public ArrayList<String> scanSpeedForPing(String address, int size, int count)
	{
		ArrayList<String> resultList = new ArrayList<String>();

		String cmd[] = {
				"ping",
				"-c " + count,	// Set Count.
				"-s " + size,	// Set Data Size.
				"-t 1",			// TTL
				address
		};

		try
		{

			// After 1000 ms the timeout task destroys the process. That closes its output, so
			// reading stops and only the lines read so far are returned.
			timer = new Timer();
			timer.schedule(new PingTimeOutTask(), 1000);

			proc = new ProcessBuilder().command(cmd).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String str;

			do
			{
				try
				{
					str = reader.readLine();
				} catch (IOException e)
				{
					break;
				}
				if (str != null)
				{
					resultList.add(str);
				}
				else break;

			} while (true);

			reader.close();
			timer.cancel();
			return resultList;
		} catch (IOException e)
		{
			e.printStackTrace();
			// If the process cannot be started the result is an empty list, never null.
			resultList.clear();
			return resultList;
		} finally
		{
			if (timer != null)
				timer.cancel();
			Process p = proc;
			if (p != null)
			{
				p.destroy();
				proc = null;
			}
		}
	}

	/**
	 * 發送ping至指定IP, Ping三次
	 * @param url
	 * @return 成功/失敗
     */
	public boolean sendPing(String url)
	{
		// Pings three times.
		return sendPing(url,3);
	}

	/**
	 * 發送ping至指定IP位址
	 * @param url
	 * @return 成功/失敗
     */
	public boolean sendPing(String url, int pingCount)
	{
		// Returns true only when ping exits with 0. waitFor blocks with no timeout. A null url or
		// a count of 0 or less gives false without running anything, and a failed start leaves
		// proc null, giving false. If waitFor is interrupted, exitValue throws on the
		// still-running process and the outer catch gives false.
		boolean isCheck = true;
        Log.e(TAG,"sendPing："+url+","+pingCount);
		try
		{
			if (url == null)
				return false;
			if (pingCount <= 0)
				return false;

			String cmd[] = { "ping", "-c " + pingCount, url };

			Process proc = null;
			try
			{
				proc = new ProcessBuilder().command(cmd).redirectErrorStream(true).start();

				proc.waitFor();
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			if (proc != null)
			{
				if (proc.exitValue() != 0) isCheck = false;
			}
			else isCheck = false;
		} catch(Exception ex)
		{
			isCheck = false;
		}
		return isCheck;
	}

	public int checkConnectionMode()					// 檢查目前無線網路連線模式
	{
		if (checkConnection)
		{
			int Mode = ConnectionMode_None;
			String rtIP = getApIpAddress();

			if (rtIP != null)
			{
				if (rtIP.equals(AppConstants.directPrinterIp()))
					return ConnectionMode_Direct;
				else
				{
					String ownIP = getOwnIP();
					if (ownIP != null
							&& !ownIP.equals("0.0.0.0")
							&& !ownIP.equals("0.0.0.1")
							&& !ownIP.startsWith("169.254.")
							&& !ownIP.equals("127.0.0.0")
					)
					{
						Mode = ConnectionMode_router;
					}
				}
			}
			return Mode;
		}
		else
		{
			return ConnectionMode_None;
		}
	}

	public void setCheckConnectionFlag(boolean flag)
	{
		checkConnection = flag;
	}



	/**
	 * Relays the outcome of startWps to the app without the platform's failure code.
	 */
	public interface callback {
		void onSucceeded();
		void onFailed();
	}

	public callback WpsCallback = null;

	public void setCallback(callback cb)
	{
		WpsCallback = cb;
	}

	/**
	 * Starts push-button WPS. WpsCallback is read when the platform reports back, so a callback
	 * set after this call still receives the result. Needs the static manager to be set.
	 */
	public void startWps() {
		WpsInfo config = new WpsInfo();
		config.setup = WpsInfo.PBC;
		wifiManager.startWps(config, new WifiManager.WpsCallback() {

			@Override
			public void onStarted(String arg0) {
				Log.d(TAG, "WPS Started");
			}

			@Override
			public void onSucceeded() {
				Log.d(TAG, "WPS Succeeded");
				if (WpsCallback != null)
				{
					WpsCallback.onSucceeded();
				}
			}

			@Override
			public void onFailed(int arg0) {
				Log.d(TAG, "WPS Failed");
				if (WpsCallback != null)
				{
					WpsCallback.onFailed();
				}
			}
		});
	}

	/**
	 * Holds a configuration and a Wi-Fi enabled flag; the empty constructor leaves both at null
	 * and false.
	 */
	static class Network_Backup // 紀錄連線網路SSID
	{
		WifiConfiguration config = null;
		boolean wifi_enable = false;

		public Network_Backup()
		{
		}
	}
}
