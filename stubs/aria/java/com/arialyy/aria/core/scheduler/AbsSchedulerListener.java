/*
 * Stand-in for the old Aria (3.x before 3.8) class
 * com.arialyy.aria.core.scheduler.AbsSchedulerListener, the base class of the generated
 * *$$DownloadListenerProxy classes kept in the app's sources.
 *
 * Aria 3.8.16 finds "<registered class>$$DownloadListenerProxy" by name on
 * Aria.download(obj).register(), calls setListener(obj) and then drives it as a
 * NormalTaskListenerInterface<com.arialyy.aria.core.task.DownloadTask>. This class takes those
 * 3.8.16 calls, wraps the task in the old-API DownloadTask and forwards them to the old-API
 * callbacks the proxies override.
 */
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;

public abstract class AbsSchedulerListener<TASK extends DownloadTask, ENTITY extends AbsNormalEntity>
        implements ISchedulerListener,
        NormalTaskListenerInterface<com.arialyy.aria.core.task.DownloadTask> {

    // ----- old-API callbacks the proxies override -----

    public void onTaskFail(TASK task) {
    }

    /** By default the exception is dropped and the one-argument form is called. */
    public void onTaskFail(TASK task, Exception e) {
        onTaskFail(task);
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    @Override
    public void setListener(Object obj) {
    }

    // ----- Aria 3.8.16 callbacks: the three the app listens to are bridged, the rest unused -----

    @SuppressWarnings("unchecked")
    private TASK wrap(com.arialyy.aria.core.task.DownloadTask task) {
        return (TASK) new DownloadTask(task);
    }

    @Override
    public void onTaskFail(com.arialyy.aria.core.task.DownloadTask task, Exception e) {
        onTaskFail(wrap(task), e);
    }

    @Override
    public void onTaskComplete(com.arialyy.aria.core.task.DownloadTask task) {
        onTaskComplete(wrap(task));
    }

    @Override
    public void onTaskRunning(com.arialyy.aria.core.task.DownloadTask task) {
        onTaskRunning(wrap(task));
    }

    @Override
    public void onWait(com.arialyy.aria.core.task.DownloadTask task) {
    }

    @Override
    public void onPre(com.arialyy.aria.core.task.DownloadTask task) {
    }

    @Override
    public void onTaskPre(com.arialyy.aria.core.task.DownloadTask task) {
    }

    @Override
    public void onTaskResume(com.arialyy.aria.core.task.DownloadTask task) {
    }

    @Override
    public void onTaskStart(com.arialyy.aria.core.task.DownloadTask task) {
    }

    @Override
    public void onTaskStop(com.arialyy.aria.core.task.DownloadTask task) {
    }

    @Override
    public void onTaskCancel(com.arialyy.aria.core.task.DownloadTask task) {
    }

    @Override
    public void onNoSupportBreakPoint(com.arialyy.aria.core.task.DownloadTask task) {
    }
}
