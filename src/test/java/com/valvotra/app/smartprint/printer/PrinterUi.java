package com.valvotra.app.smartprint.printer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.app.deliprinter.common.AppConstants;
import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.deliprinter.network.NsdJmdns;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterHistoryService;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.app.smartprint.mvp.ui.printer.VeritePrintService;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DeviceLockToPrinter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DirectConnectionTimer;
import com.valvotra.app.smartprint.mvp.ui.printer.common.NpaCommand;
import com.valvotra.app.smartprint.mvp.ui.printer.common.SearchPrinter;
import com.valvotra.app.smartprint.mvp.ui.printer.common.WifiPingToPrinter;
import com.valvotra.app.smartprint.mvp.ui.printer.ui.ErrorAlertManager;
import com.valvotra.stub.printer.PrinterStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/** Steps the printer tests share: the phone's Wi-Fi address, waiting on the printer, finding views. */
final class PrinterUi {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private PrinterUi() {
    }

    /** A logged-in user with storage granted whose phone is on Wi-Fi with the given address. */
    static Application phone(String mobile, String ownIp) throws Exception {
        if (System.getenv("PRINTER_TEST_LOG") != null) {
            ShadowLog.stream = System.out; // the app's log in the test report
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
        TestBackend.loggedIn(app, mobile);
        InetAddress own = InetAddress.getByName(ownIp);
        onWifi(app, own);
        // Each context has its own WifiManager here; the app reads some through its activities.
        app.registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                onWifi(activity, own);
            }
        });
        return app;
    }

    private static void onWifi(Context context, InetAddress own) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(own);
        shadowOf(info).setSSID("HomeAP");
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Lifecycle callbacks that do nothing unless overridden. */
    private static class EmptyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }

    /** Starts the stand-in on its loopback address with the NPA, print and firmware ports the app dials. */
    static PrinterStandIn startPrinter(String host) throws Exception {
        TestBackend.SERVER.baseUrl();
        return PrinterStandIn.start(host, 9300, 9500, 9100);
    }

    /** Stops the stand-in and the app's printer threads, and restores the direct-address setting. */
    static void stopPrinter(PrinterStandIn printer) {
        newProcess();
        printer.stop();
        System.clearProperty(AppConstants.PRINTER_IP_PROPERTY);
    }

    /**
     * As after the app's process ends: the screens the test opened are destroyed, the printer
     * singletons (threads, sockets, timers) are ended through their own clear(), the settings and
     * the printer history are dropped and the home screen's printer statics are back at their start.
     */
    static void newProcess() {
        try {
            endProcess();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void endProcess() throws InterruptedException {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        OPENED.clear();
        try {
            Thread search = SearchPrinter.instance == null ? null : (Thread) field(SearchPrinter.class, "mThread").get(SearchPrinter.instance);
            for (Class<?> type : new Class<?>[] {NpaCommand.class, SearchPrinter.class, WifiPingToPrinter.class,
                    DeviceLockToPrinter.class, DirectConnectionTimer.class}) {
                for (Field f : type.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                        f.setAccessible(true);
                        Object single = f.get(null);
                        if (single != null) {
                            try {
                                type.getMethod("clear").invoke(single);
                            } catch (InvocationTargetException e) {
                                f.set(null, null); // half set up: dropped all the same
                            }
                        }
                    }
                }
            }
            if (search != null) {
                search.join(10_000);
            }
            NsdJmdns.getInstance(RuntimeEnvironment.getApplication()).stopSearch();
            field(ErrorAlertManager.class, "instance").set(null, null);
            field(PrintAccessActivity.class, "printerList").set(null, null);
            field(PrintAccessActivity.class, "connectMode").set(null, 0);
            PrintAccessActivity.selectedPrinterIndex = -1;
            DataComponent.setBeforePrinterSerial("");
            SettingsManager.clear();
            PrinterSQLiteManage.getSQLiteManage().dropData();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The phone is on a home network: the printer's direct address is elsewhere. */
    static void networkMode() {
        System.setProperty(AppConstants.PRINTER_IP_PROPERTY, "127.0.10.1");
    }

    /** The phone is on the printer's own access point, whose address is the printer's. */
    static void directMode(String printerIp) {
        System.setProperty(AppConstants.PRINTER_IP_PROPERTY, printerIp);
    }

    /** The home screen, as the app shows it after the splash. */
    static PrintAccessActivity home() {
        ActivityController<PrintAccessActivity> c = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible();
        OPENED.add(c);
        return c.get();
    }

    /**
     * On a home network without mDNS: the printer is the most recent one in the history; the home
     * screen reconnects to it at start. Returns when the home header shows it and the printer is idle.
     */
    static PrintAccessActivity connectedFromHistory(PrinterStandIn printer, String mobile, String phoneIp) throws Exception {
        networkMode();
        Application app = phone(mobile, phoneIp);
        printer.setAnnouncing(false);
        for (int i = 0; i < 100 && printer.isAnnounced(); i++) {
            Thread.sleep(20);
        }
        PrinterSQLiteManage.getSQLiteManage().insertData(printer.getName(), printer.getHost(), printer.getSerial(), 1,
                System.currentTimeMillis());
        PrintAccessActivity home = home();
        runHistoryService(app);
        await(() -> printer.getName().equals(text(home, R.id.printer_name)));
        quiet(printer);
        return home;
    }

    /**
     * Connected from the history (connectedFromHistory) and ready to print: memory reported for the
     * job's image strips, and the print-job pump the home starts running.
     */
    static Application readyToPrint(PrinterStandIn printer, String mobile, String phoneIp) throws Exception {
        Application app = (Application) connectedFromHistory(printer, mobile, phoneIp).getApplicationContext();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Robolectric.buildService(VeritePrintService.class).create().startCommand(0, 1);
        return app;
    }

    /** Waits until the app has sent all it queued (the printer heard nothing for half a second). */
    static void quiet(PrinterStandIn printer) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!printer.awaitIdle(500, 200)) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("printer busy");
            }
        }
    }

    /** Runs the history service the home screen started, as the system would. */
    static void runHistoryService(Application app) {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(PrinterHistoryService.class.getName())) {
                Robolectric.buildIntentService(PrinterHistoryService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** The printer the app has selected. */
    static PrintAccessActivity.PrinterInfo selected() {
        return PrintAccessActivity.getPrinterAt(PrintAccessActivity.getSelectedPrinterIndex());
    }

    /** Lets the main looper run (posted delays included) for the given time. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (the printer answers on other threads). */
    static void await(BooleanSupplier condition) {
        await(30_000, condition);
    }

    /** As await, with its own time limit. */
    static void await(long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the app to start ContentActivity with the given fragment key (other starts are passed over). */
    static Intent awaitStarted(int fragmentKey) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getIntExtra("key_fragment", -1) == fragmentKey) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the activity an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().visible();
            OPENED.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a TextView found by id under the activity. */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first TextView under root whose text starts with the given text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
