package com.valvotra.app.smartprint.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.app.smartprint.R;
import com.valvotra.app.smartprint.TestBackend;
import com.valvotra.app.smartprint.community.AndroidHeaderNames;
import com.valvotra.app.smartprint.mvp.ui.printer.common.DataComponent;
import com.valvotra.app.smartprint.mvp.ui.homepage.activtiy.PrintAccessActivity;
import com.valvotra.stub.printer.PrinterStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Managing the printer stand-in (printer 127.0.7.1, phone 127.0.7.5, on a home network). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHeaderNames.class, instrumentedPackages = "com.arialyy.aria.http.download") // firmware download
public class PrinterManageTest {
    /**
     * Given to the phone's Wi-Fi info in every test; the printer's host is passed straight to
     * startPrinter.
     */
    private static final String PHONE = "127.0.7.5";
    /**
     * Started once in printer() and stopped once in stop(); each test sees what earlier tests left
     * unless end() resets it.
     */
    private static PrinterStandIn printer;

    @BeforeClass
    public static void printer() throws Exception {
        printer = PrinterUi.startPrinter("127.0.7.1");
    }

    @After
    public void end() {
        PrinterUi.newProcess();
        // Drops the firmware record a firmware test set on the backend, so the offer lasts for one
        // test only.
        TestBackend.SERVER.clearFirmware("DELI_X10");
        // Back to the name the rename tests change; refusesANameStartingWithADigit asserts this
        // exact name afterwards.
        printer.setName("Photo Printer");
        printer.setReservationHolder("");
        printer.setInkLevels(80, 70);
        // Undoes the -1 (no finishing event) that the alert-during-alignment test sets.
        printer.setEventDelayMs(800);
        printer.clearAlerts();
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
        printer.setFirmwareVersion("2.0.7");
        printer.setInkLevels(80, 55);
        // Set before connecting, so the hub finds the printer held by another phone and raises the
        // conflict dialog.
        printer.setReservationHolder("Other phone");
        PrintAccessActivity home = PrinterUi.connectedFromHistory(printer, "13800007001", PHONE);

        Activity hub = manage(home);
        assertEquals(printer.getName(), PrinterUi.text(hub, R.id.tv_printer_name));
        assertEquals("2.0.7", PrinterUi.text(hub, R.id.tv_printer_ver_num));
        // The ink text arrives from the printer after the hub opens and holds more than the
        // number, hence await and contains.
        PrinterUi.await(() -> PrinterUi.text(hub, R.id.tv_printer_ink).contains("55"));
        PrinterUi.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(conflict).getMessage().toString().contains("Other phone"));
        conflict.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PrinterUi.await(() -> Build.MODEL.equals(printer.getReservationHolder()));
        PrinterUi.await(() -> TestBackend.SERVER.activationCount(printer.getSerial()) > 0);
    }

    /** Firmware: the hub's version → the backend offers a newer one → update → download → MD5 ok → the printer gets the file → done. */
    @Test
    public void updatesTheFirmware() throws Exception {
        // 20,000 bytes of 'F' + i % 7, for example i = 9 gives 9 % 7 = 2, so 'H'; the exact array
        // is compared once it reaches the printer.
        byte[] fls = firmware();
        // The MD5 argument is null here and a fixed hex string in the refusal test; only this
        // setup is expected to reach the printer.
        TestBackend.SERVER.setFirmware("DELI_X10", "2.1.0", fls, null, "fixes");
        DialogFragment offer = firmwareOffer("13800007002");
        int uploads = printer.getFirmwareUploads().size();
        offer.getView().findViewById(R.id.bt_ok).performClick();
        PrinterUi.await(() -> printer.getFirmwareUploads().size() == uploads + 1);
        assertArrayEquals(fls, printer.getFirmwareUploads().get(uploads).getData());
        // The same bt_ok button is looked up again because its text turns to 完成 once the transfer
        // ends.
        Button done = offer.getView().findViewById(R.id.bt_ok);
        PrinterUi.await(() -> "完成".contentEquals(done.getText()));
    }

    /** A downloaded file whose MD5 differs from the announced one is refused: nothing reaches the printer. */
    @Test
    public void refusesFirmwareWithAWrongMd5() throws Exception {
        TestBackend.SERVER.setFirmware("DELI_X10", "2.1.0", firmware(), "0123456789abcdef0123456789abcdef", "fixes");
        DialogFragment offer = firmwareOffer("13800007003");
        int uploads = printer.getFirmwareUploads().size();
        offer.getView().findViewById(R.id.bt_ok).performClick();
        // The toast proves the check ran; the second of idling then gives a late upload time to
        // show before the count is compared.
        PrinterUi.await(() -> "文件效验失败".equals(ShadowToast.getTextOfLatestToast()));
        PrinterUi.idle(1000);
        assertEquals(uploads, printer.getFirmwareUploads().size());
    }

    /** Printer info (4): serial, model, MAC, IP, name; rename (6) → the printer takes the new name → the info screen shows it. */
    @Test
    public void showsPrinterInfoAndRenamesThePrinter() throws Exception {
        Activity info = info("13800007004");
        // MAC and model come from the printer after the screen opens, so they are awaited; serial,
        // IP and name are then asserted directly.
        PrinterUi.await(() -> printer.getMacAddress().equals(PrinterUi.text(info, R.id.tv_printer_info_mac_name))
                && printer.getModel().equals(PrinterUi.text(info, R.id.tv_printer_info_model_name)));
        assertEquals(printer.getSerial(), PrinterUi.text(info, R.id.tv_printer_info_sn_name));
        assertEquals(printer.getHost(), PrinterUi.text(info, R.id.tv_printer_info_ip_name));
        assertEquals(printer.getName(), PrinterUi.text(info, R.id.tv_printer_info_name_edit));

        info.findViewById(R.id.tv_printer_info_name_edit).performClick();
        // Started for a result; Robolectric does not carry results between separately built
        // activities, so receiveResult hands it back by hand below.
        ShadowActivity.IntentForResult rename = shadowOf(info).getNextStartedActivityForResult();
        Activity name = PrinterUi.open(rename.intent);
        EditText edit = name.findViewById(R.id.et_printer_name);
        edit.setText("Studio 2");
        shadowOf(name).clickMenuItem(R.id.menu_save);
        // Waiting for both the printer's new name and finishing means the name screen's result
        // code and intent are set before they are read.
        PrinterUi.await(() -> "Studio 2".equals(printer.getName()) && name.isFinishing());
        shadowOf(info).receiveResult(rename.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        PrinterUi.await(() -> "Studio 2".equals(PrinterUi.text(info, R.id.tv_printer_info_name_edit)));
    }

    /** Rename refuses a name that starts with a digit: the field says why and the printer keeps its name. */
    @Test
    public void refusesANameStartingWithADigit() throws Exception {
        Activity info = info("13800007005");
        info.findViewById(R.id.tv_printer_info_name_edit).performClick();
        Activity name = PrinterUi.open(shadowOf(info).getNextStartedActivityForResult().intent);
        EditText edit = name.findViewById(R.id.et_printer_name);
        edit.setText("2nd floor");
        // Cleared just before saving, so the check below sees only requests this save could have
        // caused.
        printer.clearRequests();
        shadowOf(name).clickMenuItem(R.id.menu_save);
        // The error is set during the menu click itself, with no wait.
        assertEquals("不能使用数字开头的字符", String.valueOf(edit.getError()));
        PrinterUi.idle(500);
        assertTrue(printer.getRequests().stream().noneMatch(r -> "SETFRIENDLYNAME".equals(r.getVerb())));
        assertEquals("Photo Printer", printer.getName());
    }

    /** Ink level (16): the colour level the printer reports. */
    @Test
    public void showsTheInkLevel() throws Exception {
        // The second value is the colour level shown on the screen; 35 must reach both the
        // progress bar and the text.
        printer.setInkLevels(90, 35);
        Activity hub = manage(PrinterUi.connectedFromHistory(printer, "13800007006", PHONE));
        hub.findViewById(R.id.tv_printer_ink_info).performClick();
        Activity ink = PrinterUi.open(shadowOf(hub).getNextStartedActivity());
        ProgressBar level = ink.findViewById(R.id.pb_progress_ink);
        PrinterUi.await(() -> level.getProgress() == 35 && PrinterUi.text(ink, R.id.tv_printer_ink).contains("35"));
    }

    /** Network info (7): the phone's network, the printer's IP, security type and MAC; tapping the network opens the Wi-Fi setup (8). */
    @Test
    public void showsTheNetworkInfo() throws Exception {
        Activity hub = manage(PrinterUi.connectedFromHistory(printer, "13800007007", PHONE));
        hub.findViewById(R.id.tv_printer_wifi_info).performClick();
        Activity net = PrinterUi.open(shadowOf(hub).getNextStartedActivity());
        PrinterUi.await(() -> printer.getHost().equals(PrinterUi.text(net, R.id.tv_printer_wifi_info_ip_name)));
        // "HomeAP" is the SSID PrinterUi.phone gives the phone's Wi-Fi info.
        assertEquals("WPA2-PSK", PrinterUi.text(net, R.id.tv_printer_wifi_info_encrypt_name));
        assertEquals(printer.getMacAddress(), PrinterUi.text(net, R.id.tv_printer_wifi_info_mac_name));
        assertEquals("HomeAP", PrinterUi.text(net, R.id.tv_printer_wifi_info_name_edit));
        net.findViewById(R.id.tv_printer_wifi_info_name_edit).performClick();
        // Key 8 is the Wi-Fi setup screen that the SSID-list tests in PrinterConnectTest open.
        assertEquals(8, shadowOf(net).getNextStartedActivity().getIntExtra("key_fragment", 0));
    }

    /** Clean the print head (20, from the info screen): the printer cleans, the screen says so. */
    @Test
    public void cleansThePrintHead() throws Exception {
        Activity info = info("13800007008");
        info.findViewById(R.id.tv_printer_info_clean_head).performClick();
        Activity clean = PrinterUi.open(shadowOf(info).getNextStartedActivity());
        clean.findViewById(R.id.bt_printer_clean_head).performClick();
        PrinterUi.await(() -> "清洁成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cleaning count is not reset in end(), so this exact 1 holds while no other test here
        // cleans the head.
        assertEquals(1, printer.getCleaningCount());
    }

    /** Manual alignment (19): print the page, raise the value to 2, save: the printer keeps 2 (in its unit of 8). */
    @Test
    public void alignsThePrintHead() throws Exception {
        Activity align = alignment("13800007009");
        int pages = printer.getAlignmentPagesPrinted();
        align.findViewById(R.id.bt_printer_manual).performClick();
        // The button reads 保存 once the alignment page has printed, which marks the step from
        // printing to saving.
        PrinterUi.await(() -> "保存".equals(PrinterUi.text(align, R.id.bt_printer_manual)));
        assertEquals(pages + 1, printer.getAlignmentPagesPrinted());
        align.findViewById(R.id.bt_printer_manual_max).performClick();
        align.findViewById(R.id.bt_printer_manual_max).performClick();
        // Each tap on the max button raises the value by one: two taps from 0 give 2.
        assertEquals("2", PrinterUi.text(align, R.id.tv_printer_manual_num));
        align.findViewById(R.id.bt_printer_manual).performClick();
        PrinterUi.await(() -> "校准成功".equals(ShadowToast.getTextOfLatestToast()));
        // The printer stores the value in units of 8: 2 × 8 = 16.
        assertEquals(16, printer.getAlignmentValue());
    }

    /** An alert while the alignment page prints: the error dialog's button cancels the page and ends the maintenance print. */
    @Test
    public void anAlertDuringTheAlignmentPageCancelsIt() throws Exception {
        Activity align = alignment("13800007010");
        int pages = printer.getAlignmentPagesPrinted();
        printer.setEventDelayMs(-1); // the page does not finish
        align.findViewById(R.id.bt_printer_manual).performClick();
        // Both the page being counted and the maintenance-print flag are awaited, so the alert
        // arrives while the page is still printing.
        PrinterUi.await(() -> printer.getAlignmentPagesPrinted() == pages + 1 && DataComponent.is_mentenance_print());
        printer.setAlerts(1, new PrinterStandIn.Alert(8, 80, 14, "colour ink"));
        assertTrue(printer.pushAlerts());
        PrinterUi.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.errorOkBtn) != null);
        printer.setEventDelayMs(800);
        ShadowDialog.getLatestDialog().findViewById(R.id.errorOkBtn).performClick();
        assertNotNull(printer.awaitRequest(r -> PrinterStandIn.PATH_ALIGNMENT.equals(r.getPath()) && "CANCEL".equals(r.getVerb()), 10_000));
        PrinterUi.await(() -> !DataComponent.is_mentenance_print());
    }

    /** Connected, the manual alignment screen (19), from the printer info screen. */
    private Activity alignment(String mobile) throws Exception {
        // Each helper opens one screen further: history connection, hub, info, then alignment.
        Activity info = info(mobile);
        info.findViewById(R.id.tv_printer_info_calibration).performClick();
        return PrinterUi.open(shadowOf(info).getNextStartedActivity());
    }

    /** Connected, the hub's printer info screen (4). */
    private Activity info(String mobile) throws Exception {
        Activity hub = manage(PrinterUi.connectedFromHistory(printer, mobile, PHONE));
        hub.findViewById(R.id.tv_printer_info).performClick();
        return PrinterUi.open(shadowOf(hub).getNextStartedActivity());
    }

    /**
     * Content is plain filler; only its size and exact bytes matter to the comparisons.
     */
    private static byte[] firmware() {
        byte[] fls = new byte[20_000];
        for (int i = 0; i < fls.length; i++) {
            fls[i] = (byte) ('F' + i % 7);
        }
        return fls;
    }

    /** Connected, the hub's firmware version tapped: the update offer the backend's record gives. */
    private DialogFragment firmwareOffer(String mobile) throws Exception {
        // Set before connecting, so the hub reads 2.0.7, older than the 2.1.0 the backend offers.
        printer.setFirmwareVersion("2.0.7");
        Activity hub = manage(PrinterUi.connectedFromHistory(printer, mobile, PHONE));
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000); // room for the download
        hub.findViewById(R.id.tv_printer_ver_num).performClick();
        // The offer is a support DialogFragment, found by its tag once the backend's answer has
        // shown it.
        FragmentManager fm = ((FragmentActivity) hub).getSupportFragmentManager();
        PrinterUi.await(() -> fm.findFragmentByTag("TAG_UPDATE_INDICATE_DIALOG") != null);
        return (DialogFragment) fm.findFragmentByTag("TAG_UPDATE_INDICATE_DIALOG");
    }

    /**
     * Taps the home's manage view and opens whatever activity that started, which is the hub (3).
     */
    private static Activity manage(PrintAccessActivity home) {
        home.findViewById(R.id.v_manage).performClick();
        return PrinterUi.open(shadowOf(home).getNextStartedActivity());
    }
}
