/*
 * Runs an APK download as an IntentService and mirrors its progress in a notification.
 * onHandleIntent builds and posts a starting notification, using a native builder on API 26 and up
 * or a compat builder below. startDownload then subscribes to DownloadProgressEvent on the RxBus
 * before calling ApkDownloader. Each progress event rebuilds the notification from whichever
 * builder was created and reposts it under the same id, and at 100 percent the notification is
 * cancelled and the subscription dropped. The builders, manager and subscription are fields shared
 * between onHandleIntent and the RxBus observer.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.valvotra.app.http.bus.DownloadProgressEvent;
import com.valvotra.app.http.bus.RxBus;
import com.valvotra.app.http.utils.ApkDownloader;
import com.valvotra.app.smartprint.R;

import rx.Observer;
import rx.Subscription;

/**
 * 封装一个自定义的IntentService，用于下载Apk文件并在通知栏显示下载进度
 */
public class DownloadService extends IntentService {

    private static final String ACTION_DOWNLOAD = "intentservice.action.download";
    private static final String EXTRA_DOWNLOAD_URL = "downloadUrl";
    private static final String EXTRA_APK_PATH = "apkPath";
    private static final int NOTIFICATION_ID = 10086;

    private Notification.Builder nativeBuilder;
    private NotificationCompat.Builder compatBuilder;
    private NotificationManager notificationManager;
    private Subscription progressSubscription;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * The download URL and target path travel as intent extras under the action that
     * onHandleIntent checks; intents with any other action are ignored.
     */
    public static void start(Context context, String downloadUrl, String dirPath) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setAction(ACTION_DOWNLOAD);
        serviceIntent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        serviceIntent.putExtra(EXTRA_APK_PATH, dirPath);
        context.startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && ACTION_DOWNLOAD.equals(intent.getAction())) {
            String name = getPackageName();
            Notification notification = null;

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // API 26 and up require a notification channel, so one is created with low importance,
            // with the package name as its display name, before the native builder is tied to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("deli_01", name, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);

                nativeBuilder = new Notification.Builder(this)
                        .setChannelId("deli_01")
                        .setContentTitle("开始下载")
                        .setContentText("版本更新")
                        .setSmallIcon(R.mipmap.ic_launcher_round);

                notification = nativeBuilder.build();
            } else {
                compatBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle("开始下载")
                        .setAutoCancel(true)
                        .setContentText("版本更新");
                notification = compatBuilder.build();
            }

            // Posting under NOTIFICATION_ID lets later progress updates replace this notification
            // instead of adding new ones.
            notificationManager.notify(NOTIFICATION_ID, notification);

            startDownload(intent.getStringExtra(EXTRA_DOWNLOAD_URL), intent.getStringExtra(EXTRA_APK_PATH));
        }
    }

    private void startDownload(String url, String dirPath) {
        subscribeProgress();

        ApkDownloader.download(this, url, dirPath, new ApkDownloader.DownloadCallback() {
            @Override
            public void onDownloaded() {
            }
        });
    }

    private void subscribeProgress() {
        // An existing live subscription is dropped first, so only one observer updates the
        // notification at a time.
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
        progressSubscription = RxBus.getInstance().toObservable(DownloadProgressEvent.class).subscribe(new Observer() {
            @Override
            public void onNext(Object o) {
                updateProgress((DownloadProgressEvent) o);
            }

            // 事件流结束或出错后重新订阅进度事件
            @Override
            public void onCompleted() {
                subscribeProgress();
            }

            @Override
            public void onError(Throwable e) {
                subscribeProgress();
            }

            public void updateProgress(DownloadProgressEvent event) {
                // Rounded percentage of progress: current 512 of total 2048 gives 0.25 × 100 = 25,
                // shown as 25%.
                int progress = (int) Math.round((double) event.getCurrent() / event.getTotal() * 100);

                Notification notification = null;
                // The same API check as in onHandleIntent picks the builder created there; a null
                // builder leaves notification null, and the update is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (nativeBuilder != null) {
                        nativeBuilder.setContentTitle("正在下载")
                                .setSubText(String.valueOf(progress) + "%")
                                .setProgress(100, progress, false);
                        notification = nativeBuilder.build();
                    }
                } else {
                    if (compatBuilder != null) {
                        compatBuilder.setContentTitle("正在下载")
                                .setContentInfo(String.valueOf(progress) + "%")
                                .setProgress(100, progress, false);
                        notification = compatBuilder.build();
                    }
                }

                if (notificationManager != null && notification != null) {
                    notificationManager.notify(NOTIFICATION_ID, notification);

                    // Once progress reaches 100, the notification just posted is removed and this
                    // observer stops receiving events.
                    if (progress >= 100) {
                        notificationManager.cancel(NOTIFICATION_ID);
                        if (progressSubscription != null) {
                            progressSubscription.unsubscribe();
                        }
                    }
                }
            }
        });
    }
}
