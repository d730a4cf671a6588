/*
 * Keeps one shared list of listeners for Wi-Fi speed and signal updates, and parses the text lines
 * of a ping run into packet loss and round-trip times. getInstance builds the object and its empty
 * listener list; WifiPingResult scans the lines for the "packet loss" and "min/avg/max/mdev"
 * summary lines.
 */
package com.valvotra.app.deliprinter.network;

import java.util.ArrayList;

public class WiFiNetworkSpeed {
	static WiFiNetworkSpeed instance = null;
	public final String TAG = "WifiSpeed";
	public float avgBps = 0;
	

	public static WiFiNetworkSpeed getInstance(){
		if(instance == null){
			instance = new WiFiNetworkSpeed();
			instance.initialize();
		}
		return instance;
	}

	public ArrayList<callback> callbacks = null;

	/**
	 * The list stays null until initialize runs, which getInstance does.
	 */
	public WiFiNetworkSpeed() {
		super();
		callbacks = null;
	}

	public void initialize() {
		callbacks = new ArrayList<callback>();
	}

	/**
	 * Ignores null and any listener already in the list, compared with equals.
	 */
	public void setCallback(callback clb) {
		if (clb != null) {
			if (callbacks.indexOf(clb) == -1) {
				callbacks.add(clb);
			}
		}
	}

	public void removeCallback(callback clb) {
		if (clb != null) {
			callbacks.remove(clb);
		}
	}

	public interface callback {
		void onWifiSpeedAve(float avesec, int bytesnum);
		void onWifiSpeedLevel();
		void onWifiSignalLevel();
	}

	private Thread pingThread = null;

	private float max = 0.0f;
	private float min = 100000.0f;

	/**
	 * Splits by the regex and trims each piece, so "1 / 2" split on "/" gives "1" and "2".
	 */
	public String[] splitTrim(String original, String regex) {
		String[] org = original.split(regex);
		String[] buf = new String[org.length];

		for (int i = 0; i < org.length; i++) {
			buf[i] = org[i].trim(); // Delete Space
		}
		return buf;
	}

	public class WifiPingResult {

		float minSec = 0.0f;
		float aveSec = 0.0f;
		float maxSec = 0.0f;
		float devSec = 0.0f;

		/**
		 * Starts at 100, meaning all packets lost until a result is parsed.
		 */
		int packetLoss = 100;

		

		/**
		 * Returns the number before the first token ending in "%" on a "packet loss" line, so "3
		 * packets transmitted, 3 received, 0% packet loss" gives 0. A null or empty list, or no
		 * such token, gives 100.
		 */
		public int getPacketLoss(ArrayList<String> array) {

			if (array == null)
				return 100;

			if (array.isEmpty())
				return 100;

			for (int i = 0; i < array.size(); i++) {
				
				if (array.get(i).indexOf("packet loss") != -1) {
					String[] org = splitTrim(array.get(i)," ");
                    
					for (int j = 0; j < org.length; j++) {
						if (org[j].endsWith("%")){
                            return Integer
									.parseInt(org[j].substring(0,org[j].length() - 1));
						}
					}
				}
				
			}

			return 100;
		}

		/**
		 * Later matching lines overwrite earlier results. For "rtt min/avg/max/mdev =
		 * 1.2/2.3/3.4/0.5 ms", splitting on "=" then "/" gives min 1.2, avg 2.3 and max 3.4; the
		 * last piece "0.5 ms" is split on spaces for dev 0.5.
		 */
		public void setResultStrings(ArrayList<String> array) {
			
			if (array == null)
				return;

			if (array.isEmpty())
				return;

			for (int i = 0; i < array.size(); i++) {
				
				if (array.get(i).indexOf("packet loss") != -1) {
					String[] org = splitTrim(array.get(i)," ");

					String num = null;

					for (int j = 0; j < org.length; j++) {
						if (org[j].endsWith("%")) {
							num = org[j].substring(0,org[j].length() - 1);
							break;

						}
					}

					packetLoss = Integer.parseInt(num);

				} else if (array.get(i).indexOf("min/avg/max/mdev") != -1) {
					String res = array.get(i);

					String[] split = splitTrim(res, "=");

					split = splitTrim(split[1],"/");

					minSec = Float.parseFloat(split[0]);
					aveSec = Float.parseFloat(split[1]);
					maxSec = Float.parseFloat(split[2]);

					split = splitTrim(split[3]," ");

					devSec = Float.parseFloat(split[0]);
					

				}
			}
			

		}

	}

}
