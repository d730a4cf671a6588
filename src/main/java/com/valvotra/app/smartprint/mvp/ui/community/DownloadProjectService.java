/*
 * Queues a file download to run on the IntentService worker thread. startDownload packs the URL, a
 * project flag, a target name and a print flag into an intent, and onHandleIntent turns those
 * extras into a save path. It then hands the transfer to the Aria download library. The print flag
 * is not used here; it is only stored on the Aria task as its extended field.
 */
package com.valvotra.app.smartprint.mvp.ui.community;

import com.valvotra.app.common.utils.tool.Logger2;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.arialyy.aria.core.Aria;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DownloadProjectService extends IntentService {

    private final String TAG = "EditAddImageService";

    // Last millisecond used for a timestamped file name; keeps names distinct within a process.
    private static long lastStampMillis;


    public interface ImageLoadCallback {
        void onImagesLoaded(HashMap<Uri, Bitmap> images);
    }

    public DownloadProjectService() {
        super("EditAddImageService");
    }

    /**
     * The intent is built from the context argument, not from this instance. Its extra keys must
     * match the ones read back in onHandleIntent.
     */
    public void startDownload(Context context, String url, boolean isProject, String finalName, boolean isPrint) {
        Intent intent = new Intent(context, DownloadProjectService.class);
        intent.putExtra("downloadUrl", url);
        intent.putExtra("isProject", isProject);
        intent.putExtra("finalName", finalName);
        intent.putExtra("isPrint", isPrint);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final String downloadUrl = intent.getStringExtra("downloadUrl");
        String finalName = intent.getStringExtra("finalName");
        boolean isProject = intent.getBooleanExtra("isProject", false);
        boolean isPrint = intent.getBooleanExtra("isPrint", false);

        Logger2.d("~~~~downurl:" + downloadUrl + ",isProject:" + isProject);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH);

        // Clamping to lastStampMillis + 1 keeps each timestamp later than the one before, even
        // when two intents land in the same millisecond. With the clock at 5000 and
        // lastStampMillis at 5000, this yields 5001, so the SSS part of the name differs.
        long stampMillis = Math.max(System.currentTimeMillis(), lastStampMillis + 1);
        lastStampMillis = stampMillis;
        String timestamp = dateFormat.format(new Date(stampMillis));
        String savaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "acme" + File.separator + timestamp + ".png";

        // Project files go to app-private storage under the caller's finalName. Everything else
        // gets a timestamped .png in the public Pictures/acme (the folder PicApplication makes) folder.
        if (isProject) {
            // finalName is used unchanged as the file name. A missing extra turns into the text
            // "null" at the end of the path through string concatenation.
            savaPath = getFilesDir() + File.separator + finalName;
        }

        Logger2.d("~~~~savaPath:" + savaPath);

        // The extended field stores isPrint as the text "true" or "false". setFilePath receives
        // true as its second argument alongside the chosen path.
        Aria.download(this)
                .load(downloadUrl)     //读取下载地址
                .setFilePath(savaPath, true) //设置文件保存的完整路径
                .setExtendField(String.valueOf(isPrint)) //打印标记
                .create();   //启动下载
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d("服务销毁了onDestroy");
    }
}
