package com.valvotra.app.common.constants;

/**
 * Values shared by the app and the common package.
 */
public final class CommonConstants {
    private CommonConstants() {
    }

    /** Backend base URL (ends in "/"); a setting that points at this machine unless overridden. */
    public static final String APP_BASE_URL = System.getProperty("smartprint.baseUrl", "http://127.0.0.1:18080/");
}
