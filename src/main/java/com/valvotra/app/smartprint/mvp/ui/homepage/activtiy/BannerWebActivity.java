package com.valvotra.app.smartprint.mvp.ui.homepage.activtiy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvotra.app.smartprint.mvp.base.BaseWebActivity;

/**
 * Shows the web page given as "key_webview_url": home banners, the service agreement, and the
 * safety and help pages of the settings.
 */
public class BannerWebActivity extends BaseWebActivity {
    public static final String KEY_WEBVIEW_URL = "key_webview_url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraUrl = getIntent().getStringExtra(KEY_WEBVIEW_URL);
        if (!TextUtils.isEmpty(extraUrl)) {
            load(extraUrl);
        }
    }
}
