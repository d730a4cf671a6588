/*
 * Runs the print job poll in the background. On its first start command, it schedules a daemon
 * Timer that, after one second and then every two seconds, posts a call to PrintJobTask. Posting
 * through the Handler moves each call from the timer thread to the thread that created the
 * service, Android's main thread. onDestroy cancels the timer, and onBind returns null, so the
 * service cannot be bound.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.valvotra.app.smartprint.mvp.ui.printer.common.PrintJob;

import com.valvotra.app.common.utils.tool.Logger2;

import java.util.Timer;
import java.util.TimerTask;

public class VeritePrintService extends Service {
    private final String TAG = "ServiceTask";

    private final int initialDelay = 1000;
    private final int period = 2000;//时间
    private Timer timer = null;
    Handler handler = new Handler();
    private PrintJob printJob;

    public VeritePrintService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.d( "onCreate");
        // Stored once, so every timer tick calls the same print job object.
        printJob =PrintJob.getInstance();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.d( "onStartCommand");
        // Only the first start creates a timer; repeated startService calls reuse it, so extra
        // starts add no further polling.
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                        Logger2.d( "--- loop background task ---");
                            // 进行轮询打印任务
                            printJob.PrintJobTask();
                        }
                    });
                }
            }, initialDelay, period);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d( "onDestroy");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.d( "onBind");
        return null;
    }
}
