package com.valvotra.app.smartprint.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.app.smartprint.mvp.ui.printer.PrinterSQLiteManage;
import com.valvotra.stub.printer.PrinterStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Issue 6: connecting to the printer stand-in (printer 127.0.6.1, phone 127.0.6.5). */
@RunWith(RobolectricTestRunner.class)
public class PrinterConnectTest {
    private static final String PRINTER = "127.0.6.1";
    private static final String PHONE = "127.0.6.5";
    private static PrinterStandIn printer;

    @BeforeClass
    public static void printer() throws Exception {
        printer = PrinterUi.startPrinter(PRINTER);
    }

    @AfterClass
    public static void stop() {
        PrinterUi.stopPrinter(printer);
    }

    /** Start, no mDNS on the network: the most recent printer in the history answers, is selected, and the home header shows it. */
    @Test
    public void reconnectsToTheMostRecentPrinterAtStart() throws Exception {
        ShadowLog.stream = System.out;
        PrinterUi.networkMode();
        Application app = PrinterUi.phone("13800006001", PHONE);
        printer.setAnnouncing(false);
        try {
            PrinterSQLiteManage.getSQLiteManage().insertData("Den Printer", PRINTER, printer.getSerial(), 1,
                    System.currentTimeMillis());
            PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible().get();
            PrinterUi.runHistoryService(app);
            PrinterUi.await(() -> "Den Printer".equals(PrinterUi.text(home, R.id.printer_name)));
            assertEquals(printer.getSerial(), PrinterUi.selected().getSerialNum());
        } finally {
            printer.setAnnouncing(true);
        }
    }

    /** Add printer → direct connection → help (69) → search (2) finds the printer over mDNS → connected → home. */
    @Test
    public void addsAPrinterOverTheDirectConnection() throws Exception {
        ShadowLog.stream = System.out;
        PrinterUi.directMode(PRINTER);
        Application app = PrinterUi.phone("13800006002", PHONE);
        assertTrue("mDNS on loopback", printer.awaitAnnounced(5000));
        PrintAccessActivity home = Robolectric.buildActivity(PrintAccessActivity.class).setup().visible().get();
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
}
