/*
 * Holds a Wi-Fi network's name, its security type code and an optional password.
 */
package com.valvotra.app.deliprinter.network;

public class NpaWifiData {
	/**
	 * The codes are 0, 1, 2 and 4; 3 is not defined here.
	 */
	public static final int SECURITYTYPE_OPEN = 0;
	public static final int SECURITYTYPE_WEP  = 1;
	public static final int SECURITYTYPE_MIX  = 2;
	public static final int SECURITYTYPE_WPA2 = 4;

	public String ssid;
	public int securityType;
	public String password;
	
	/**
	 * Defaults to an open network with no name and no password.
	 */
	public NpaWifiData() {
		ssid = null;
		securityType = SECURITYTYPE_OPEN;
		password = null;
	}

	/**
	 * Leaves password null, which suits the open type.
	 */
	public NpaWifiData(String ssid, int securityType) {
		this.ssid          = ssid;
		this.securityType  = securityType;
		this.password      = null;
	}

	public NpaWifiData(String ssid, int securityType, String password) {
		this.ssid          = ssid;
		this.securityType  = securityType;
		this.password      = password;
	}

}
