/*
 * Stand-in for the old Aria (3.x before 3.8) class com.arialyy.aria.core.download.DownloadTask.
 * Aria 3.8.16, which the build uses, has the task as com.arialyy.aria.core.task.DownloadTask and
 * no getDownloadPath(). This wraps a 3.8.16 task and answers the members the app calls on it;
 * AbsSchedulerListener hands it to the app's *$$DownloadListenerProxy classes.
 */
package com.arialyy.aria.core.download;

public class DownloadTask {
    private final com.arialyy.aria.core.task.DownloadTask task;

    public DownloadTask(com.arialyy.aria.core.task.DownloadTask task) {
        this.task = task;
    }

    public DownloadEntity getDownloadEntity() {
        return task.getDownloadEntity();
    }

    /** The download URL, which is the task's key. */
    public String getKey() {
        return task.getKey();
    }

    public String getExtendField() {
        return task.getExtendField();
    }

    /** The file the download is written to (3.8.16: getFilePath()). */
    public String getDownloadPath() {
        return task.getFilePath();
    }

    public long getFileSize() {
        return task.getFileSize();
    }

    public long getCurrentProgress() {
        return task.getCurrentProgress();
    }

    public int getPercent() {
        return task.getPercent();
    }
}
