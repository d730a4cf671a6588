/*
 * Holds a single permission name string, grouped under a nested class for push messaging.
 */
package com.valvotra.app.smartprint;

public final class PermissionConstants {
    /**
     * JPush
     */
    public static final class JPushPermissions {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.valvotra.app.smartprint.permission.JPUSH_MESSAGE";
    }
}
