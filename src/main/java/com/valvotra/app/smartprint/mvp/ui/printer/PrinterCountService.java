/*
 * Background service that takes a printer serial from its start intent and reports it through a
 * PrintCountUploader. Callers go through upload, which starts the service, and the IntentService
 * then runs onHandleIntent off the main thread.
 */
package com.valvotra.app.smartprint.mvp.ui.printer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;


import java.util.HashMap;
import java.util.Map;

import com.valvotra.app.common.utils.tool.Logger;

public class PrinterCountService extends IntentService {
    public final String TAG = "PrinterCountService";

    public PrintCountUploader countUploader;

    public PrinterCountService() {
        super("PrinterCountService");
    }


    /**
     * Needs an instance only to be called. The serial travels in the intent extra that
     * onHandleIntent reads back under the same key.
     */
    public void upload(Context context, String str) {
        Intent intent = new Intent(context, PrinterCountService.class);
        intent.putExtra("key_upload_content_service", str);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("服务销毁了onDestroy");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // A fresh uploader is built for every intent, with this service passed as its context.
        countUploader = new PrintCountUploader(this);
        String str = intent.getStringExtra("key_upload_content_service");
        Logger.d(TAG + ",serial:" + str);
        if (countUploader != null) {
            Map<String, Object> map = new HashMap<>();
            // The serial goes under the printSn key, and a missing extra puts null there.
            map.put("printSn", str);
            countUploader.uploadPrintCount(map);
        }
    }
}
