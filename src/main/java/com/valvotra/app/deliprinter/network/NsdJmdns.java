/*
 * Finds devices on the local network that advertise "_host-config._udp.local." over multicast DNS,
 * using JmDNS, and passes each found device's IP, name, mDNS name and serial number to one
 * registered callback. getInstance or the public constructor stores the context and creates a
 * Wi-Fi multicast lock. startSearch acquires the lock, binds JmDNS to the phone's own address and
 * registers the listener. The listener asks for details when a service is added and parses them
 * once it resolves. stopSearch unregisters, closes and releases the lock. The context, lock and
 * JmDNS object are static and shared. A held lock marks a running search.
 */
package com.valvotra.app.deliprinter.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class NsdJmdns {

	private final String TAG = "NSD Service Manager";

	String  addNames = null;

	/**
	 * Only one callback is kept; setting another replaces it.
	 */
	callback cb = null;

	public interface callback {
		
		/**
		 *@param ip             IP address
		 *@param deviceName     service name
		 *@param mdnsName       mDNS info
		 *@param serialNumber   serial number
		 */
		 void onCallback(String ip, String deviceName, String mdnsName,
				String serialNumber);

	}

	public void setCallback(callback pcb) {
		this.cb = pcb;
	}
	/**
	 * Clears the callback only when pcb equals the current one.
	 */
	public void removeCallback(callback pcb) {
		if(this.cb.equals(pcb)) {
			this.cb = null;
		}
	}
	
	/**
	 * @return NSD instance
	 */
	public static final NsdJmdns getInstance(Context context) {
		// Every call rebinds the static context. The multicast lock is replaced only while no search
		// holds it, so startSearch can still see a running search; the returned object is always the
		// same single instance.
		contxt = context;
		if (multicastlock == null || !multicastlock.isHeld()) {
			initialize();
		}
		return NsdJmdnsManage.manage;
	}

	/**
	 * The holder class creates the single instance when manage is first read, and the JVM runs
	 * that creation once, even across threads.
	 */
	private static class NsdJmdnsManage {
		private static final NsdJmdns manage = new NsdJmdns();
	}

	/**
	 * Finalization
	 */
	public void clear(){
		// Stops the search first, so the listener is removed and the lock released while jmdns is
		// still set.
		stopSearch();
		setCallback(null);
		jmdns = null;
	}
	
	private static Context contxt;
	private static WifiManager.MulticastLock multicastlock = null;

	private static JmDNS jmdns	=	null;

	/**
	 * Reference counting is off, so one release drops the lock however many times it was acquired.
	 */
	private static void initialize() {
		WifiManager wifi = (WifiManager) contxt
				.getSystemService(Context.WIFI_SERVICE);
		multicastlock = wifi.createMulticastLock("for JmDNS");
		multicastlock.setReferenceCounted(false);
	}

	private NsdJmdns() {

	}

	/**
	 * @param context Context
	 */
	public NsdJmdns(Context context) {
		contxt = context;
		initialize();
	}
	
	
	/**
	 * Search start
	 */
	public synchronized void startSearch(){
		Log.d(TAG, "startSearch");
		if (multicastlock == null) {
			Log.w(TAG, "Ignore: NsdJmdns is not initialized.");
			return;
		} else if (multicastlock.isHeld()) {
			Log.w(TAG, "Ignore: Already multicastlock locked.");
			return;
		}
		recieveData();
	}

	/**
	 * Stop Search
	 */
	public synchronized void stopSearch() {
		// Removes the listener before closing, so no more events reach nsdDataAnalyze. The 100 ms
		// sleep gives the close time to finish.
		Log.d(TAG, "stopSearchlaaaaaa");
		if (jmdns != null) {
			jmdns.removeServiceListener("_host-config._udp.local.", listener);
			try {
				jmdns.close();
			} catch (IOException e) {
				// do nothing
			}
			// wait for destroy
			try { Thread.sleep(100); } catch (InterruptedException e1) {}
		}
		jmdns = null;
		// Releasing only a held lock lets stopSearch run safely when no search was started.
		if (multicastlock != null && multicastlock.isHeld()) {
			multicastlock.release();
		}
	}

	
	/**
	 * @return TRUE:search start, FALSE:search error
	 */
	private boolean recieveData() {
		Log.d(TAG, "runnable");
        Log.d(TAG, "start!");

        // The lock is taken before JmDNS is created, so multicast packets can reach it.
        multicastlock.acquire();
        InetAddress  inetAddr = null;
        try {
        	// create inetAddr
        	WifiNetwork wifinw = WifiNetwork.getInstance(contxt);
        	inetAddr = wifinw.getOwnIpRaw();
        	Log.e(TAG, "inetAddr:" + inetAddr);
        	// create jmDNS
        	wifinw.clear();
        	jmdns = JmDNS.create(inetAddr);
        } catch (Exception e) {
			Log.e(TAG, "JmDNS.create,Exception:" + e.getMessage() + "," + e.toString());
			// Closes an object that was created before the failure, then clears the field so the
			// null check below treats it as failed.
			try {
	        	if (jmdns != null) { jmdns.close(); }
			} catch (IOException ex) {
				// do nothing
			}
			jmdns = null;
		}

		if( jmdns != null )	// if generate jmDNS
		{
			jmdns.addServiceListener("_host-config._udp.local.", listener);

			return true;
		}else{
        	Log.d(TAG, "jmDNS null!!!!");
        	multicastlock.release();
        }

		return false;
	}

	
	
	
	private ServiceListener listener =
			new ServiceListener() {
				public void serviceAdded(ServiceEvent event) {
					Log.d(TAG, "serviceAdded : " + event.getType() + ", " + event.getName());

					// Asks JmDNS to resolve the service with a 400 ms timeout; a successful
					// resolve arrives at serviceResolved.
					if( jmdns != null ) jmdns.requestServiceInfo(event.getType(), event.getName(), 400);

				}
				public void serviceRemoved(ServiceEvent event) {
					Log.d(TAG, "serviceRemoved");
				}
				public void serviceResolved(ServiceEvent event) {
					Log.d(TAG, "serviceResolved");
					nsdDataAnalyze(event);
                }
			};



	/**
	 * @param event   received Data
	 */
	private void nsdDataAnalyze(ServiceEvent event) {
		Log.d(TAG, "nsdDataAnalyze");

		ServiceInfo serviceInfo = event.getInfo();

		int ti = 0;
		byte[] bt=null;
		ArrayList<String> names = new ArrayList<String>();

		// TXT Record Analyze process
		bt = serviceInfo.getNiceTextString().getBytes();
		ti = bt.length;

		String ipAddress = serviceInfo.getPropertyString("IPADDRESS");
		// Service name
		String deviceName = serviceInfo.getName();
		// mDNS (enclosing characters stripped)
		String mdnsName = serviceInfo.getPropertyString("MDNSNAME");
		// Drops the first and last characters, so a value of length 6 keeps its middle 4.
		mdnsName = mdnsName.substring(1, mdnsName.length() - 1);
		// Serial Number
		String serialNumber = serviceInfo.getPropertyString("SERIALNUM");
		// Keeps from the fourth character to the one before the last, so "ABC12345Z" becomes
		// "12345".
		serialNumber = serialNumber.substring(3, serialNumber.length() - 1);

		Log.d(TAG, "cb:" + cb);
		if (cb != null) {
			// Link-local 169.254.x.x addresses are logged and not reported.
			if (!ipAddress.startsWith("169.254.")) {
				cb.onCallback(ipAddress, deviceName, mdnsName,serialNumber);
			} else {
				Log.d(TAG, "Auto IP Printer!!! : " + ipAddress);
			}
		}
	}
	

	/**
	 * Appends "=" to the key if it has none, then returns the text after the key in the first
	 * entry that contains it, with double quotes removed. For example, MDNSNAME and MDNSNAME="abc"
	 * give abc. Returns null when no entry matches.
	 */
	private String recodeDataSearch(ArrayList<String> array, String findStr) {

		String saveStr = null;
		
		if( findStr.indexOf("=") == -1 ) findStr += "=";
		
		for (int i = 0; i < array.size(); i++) {
			String cmp = array.get(i);

			int ti = cmp.indexOf(findStr);
			if (ti != -1) {

				saveStr = cmp.substring(ti+findStr.length());

				if (null != saveStr) {
					// remove double quotes
					saveStr = saveStr.replace("\"", "");
				}
				break; // loop end
			}

		}

		return saveStr;
	}

}
