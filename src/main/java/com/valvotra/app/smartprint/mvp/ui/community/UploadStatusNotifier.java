/*
 * Observable relay: setChanged before each notifyObservers lets every post reach observers,
 * carrying either a Boolean result or a Double progress.
 */
package com.valvotra.app.smartprint.mvp.ui.community;

import java.util.Observable;

public class UploadStatusNotifier extends Observable {


    public void postResult(boolean isSuccess) {
        setChanged();
        notifyObservers(isSuccess);
    }
    public void postProgress(double percent) {
        setChanged();
        notifyObservers(percent);
    }
}
