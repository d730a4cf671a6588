/*
 * Periodically pings the current printer address over Wi-Fi and reports each result through a
 * registered callback. A shared instance owns at most one Timer: timerStart schedules a PingTimer
 * task, timerStop cancels it, and clear stops it and drops every reference so the next getInstance
 * call builds a fresh object. mPingErrCnt counts consecutive failed ticks. It survives between
 * ticks and can be read, reset or overwritten by callers.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.deliprinter.common.AppConstants;
import com.valvotra.app.common.utils.tool.Logger2;

import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.PicApplication;

import java.util.Timer;
import java.util.TimerTask;

public class WifiPingToPrinter {

	private String TAG = "WifiPingToPrinter";
	private static WifiPingToPrinter instance = null;
	public callback callbacks = null;
	public interface callback {
		void pingResultCallback(int ret, String strIp);
	}

	public final static int PING_STATUS_NONE = 0;
	public final static int PING_STATUS_OK = 1;
	public final static int PING_STATUS_NG = 2;
	public final static int PING_ERROR_JUDGE_CNT = 3;

	private WifiNetwork mWifiNetwork = null;
	private SettingsManager mSettingData = null;
	private SearchPrinter mSearchPrinter = null;
	/**
	 * Non-null exactly while a schedule is active; it doubles as the started flag checked by
	 * timerStart and timerStop.
	 */
	private Timer mPingTimer = null;
	/**
	 * Written from the Timer thread and read by callers on other threads, hence volatile.
	 */
	private volatile long mPingErrCnt = 0;

	// timer setting
	private final int PING_CHECK_DELAY		= 5 * 1000;	/*5S*/
	/**
	 * The first tick fires after PING_CHECK_DELAY and then every PING_CHECK_INTERVAL, so checks
	 * run at 5 s, 10 s, 15 s and so on after start.
	 */
	private final int PING_CHECK_INTERVAL	= 5 * 1000;	/*5S*/
	private final int PING_CHECK_SEND_CNT	= 1;

	public WifiPingToPrinter() {
		mWifiNetwork = WifiNetwork.getInstance(PicApplication.getContext());
		mSettingData = SettingsManager.getInstance(PicApplication.getContext());
		mSearchPrinter = SearchPrinter.getInstance();
		mPingErrCnt = 0;
	}

	// Singleton
	public static WifiPingToPrinter getInstance() {
		if(instance == null) {
			instance = new WifiPingToPrinter();
		}
		return instance;
	}

	public void clear() {
		if(mPingTimer != null) {
			timerStop();
		}
		// Clearing the static reference makes getInstance create a new object next time; a task
		// already running sees the nulled fields and returns early.
		instance = null;
		callbacks = null;
		mSettingData = null;
		mWifiNetwork = null;
		mSearchPrinter = null;
		mPingErrCnt = 0;
	}

	//InterFace
	public void setCallback(callback cb) {
		callbacks = cb;
	}

	public boolean timerStart() {
		boolean rtn = false;
		// A cancelled Timer cannot schedule again, so each start creates a new one; the result is
		// true only when this call started it.
		if(mPingTimer == null) {
			mPingTimer = new Timer();
			rtn = true;
			mPingTimer.schedule(new PingTimer(), PING_CHECK_DELAY, PING_CHECK_INTERVAL);
		} else {
			Logger2.d("timerStart(): already started.");
		}
		return rtn;
	}

	public boolean timerStop() {
		boolean rtn = false;
		if(mPingTimer != null) {
			mPingTimer.cancel();
			mPingTimer = null;
			rtn = true;
		} else {
			Logger2.d("timerStop(): already stopped.");
		}
		return rtn;
	}

	public void resetPingErrCount() {
		mPingErrCnt = 0;
	}

	public long getPingErrCount() {
		return mPingErrCnt;
	}

	public void setmPingErrCnt(long cnt) {
		mPingErrCnt = cnt;
	}

	/**
	 * Runs on the Timer's own background thread, so the callback is invoked off the thread that
	 * started the timer.
	 */
	public class PingTimer extends TimerTask {
		@Override
		public void run() {
			int rtn = PING_STATUS_NG;
			String printerIp = null;
			int currentTab = 0;
			if(DataComponent.getParent() != null){
				currentTab = DataComponent.getParent().getCurrentTab();
			}

			// Local copies keep a concurrent clear() from nulling these between the null check and
			// their use.
			final SearchPrinter searchPrinter = mSearchPrinter;
			final WifiNetwork wifiNetwork = mWifiNetwork;
			final callback cb = callbacks;
			if (searchPrinter == null || wifiNetwork == null) {	/*cleared, nothing to do*/
				return;
			}
			// With no parent or tab 0 the tick is skipped entirely: no callback, and the error
			// count is left unchanged.
			if(currentTab == 0){
				return;
			}
			if (!searchPrinter.isSearching()) {
				printerIp = wifiNetwork.getPrinterIP();
				String ownIP = wifiNetwork.getOwnIP();
				String sendAddr = printerIp;

				Logger2.d("sendAddr:" + sendAddr + ",ownIP:" + ownIP);
				// An invalid address skips the ping but still counts as a failure, and the
				// callback gets NG with that address.
				if (UtilFunction.checkIpAddr(sendAddr)) {

					// ping only when both addresses are inside, or both outside, the 10.192.168 range
					boolean pingRet = false;
					if ((ownIP != null) && (ownIP.contains(AppConstants.directNetPrefix()))) {
						if(sendAddr.contains(AppConstants.directNetPrefix())) {
							pingRet = wifiNetwork.sendPing(sendAddr, PING_CHECK_SEND_CNT);
						}
					} else {
						if(!sendAddr.contains(AppConstants.directNetPrefix())) {
							pingRet = wifiNetwork.sendPing(sendAddr, PING_CHECK_SEND_CNT);
						}
					}
					rtn = pingRet ? PING_STATUS_OK : PING_STATUS_NG;
					// Worked case: three failed ticks in a row give 1, 2, 3; a single success
					// drops it back to 0.
					mPingErrCnt = pingRet ? 0 : mPingErrCnt+1;
				} else {
					mPingErrCnt++;
				}
			} else {
				// While a printer search runs the result is NONE, which suppresses the callback
				// and resets the error count below, so failures never accumulate during a search.
				rtn = PING_STATUS_NONE;
			}
			if(rtn != PING_STATUS_NONE) {
				if(cb != null){
					cb.pingResultCallback(rtn,printerIp);
				}
			} else {
				mPingErrCnt = 0;
			}
		}
	}
}
