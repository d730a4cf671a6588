/*
 * Forwards the download scheduler's running, complete and fail callbacks to a RecommendDesFragment
 * instance, which setListener must supply before any callback arrives.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

/**
 * 下载进度监听
 */
public final class RecommendDesFragment$$DownloadListenerProxy       extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
    public RecommendDesFragment obj;

    @Override
    public void setListener(Object obj) {
        this.obj = (RecommendDesFragment) obj;
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
            obj.onTaskComplete(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
            // The exception is dropped here, because the fragment's fail handler takes only the
            // task.
            obj.onTaskFail(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        obj.onTaskRunning(task);
    }


}
