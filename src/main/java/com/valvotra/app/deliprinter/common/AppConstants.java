/*
 * Collects the shared constants: result codes, port numbers, scale factors, feature flags, intent
 * extra keys and settings defaults. DEFAULT_IP and DEFAULT_SUBNET are computed once, when the
 * class initializes, from the smartprint.printer.ip system property read through directPrinterIp.
 * They keep that value even if the property changes later.
 */
package com.valvotra.app.deliprinter.common;

public class AppConstants {
    public static final int ERROR_NONE = 0;
    public static final String STORE_HOST = "play.google.com";
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_TIMEOUT = 3;
    public static final int RESULT_BUSY = 4;
    public static final int RESULT_OFFLINE = 5;

    public static final int PORT_PRIMARY    = 3480;
    public static final int PORT_SECONDARY  = 3582;
    public static final int PORT_TERTIARY   = 3631;

    public final static int MAX_RETRY_COUNT = 100;
    public final static float SCALE_LOW = 0.166f;
    /**
     * The 20f forces float division, so 17/20f is 0.85, while 17/20 in integers would be 0.
     */
    public final static float SCALE_HIGH = 17/20f;

    // runtime flags
    public final static boolean ENABLE_PREVIEW = false;
    public final static boolean ENABLE_LOGGING = true;
    public final static boolean ENABLE_DEBUG_DUMP = false;
    public final static boolean ENABLE_CACHE = true;
    public final static boolean ENABLE_ANALYTICS = true;
    public final static String BOOT_ACTION = "booted";
    public final static int MODE_OFF = 0;
    public final static int MODE_ON  = 1;


    /** Intent Extra    */
    public final static String EXTRA_TEST_IP = "test_ipaddress";
    public final static String EXTRA_TEST_PORT = "test_port";
    public final static String EXTRA_URI = "extra_uri";
    public final static String EXTRA_FOLDER = "extra_folder";
    public final static String EXTRA_JOBBACK = "extra_jobback";
    public final static String EXTRA_SAVED_SSID_NUM = "saved_ssid_num";

    /** Setting  */
    public final static String SSID_PREFIX = "ssid_b_";
    /**
     * Fixed at class initialization; call directPrinterIp to see the property's current value.
     */
    public final static String DEFAULT_IP = directPrinterIp();
    public final static int DEFAULT_PORT = 9100;
    public final static String NO_VALUE = null;

    public final static float SCALE_FACTOR = 2.36f;

    /**
     * If the property holds no '.', lastIndexOf gives -1 and substring(0, -1) throws during static
     * initialization, so the class fails to load.
     */
    public final static String DEFAULT_SUBNET = directNetPrefix();
    public final static int DEFAULT_PORT_ALT = 9500;

    /** Setting: the printer's own address in direct mode (the printer's access point). */
    public final static String PRINTER_IP_PROPERTY = "smartprint.printer.ip";

    /** The one place the printer address setting is read; unset, it is this machine. */
    public static String directPrinterIp() {
        // Reads the property on every call and falls back to the loopback address when it is
        // unset.
        return System.getProperty(PRINTER_IP_PROPERTY, "127.0.0.1");
    }

    /** The direct-mode network: the printer's direct address without its last number. */
    public static String directNetPrefix() {
        String ip = directPrinterIp();
        return ip.substring(0, ip.lastIndexOf('.'));
    }
}
