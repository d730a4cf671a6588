/*
 * Forwards Aria download callbacks for running, failed and completed tasks to the UserHomeFragment
 * given to setListener. Each callback looks up a set of task keys under its own name in
 * keyMapping: when no set is stored, every task is passed on, otherwise only tasks whose key is in
 * the set.
 */
package com.valvotra.app.smartprint.mvp.ui.user;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UserHomeFragment$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private UserHomeFragment target;

  /**
   * Keyed by callback name; nothing in this class adds entries.
   */
  private Map<String, Set<String>> keyMapping = new HashMap();

  @Override
  public void onTaskRunning(DownloadTask task) {
    Set<String> tasks=keyMapping.get("onTaskRunning");
    if (tasks!=null) {
      if (tasks.contains(task.getKey())) {
        target.onTaskRunning(task);
      }
    } else {
      target.onTaskRunning(task);
    }
  }

  @Override
  public void onTaskFail(DownloadTask task) {
    Set<String> tasks=keyMapping.get("onTaskFail");
    if (tasks!=null) {
      if (tasks.contains(task.getKey())) {
        target.onTaskFail(task);
      }
    } else {
      target.onTaskFail(task);
    }
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    Set<String> tasks=keyMapping.get("onTaskComplete");
    if (tasks!=null) {
      if (tasks.contains(task.getKey())) {
        target.onTaskComplete(task);
      }
    } else {
      target.onTaskComplete(task);
    }
  }

  /**
   * Must run before any callback, since every callback calls target.
   */
  @Override
  public void setListener(Object obj) {
    this.target = (UserHomeFragment)obj;
  }
}
