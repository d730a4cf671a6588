package com.valvotra.app.smartprint.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.app.deliprinter.common.SettingsManager;
import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.stub.printer.PrinterStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Connecting to the printer stand-in (printer 127.0.6.1, phone 127.0.6.5). */
@RunWith(RobolectricTestRunner.class)
public class PrinterConnectTest {
    private static final String PRINTER = "127.0.6.1";
    private static final String PHONE = "127.0.6.5";
    private static PrinterStandIn printer;

    @BeforeClass
    public static void printer() throws Exception {
        printer = PrinterUi.startPrinter(PRINTER);
    }

    @After
    public void end() {
        PrinterUi.newProcess();
        printer.setAnnouncing(true);
        printer.clearAlerts();
    }

    @AfterClass
    public static void stop() {
        PrinterUi.stopPrinter(printer);
    }

    /** Start, no mDNS on the network: the most recent printer in the history answers, is selected, and the home header shows it. */
    @Test
    public void reconnectsToTheMostRecentPrinterAtStart() throws Exception {
        PrinterUi.networkMode();
        Application app = PrinterUi.phone("13800006001", PHONE);
        printer.setAnnouncing(false);
        for (int i = 0; i < 100 && printer.isAnnounced(); i++) {
            Thread.sleep(20);
        }
        try {
            PrinterSQLiteManage.getSQLiteManage().insertData("Den Printer", PRINTER, printer.getSerial(), 1,
                    System.currentTimeMillis());
            PrintAccessActivity home = PrinterUi.home();
            PrinterUi.runHistoryService(app);
            PrinterUi.await(() -> "Den Printer".equals(PrinterUi.text(home, R.id.printer_name)));
            assertEquals(printer.getSerial(), PrinterUi.selected().getSerialNum());
        } finally {
            printer.setAnnouncing(true);
        }
    }

    /**
     * The printer is off at start: the home search ends with "not found". Switched on, it is added:
     * add → direct connection → help (69) → search (2) finds it over mDNS → connected → home.
     */
    @Test
    public void addsAPrinterOverTheDirectConnection() throws Exception {
        PrinterUi.directMode(PRINTER);
        PrinterUi.phone("13800006002", PHONE);
        printer.setReachable(false);
        PrintAccessActivity home = PrinterUi.home();
        PrinterUi.await(() -> "未找到打印机".equals(PrinterUi.text(home, R.id.printer_name)));
        printer.setReachable(true);
        assertTrue("mDNS on loopback", printer.awaitAnnounced(5000));

        home.findViewById(R.id.printer_cut).performClick();
        Activity add = PrinterUi.open(shadowOf(home).getNextStartedActivity());
        add.findViewById(R.id.v_two_top).performClick();
        Activity help = PrinterUi.open(shadowOf(add).getNextStartedActivity());
        help.findViewById(R.id.bt_printer_direct_help).performClick();
        Activity search = PrinterUi.open(shadowOf(help).getNextStartedActivity());
        PrinterUi.await(() -> "连接成功".equals(PrinterUi.text(search, R.id.tv_search)));
        assertEquals(PrintAccessActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals(printer.getSerial(), PrinterUi.selected().getSerialNum());
        PrinterUi.await(() -> printer.getName().equals(PrinterUi.text(home, R.id.printer_name)));
    }

    /**
     * Last connected directly (setting 21 is the direct address), now on a home network where two
     * printers announce: the home screen opens the choice (5); picking the second one selects it → home.
     */
    @Test
    public void choosesOneOfSeveralPrintersFound() throws Exception {
        PrinterUi.networkMode();
        Application app = PrinterUi.phone("13800006008", PHONE);
        SettingsManager.getInstance(app).setString(21, "127.0.10.1");
        PrinterStandIn hall = PrinterUi.startPrinter("127.0.6.2");
        try {
            hall.setReachable(false); // renamed before it is announced
            Thread.sleep(500); // its accept threads let go of the ports
            hall.setName("Hall Printer");
            hall.setSerial("SN20240002");
            hall.setReachable(true);
            assertTrue("mDNS on loopback", printer.awaitAnnounced(5000) && hall.awaitAnnounced(5000));
            PrintAccessActivity home = PrinterUi.home();
            Activity choice = PrinterUi.open(PrinterUi.awaitStarted(5));
            RecyclerView rows = choice.findViewById(R.id.rlv_select_printer);
            PrinterUi.await(() -> rows.getAdapter().getItemCount() == 2);
            PrinterUi.idle(100);
            for (int i = 0; i < 2; i++) {
                View row = rows.findViewHolderForAdapterPosition(i).itemView;
                if ("Hall Printer".equals(((TextView) row.findViewById(R.id.tv_printer_select_name)).getText().toString())) {
                    row.performClick();
                }
            }
            PrinterUi.await(() -> {
                PrinterUi.idle(100); // the choice returns home 800 ms after the selection
                return shadowOf(choice).peekNextStartedActivity() != null;
            });
            assertEquals(PrintAccessActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
            assertEquals("SN20240002", PrinterUi.selected().getSerialNum());
        } finally {
            hall.stop();
        }
    }

    /** The printer list (17) from the home header: an offline remembered printer is swiped away and leaves the history. */
    @Test
    public void deletesARememberedPrinterBySwiping() throws Exception {
        PrintAccessActivity home = PrinterUi.connectedFromHistory(printer, "13800006009", PHONE);
        PrinterSQLiteManage history = PrinterSQLiteManage.getSQLiteManage();
        history.insertData("Old Printer", "127.0.6.9", "SN-OLD", 1, 1000L);
        home.findViewById(R.id.printer_cut).performClick();
        Activity list = PrinterUi.open(PrinterUi.awaitStarted(17));
        RecyclerView rows = list.findViewById(R.id.rlv_select_printer);
        assertEquals(2, rows.getAdapter().getItemCount());
        View old = rows.findViewHolderForAdapterPosition(1).itemView; // connected printers first
        assertEquals("Old Printer", ((TextView) old.findViewById(R.id.tv_printer_select_name)).getText().toString());
        float y = old.getTop() + old.getHeight() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, old.getRight() - 10, y);
        touch(rows, MotionEvent.ACTION_MOVE, old.getRight() - 40, y);
        touch(rows, MotionEvent.ACTION_MOVE, old.getLeft() + 10, y);
        touch(rows, MotionEvent.ACTION_UP, old.getLeft() + 10, y);
        touch(rows, MotionEvent.ACTION_DOWN, old.getRight() - 10, y); // the 删除 button under the row
        touch(rows, MotionEvent.ACTION_UP, old.getRight() - 10, y);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(history.hasData("SN-OLD"));
        assertTrue(history.hasData(printer.getSerial()));
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Connected directly: 配网 → the SSIDs the printer sees (8) → one of them, its password (9) → the printer keeps them. */
    @Test
    public void putsThePrinterOnAWifiNetwork() throws Exception {
        Activity list = ssidList("13800006003");
        RecyclerView ssids = list.findViewById(R.id.rlv_select_wifi);
        View home_ap = ssids.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("HomeAP", ((TextView) home_ap.findViewById(R.id.tv_wifi_name)).getText().toString());
        home_ap.performClick();

        Activity connect = PrinterUi.open(shadowOf(list).getNextStartedActivity());
        ((EditText) connect.findViewById(R.id.et_wifi_connect_ps)).setText("secret123");
        connect.findViewById(R.id.bt_sure_connect).performClick();
        assertTrue(printer.awaitCredentials(1, 10_000));
        PrinterStandIn.Credentials joined = printer.getJoinedNetwork();
        assertEquals("HomeAP", joined.ssid);
        assertEquals("secret123", joined.password);
        assertEquals(4, joined.security);
        PrinterUi.idle(5_000);
        assertTrue(PrinterUi.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WiFi信息已发送") != null);
    }

    /** Direct mode: the home screen's search finds the printer over mDNS and connects. */
    private PrintAccessActivity connectedDirectly(String mobile) throws Exception {
        PrinterUi.directMode(PRINTER);
        PrinterUi.phone(mobile, PHONE);
        assertTrue("mDNS on loopback", printer.awaitAnnounced(5000));
        PrintAccessActivity home = PrinterUi.home();
        PrinterUi.await(() -> printer.getName().equals(PrinterUi.text(home, R.id.printer_name)));
        assertTrue(printer.awaitIdle(500, 10_000));
        return home;
    }

    /** WPS push button: the SSID list's WPS row (70) → start → the printer starts WPS → the wait screen (72) → home after 30 s. */
    @Test
    public void startsWpsPushButton() throws Exception {
        Activity list = ssidList("13800006004");
        list.findViewById(R.id.tv_wifi_wps).performClick();
        Activity wps = PrinterUi.open(shadowOf(list).getNextStartedActivity());
        wps.findViewById(R.id.bt_search).performClick();
        Activity wait = PrinterUi.open(shadowOf(wps).getNextStartedActivity());
        PrinterUi.await(() -> printer.getWpsStartCount() == 1);
        PrinterUi.idle(30_000);
        assertEquals(PrintAccessActivity.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());
    }

    /** WPS PIN: the SSID list's PIN row (71) shows the PIN the printer reports; start → the printer starts WPS → 72. */
    @Test
    public void startsWpsWithThePrintersPin() throws Exception {
        Activity list = ssidList("13800006005");
        list.findViewById(R.id.tv_wifi_wps_pin).performClick();
        Activity pin = PrinterUi.open(shadowOf(list).getNextStartedActivity());
        PrinterUi.await(() -> printer.getWpsPin().equals(PrinterUi.text(pin, R.id.tv_wps_pin)));
        pin.findViewById(R.id.bt_search).performClick();
        PrinterUi.await(() -> printer.getWpsStartCount() == 1);
        assertEquals(72, shadowOf(pin).getNextStartedActivity().getIntExtra("key_fragment", 0));
    }

    /** A colour-ink alert pushed by the printer (an ink-supply record) opens the error dialog on the home screen. */
    @Test
    public void showsThePrintersAlert() throws Exception {
        PrintAccessActivity home = connectedDirectly("13800006006");
        printer.setAlerts(1, new PrinterStandIn.Alert(8, 80, 14, "colour ink"));
        assertTrue(printer.pushAlerts());
        PrinterUi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.errorTitle);
        assertEquals(home.getString(R.string.printer_alert_clInk_error_title), title.getText().toString());
    }

    /** Connected, the printer is switched off: after three failed pings the home shows it lost and says the connection broke. */
    @Test
    public void showsThePrinterLostWhenPingsFail() throws Exception {
        PrintAccessActivity home = PrinterUi.connectedFromHistory(printer, "13800006007", PHONE);
        Thread.sleep(6_000); // the ping watch (every 5 s) has reached the printer once
        printer.setReachable(false);
        try {
            PrinterUi.await(40_000, () -> "点击搜索".equals(PrinterUi.text(home, R.id.printer_no_des)));
            assertEquals(printer.getName(), PrinterUi.text(home, R.id.printer_name));
            PrinterUi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.errorTitle);
            assertEquals(home.getString(R.string.communicationError), title.getText().toString());
        } finally {
            printer.setReachable(true);
        }
    }

    /** Connected directly, 配网 opens the printer's SSID list (8), which shows the networks it sees, strongest first. */
    private Activity ssidList(String mobile) throws Exception {
        PrintAccessActivity home = connectedDirectly(mobile);
        home.findViewById(R.id.printer_cut).performClick();
        Activity list = PrinterUi.open(shadowOf(home).getNextStartedActivity());
        RecyclerView ssids = list.findViewById(R.id.rlv_select_wifi);
        PrinterUi.await(() -> ssids.getAdapter() != null && ssids.getAdapter().getItemCount() == 4);
        PrinterUi.idle(100);
        String[] strongestFirst = {"HomeAP", "OfficeAP", "GuestAP"};
        for (int i = 0; i < strongestFirst.length; i++) {
            View row = ssids.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(strongestFirst[i], ((TextView) row.findViewById(R.id.tv_wifi_name)).getText().toString());
        }
        return list;
    }
}
