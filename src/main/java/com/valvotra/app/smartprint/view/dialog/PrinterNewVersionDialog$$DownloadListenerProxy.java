/*
 * Forwards Aria download scheduler events for running, failed and completed tasks to the matching
 * methods of a PrinterNewVersionDialog. setListener must supply the dialog before any event
 * arrives, since each handler calls it directly.
 */
package com.valvotra.app.smartprint.view.dialog;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PrinterNewVersionDialog$$DownloadListenerProxy
    extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private PrinterNewVersionDialog obj;
  /**
   * Maps an event name to task keys: when an event has no set, every task is forwarded; otherwise
   * only tasks whose key is in the set are forwarded.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  @Override
  public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("running");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.running(task);
      }
    } else {
      obj.running(task);
    }
  }

  @Override
  public void onTaskFail(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskFail");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.taskFail(task);
      }
    } else {
      obj.taskFail(task);
    }
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.taskComplete(task);
      }
    } else {
      obj.taskComplete(task);
    }
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (PrinterNewVersionDialog) obj;
  }
}
