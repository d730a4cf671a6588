/*
 * Stand-in for the old Aria (3.x before 3.8) type com.arialyy.aria.core.inf.AbsNormalEntity.
 * Aria 3.8.16, which the build uses, moved it to com.arialyy.aria.core.common.AbsNormalEntity.
 * The generated *$$DownloadListenerProxy classes name the old type only as the second type
 * argument of AbsSchedulerListener, so this is the 3.8.16 entity under its old name.
 */
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity extends com.arialyy.aria.core.common.AbsNormalEntity {
}
