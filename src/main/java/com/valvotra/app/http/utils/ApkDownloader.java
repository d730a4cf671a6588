/*
 * Downloads a file from a URL with OkHttp on a new worker thread, writes it to the target path and
 * posts DownloadProgressEvents on RxBus through the main thread. On success it calls the callback
 * and then opens the package installer, both on the main thread. On an I/O failure it deletes the
 * partial file, shows a toast and skips both the callback and the installer.
 */
package com.valvotra.app.http.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.valvotra.app.http.bus.DownloadProgressEvent;
import com.valvotra.app.http.bus.RxBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an update APK to a file on a worker thread, posts DownloadProgressEvents on
 * RxBus.getInstance() while it runs, then calls back on the main thread and opens the installer.
 */
public class ApkDownloader {
    private static final String TAG = "ApkDownloader";

    public interface DownloadCallback {
        void onDownloaded();
    }

    public static void download(Context context, final String url, final String targetPath,
                                final DownloadCallback callback) {
        // The application context is kept so the worker thread and later posts do not hold an
        // Activity.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(targetPath);
                try {
                    fetch(url, file, mainHandler);
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                    // The partial file is removed so a failed download leaves nothing at the
                    // target path.
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDownloaded();
                        }
                        install(appContext, file);
                    }
                });
            }
        }, "ApkDownloader").start();
    }

    private static void fetch(String url, File file, Handler mainHandler) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // execute blocks, hence the worker thread; a non-2xx status or missing body becomes an
        // IOException so it takes the failure path.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = file.getParentFile();
            // Missing parent directories are created before the file is opened for writing.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long total = body.contentLength();
            long read = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // An event goes out only when the whole percent changes: with total 1,000,000,
                    // 8192 bytes gives 0 (posted, since lastPercent starts at -1) and 16,384 bytes
                    // gives 1. With an unknown length, total is -1 and percent stays -1, equal to
                    // lastPercent, so only the final event is posted.
                    int percent = total > 0 ? (int) (read * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(mainHandler, new DownloadProgressEvent(read, total, false));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The done event reports the bytes read as the total when the length was unknown.
            post(mainHandler, new DownloadProgressEvent(read, total > 0 ? total : read, true));
        } finally {
            response.close();
        }
    }

    /**
     * Events go out on the main thread, where the subscribers update their views.
     */
    private static void post(Handler mainHandler, final DownloadProgressEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bus is posted to on the main thread, so subscribers receive events there and
                // in the order fetch made them.
                RxBus.getInstance().post(event);
            }
        });
    }

    /**
     * Opens the package installer for the file. From Android 7 the file goes out through the
     * app's FileProvider (authority: package name + ".FileProvider").
     */
    private static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7 file: URIs cannot be handed to other apps, so a content URI from the
        // FileProvider is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            } catch (IllegalArgumentException e) {
                // The file lies outside that provider's paths, or no provider matches; the
                // installer is then not opened.
                Log.e(TAG, "no FileProvider for " + file, e);
                return;
            }
            // Grants the installer read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no installer", e);
        }
    }
}
