package com.valvotra.app.common.utils.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public final class TimeUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    private TimeUtils() {
    }

    /** Formats epoch milliseconds with the pattern (default "yyyy-MM-dd HH:mm" when null/empty). */
    public static String timestamp2String(long timestamp, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = DEFAULT_PATTERN;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }
}
