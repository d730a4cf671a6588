package com.valvotra.app.smartprint.utils;

/**
 * Process-wide flags.
 */
public class Constants {
    /**
     * Set when an app update download is started.
     */
    public static boolean isDownloading = false;
}
