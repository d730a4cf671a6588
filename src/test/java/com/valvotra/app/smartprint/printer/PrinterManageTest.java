package com.valvotra.app.smartprint.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.stub.printer.PrinterStandIn;
import com.valvotra.stub.printer.PrinterStandIn.Answer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 7: managing the printer stand-in (printer 127.0.7.1, phone 127.0.7.5, on a home network). */
@RunWith(RobolectricTestRunner.class)
public class PrinterManageTest {
    private static final String PHONE = "127.0.7.5";
    private static PrinterStandIn printer;

    @BeforeClass
    public static void printer() throws Exception {
        printer = PrinterUi.startPrinter("127.0.7.1");
    }

    @After
    public void end() {
        PrinterUi.newProcess();
        printer.clearScripts();
        printer.setTcpDefault(Answer.MAC);
    }

    @AfterClass
    public static void stop() {
        PrinterUi.stopPrinter(printer);
    }

    /**
     * The hub (3): name, connected, firmware version and ink; another phone holds the printer, so
     * the conflict dialog asks; taking it over reserves the printer; the activation is reported.
     */
    @Test
    public void hubShowsThePrinterAndTakesOverItsReservation() throws Exception {
        ShadowLog.stream = System.out;
        printer.setFirmwareVersion("2.0.7");
        printer.setInkLevels(80, 55);
        printer.setReservationHolder("Other phone");
        printer.answerTcp(Answer.MAC, Answer.FW_VERSION); // 185 (history), 230 (selection)
        PrintAccessActivity home = PrinterUi.connectedFromHistory(printer, "13800007001", PHONE);

        Activity hub = manage(home);
        assertEquals(printer.getName(), PrinterUi.text(hub, R.id.tv_printer_name));
        assertEquals("2.0.7", PrinterUi.text(hub, R.id.tv_printer_ver_num));
        PrinterUi.await(() -> PrinterUi.text(hub, R.id.tv_printer_ink).contains("55"));
        PrinterUi.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(conflict).getMessage().toString().contains("Other phone"));
        conflict.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PrinterUi.await(() -> Build.MODEL.equals(printer.getReservationHolder()));
        PrinterUi.await(() -> TestBackend.SERVER.activationCount(printer.getSerial()) > 0);
    }

    private static Activity manage(PrintAccessActivity home) {
        home.findViewById(R.id.v_manage).performClick();
        return PrinterUi.open(shadowOf(home).getNextStartedActivity());
    }
}
