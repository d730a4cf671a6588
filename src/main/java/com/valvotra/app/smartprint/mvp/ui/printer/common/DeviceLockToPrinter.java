/*
 * Keeps a connected printer from powering off and polls its power-cycle state, using two
 * independent java.util.Timer schedules owned by a lazily created singleton. On each tick, a timer
 * task reads the printer IP from WifiNetwork and sends one NPA command through NpaCommand. A tick
 * does nothing while SearchPrinter reports a search in progress or the IP fails
 * UtilFunction.checkIpAddr. Start methods cancel any running timer before scheduling a new one, so
 * repeated starts never stack tasks. clear() stops both timers and drops the singleton, so the
 * next getInstance() builds a fresh object.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.PicApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 機器鎖定的管理類
 *
 */

public class DeviceLockToPrinter {
	public final String TAG = DeviceLockToPrinter.class.getSimpleName();

	static DeviceLockToPrinter instance = null;
	
	WifiNetwork wifiNet = null;
	Timer checkPowerCycleTimer = null; // To check Powercycle.
	Timer keepPowerTimer = null;
	private SearchPrinter mSearchPrinter = null;
	/**
	 * Serves as both the initial delay and the repeat interval of the power-cycle poll. Changing
	 * it through setCheckPowerCyclePeriod reschedules a poll that is already running.
	 */
	private int mCheckPowerCyclePeriod = 3000; // 定時檢測的時間, 默認爲3000ms

	public DeviceLockToPrinter() {
		mSearchPrinter = SearchPrinter.getInstance();
	}	
	
	public static DeviceLockToPrinter getInstance()
	{
		if (instance == null){
			instance = new DeviceLockToPrinter();
		}
		return instance;
	}
	
	public void clear()
	{
		Logger2.d("clear");
		keepPowerTimerStop();
		checkPowerCycleTimerStop();

		// Once the static reference is null, later getInstance() calls create a new object with no
		// timers running. A caller still holding this object keeps it with both timers stopped.
		instance = null;
	}
	
	public void keepPowerTimerStart()
	{
		Logger2.d("keepPowerTimerStart");
		
		if( keepPowerTimer != null ) {
			keepPowerTimer.cancel();
			keepPowerTimer = null;
		}
		
		keepPowerTimer = new Timer();
		// The first reset command goes out after 2 s, then every 30 s until keepPowerTimerStop or
		// clear.
		keepPowerTimer.schedule(new KeepPowerTimer(), 2000, 30000);
	}
	
	public void keepPowerTimerStop()
	{
		Logger2.d("keepPowerTimerStop");
		
		if (keepPowerTimer != null){
			keepPowerTimer.cancel();
			keepPowerTimer = null;
		}		
	}
	
	public void checkPowerCycleTimerStart()
	{
		Logger2.d("checkPowerCycleTimerStart");
		
		if( checkPowerCycleTimer != null ) {
			checkPowerCycleTimer.cancel();
			checkPowerCycleTimer = null;
		}		

		checkPowerCycleTimer = new Timer();
		checkPowerCycleTimer.schedule(new CheckPowerCycleTimer(), mCheckPowerCyclePeriod, mCheckPowerCyclePeriod);
	}	
	
	public void checkPowerCycleTimerStop()
	{
		Logger2.d("checkPowerCycleTimerStop");
		
		if (checkPowerCycleTimer != null){
			checkPowerCycleTimer.cancel();
			checkPowerCycleTimer = null;
		}		
	}
	
	// DeviceLockToPrinter 里变量参数处理
	public void setCheckPowerCyclePeriod(int time)
	{
		// Setting the same value does nothing. If the poll is stopped, the new period takes effect
		// only at the next checkPowerCycleTimerStart. Example: changing 3000 to 5000 while running
		// restarts the poll with its first tick at 5000 ms.
		if(mCheckPowerCyclePeriod != time)
		{
			Logger2.d("setPeriod:"+mCheckPowerCyclePeriod+"->"+time);
			mCheckPowerCyclePeriod = time;
			if (checkPowerCycleTimer != null){
				checkPowerCycleTimer.cancel();
				// A cancelled java.util.Timer cannot accept new tasks, so a new Timer is created
				// before rescheduling.
				checkPowerCycleTimer = new Timer();
				checkPowerCycleTimer.schedule(new CheckPowerCycleTimer(), mCheckPowerCyclePeriod, mCheckPowerCyclePeriod);
			}
		}
	}	
	
	public class KeepPowerTimer extends TimerTask {
		@Override
		public void run() {

			if(mSearchPrinter != null && !mSearchPrinter.isSearching())
			{
				NpaCommand npaCommand = null;

				// The IP is looked up on every tick, so the command follows whatever printer
				// address WifiNetwork reports at that moment.
				WifiNetwork wifiNet = WifiNetwork.getInstance(PicApplication.getContext());
				String printer_ip = wifiNet.getPrinterIP();
				wifiNet.clear();

				if (UtilFunction.checkIpAddr(printer_ip)){
					npaCommand = NpaCommand.getInstance();

					if (npaCommand != null){
						npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_RESET_POWER_OFF_TIMER,printer_ip);
					}
				}
			}
		}
	}

	/**
	 * Uses the same gating as KeepPowerTimer; it differs only in the command type sent.
	 */
	public class CheckPowerCycleTimer extends TimerTask {
		@Override
		public void run() {

			if(mSearchPrinter != null && !mSearchPrinter.isSearching())
			{
				NpaCommand npaCommand = null;

				WifiNetwork wifiNet = WifiNetwork.getInstance(PicApplication.getContext());
				String printer_ip = wifiNet.getPrinterIP();
				wifiNet.clear();

				if (UtilFunction.checkIpAddr(printer_ip)){
					npaCommand = NpaCommand.getInstance();

					if (npaCommand != null) {
						npaCommand.sendNpaCommand(NpaSendCommand.SENDTYPE_GET_POWER_CYCLE,printer_ip);
					}
				}
			}
		}
	}
}
