/*
 * Sends analytics events through MobclickAgent with the application context, either as a bare
 * event id or with string key-value attributes.
 */
package com.valvotra.app.smartprint.utils;

import com.valvotra.app.smartprint.PicApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengCountUtils {
    public static void simpleUCount(String eventId) {
        MobclickAgent.onEvent(PicApplication.getContext(), eventId);
    }

    public static void complexUCount(String eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(PicApplication.getContext(), eventId, map);
    }
}
