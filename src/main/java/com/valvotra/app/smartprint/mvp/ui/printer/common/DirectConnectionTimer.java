/*
 * Counts one-second ticks spent in the connection mode that WifiNetwork reports as 2, and raises a
 * timeout flag once the count reaches a limit read from and saved to SettingsManager key 22. A
 * single Timer runs ConnectionTimer every second. All counters and flags are static, so they are
 * shared by every instance and outlive clear() until the next constructor resets them. Callers
 * restart the count with timer_reset() or setTimerCount() and poll check_timer() for the timeout.
 * setEventFlag() marks activity, and the task consumes that mark on each 30-tick send cycle.
 * Constructing the object, including through getInstance(), starts the timer at once.
 */
package com.valvotra.app.smartprint.mvp.ui.printer.common;

import com.valvotra.app.common.utils.tool.Logger2;

import android.util.Log;

import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.WifiNetwork;
import com.valvotra.app.smartprint.PicApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 連接計時器
 *
 */

public class DirectConnectionTimer {
    private final String TAG = "DirectTimer";

    public interface callback {
        public void onDirectOverTime();
    }

    // Variables
    static DirectConnectionTimer instance = null;

    Timer timer;
    ConnectionTimer connectionTimer;

    /**
     * Length of one send cycle, counted in one-second ticks.
     */
    static final long TIMER_SEND_COUNT = 30;

    static long timerCount = 0;
    static boolean reset_flag = false;
    static boolean timer_over = false;
    static boolean timer_enable = false;
    /**
     * Timeout limit in seconds, since one tick is one second. A value of 0 turns the timeout off,
     * and 300 replaces any value outside 0..3600.
     */
    static long TIMER_OVER_COUNT = 300;
    static boolean event_flag = false;
    static long sendCount = 0;

    SettingsManager settingData = null;

    public callback callbacks = null;

    public static DirectConnectionTimer getInstance() {
        if (instance == null) {
            instance = new DirectConnectionTimer();
        }
        return instance;
    }

    public void clear() {
        stopTimer();

        // Counters and flags are left as they are here; the next constructor resets them.
        instance = null;
    }

    public DirectConnectionTimer() {
        Log.d(TAG, "Start");
        default_settings();
    }

    public void setCallback(callback cb) {
        callbacks = cb;
    }

    private void default_settings() {
        settingData = SettingsManager.getInstance(PicApplication.getContext());
        if (settingData != null) {
            // 22: timeout time setting key
            TIMER_OVER_COUNT = settingData.getInt(22);

            // default check
            if (TIMER_OVER_COUNT < 0 || TIMER_OVER_COUNT > (60 * 60)) {
                // An out-of-range stored value is overwritten in settings as well, so the bad
                // value is not read again on the next construction.
                settingData.setInt(22, (300));
                TIMER_OVER_COUNT = 300;
            }
        } else {
            // Without settings, the limit keeps whatever value the static field already holds,
            // which is 300 on the first load of the class.
            Logger2.d("Couldn't getinstance of SettingData");
            Logger2.d("Set TIMER_OVER_COUNT is default value.");
        }

        reset_flag = false;
        timer_over = false;
        timerCount = 0;
        sendCount = 0;
        event_flag = false;
        // startTimer schedules only when the static timer_enable is false. A constructor that runs
        // while another instance's timer is active therefore starts no second timer.
        startTimer();
    }

    // Functions
    // setTimerCount : タイムアウト時間を設定する.引数は秒
    public void setTimerCount(int time) {
        Log.d(TAG, "Timeout Settings : " + time);
        // The value is validated before it is saved: 4000 becomes 300, while 0 is kept and
        // disables the timeout. The counters are not cleared here; timer_reset only asks the next
        // tick to do it.
        TIMER_OVER_COUNT = time;

        if (TIMER_OVER_COUNT < 0 || TIMER_OVER_COUNT > (60 * 60)) {
            Logger2.d("Invaild argument value. --> Set default value.");
            TIMER_OVER_COUNT = 300;
        }

        if (settingData != null) {
            settingData.setInt(22, (int) TIMER_OVER_COUNT);
        } else {
            Logger2.d("Couldn't save to SettingData.KEY_TIMEOUT_TIME.");
        }
        timer_reset();
    }

    // リセットしたい時に実行
    public void timer_reset() {
        // Only sets a flag. The tick thread zeroes timerCount, sendCount and timer_over on its
        // next run, so check_timer() called straight after this can still return true.
        reset_flag = true;
    }

    // タイムアウトの設定時間を超えたか判断
    public boolean check_timer() {
        // Stays true after a timeout until a tick has processed a reset.
        return timer_over;
    }

    public void setEventFlag() {
        event_flag = true;
    }

    public void startTimer() {
        if (!timer_enable) {
            Log.d(TAG,"Start Timer");

            timer = new Timer();
            connectionTimer = new ConnectionTimer();
            // The first tick comes after 1 s, then one tick every 1 s.
            timer.schedule(connectionTimer, 1000, 1000);
            timer_enable = true;
        }
    }

    public void stopTimer() {
        // stopFlag makes the task skip its work even if it is run again, and timer.cancel() stops
        // any further scheduling.
        connectionTimer.setCancel();
        timer.cancel();

        // Clearing the flag lets a later startTimer build a new Timer, since a cancelled one
        // cannot be reused.
        timer_enable = false;
    }

    public class ConnectionTimer extends TimerTask {
        Boolean stopFlag = false;

        @Override
        public void run() {
            WifiNetwork network = WifiNetwork.getInstance(PicApplication.getContext());
            if (network != null) {
                // In any mode other than 2, ticks pass without touching the counters, so the count
                // pauses rather than resets.
                if (network.checkConnectionMode() == 2) {
                    if (stopFlag == false) {

                        // Timer count up (Max : TIMER_OVER_COUNT)
                        if (TIMER_OVER_COUNT != 0) {
                            // timerCount stops at one past the limit. With a limit of 300 it
                            // climbs to 301 at most, so it cannot grow without bound during a long
                            // session.
                            if (timerCount <= TIMER_OVER_COUNT) {
                                timerCount++;
                            }
                        }

                        // Send Data (Every 30sec)
                        if (sendCount <= TIMER_SEND_COUNT) {
                            // Capped the same way: sendCount never exceeds 31.
                            sendCount++;
                        }

                        // The reset runs after the increments, so a tick that sees the flag ends
                        // with both counters at 0. The following tick brings them back to 1.
                        if (reset_flag) {
                            timerCount = 0;
                            reset_flag = false;
                            timer_over = false;
                            sendCount = 0;
                        }

                        // タイムアウト時間を過ぎた
                        if (TIMER_OVER_COUNT != 0) {
                            // Example with a limit of 300 and no reset: tick 300 makes timerCount
                            // 300, which meets the limit and sets timer_over. Later ticks find
                            // timer_over already true and do nothing more.
                            if (timerCount >= TIMER_OVER_COUNT) {
                                if (timer_over == false) {
                                    timer_over = true;

                                    // Check status
                                    if (network.checkConnectionMode() == 2) {
                                        Logger2.d("Detected to DirectTimer time over!");

                                        if (callbacks != null) {
                                        }
                                    }
                                }
                            }
                        } else {
                            //Timer set to unlimit
                        }


                        // Send Event (Every 30sec)
                        if (stopFlag == false) {
                            // On every 30th counted tick, any pending event_flag is consumed and
                            // sendCount restarts. After a reset, ticks 1 to 30 raise sendCount to
                            // 30, and tick 30 sets it back to 0.
                            if (sendCount >= TIMER_SEND_COUNT) {
                                if (event_flag) {
                                    Log.d(TAG,"Timeout Reset to Send");

                                    event_flag = false;
                                }

                                sendCount = 0;
                            }
                        }
                    }
                }
            }
        }

        /**
         * The flag is never cleared again, so this task stays inert; restarting needs a new
         * ConnectionTimer from startTimer.
         */
        public void setCancel() {
            stopFlag = true;
        }
    }
}
