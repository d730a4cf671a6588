/*
 * Stand-in for SnackProgressBar 5.x com.tingyik90.snackprogressbar.SnackProgressBar (not served by
 * any registry): the description of one bar (type, message, progress options). It is put into a
 * SnackProgressBarManager, which draws it.
 */
package com.tingyik90.snackprogressbar;

import android.os.Bundle;

public class SnackProgressBar {
    /** Message only. */
    public static final int TYPE_NORMAL = 100;
    /** Message with a horizontal progress bar. */
    public static final int TYPE_HORIZONTAL = 200;
    /** Message with a round progress indicator. */
    public static final int TYPE_CIRCULAR = 300;

    private final int type;
    private final String message;
    private boolean isIndeterminate;
    private int progressMax = 100;
    private boolean swipeToDismiss;
    private boolean allowUserInput;
    private boolean showProgressPercentage;
    private Bundle bundle;

    public SnackProgressBar(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public SnackProgressBar setIsIndeterminate(boolean isIndeterminate) {
        this.isIndeterminate = isIndeterminate;
        return this;
    }

    public SnackProgressBar setProgressMax(int progressMax) {
        this.progressMax = progressMax;
        return this;
    }

    /** The user may swipe the bar sideways to dismiss it. */
    public SnackProgressBar setSwipeToDismiss(boolean swipeToDismiss) {
        this.swipeToDismiss = swipeToDismiss;
        return this;
    }

    /** false: while the bar shows, touches on the view underneath are swallowed. */
    public SnackProgressBar setAllowUserInput(boolean allowUserInput) {
        this.allowUserInput = allowUserInput;
        return this;
    }

    public SnackProgressBar setShowProgressPercentage(boolean showProgressPercentage) {
        this.showProgressPercentage = showProgressPercentage;
        return this;
    }

    /** Data attached by the caller; null unless set. */
    public Bundle getBundle() {
        return bundle;
    }

    int getType() {
        return type;
    }

    String getMessage() {
        return message;
    }

    boolean isIndeterminate() {
        return isIndeterminate;
    }

    int getProgressMax() {
        return progressMax;
    }

    boolean isSwipeToDismiss() {
        return swipeToDismiss;
    }

    boolean isAllowUserInput() {
        return allowUserInput;
    }

    boolean isShowProgressPercentage() {
        return showProgressPercentage;
    }
}
