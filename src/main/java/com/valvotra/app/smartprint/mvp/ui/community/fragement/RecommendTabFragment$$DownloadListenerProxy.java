/*
 * Forwards Aria download events for running, failed and completed tasks to the
 * RecommendTabFragment given to setListener. For each event, keyMapping may hold a set of task
 * keys under the event's name. If such a set exists, only tasks whose key is in it are forwarded;
 * if not, every task is.
 */
package com.valvotra.app.smartprint.mvp.ui.community.fragement;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RecommendTabFragment$$DownloadListenerProxy
        extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
    private RecommendTabFragment fragment;

    /**
     * A null lookup for an event name means that event has no key filter.
     */
    private Map<String, Set<String>> keyMapping = new HashMap<>();

    @Override
    public void onTaskRunning(DownloadTask task) {
        Set<String> keys = keyMapping.get("onTaskRunning");
        if (keys != null) {
            if (keys.contains(task.getKey())) {
                fragment.onTaskRunning(task);
            }
        } else {
            fragment.onTaskRunning(task);
        }
    }

    @Override
    public void onTaskFail(DownloadTask task) {
        Set<String> keys = keyMapping.get("onTaskFail");
        if (keys != null) {
            if (keys.contains(task.getKey())) {
                fragment.onTaskFail(task);
            }
        } else {
            fragment.onTaskFail(task);
        }
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        Set<String> keys = keyMapping.get("onTaskComplete");
        if (keys != null) {
            if (keys.contains(task.getKey())) {
                fragment.onTaskComplete(task);
            }
        } else {
            fragment.onTaskComplete(task);
        }
    }

    /**
     * Must run before any event arrives, because each handler calls into the fragment it stores;
     * the cast fails for any other listener type.
     */
    @Override
    public void setListener(Object obj) {
        this.fragment = (RecommendTabFragment) obj;
    }
}
