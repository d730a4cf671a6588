package com.valvotra.app.smartprint.mvp.ui.homepage.update;

import com.valvotra.app.smartprint.model.UpdateInfo;

public interface UpdateContract {

    /**
     * Receives the result of the app version check: the version record, or a failure.
     */
    interface UpdateView {
        void showUpdate(UpdateInfo updateInfo);

        void showUpdateError();
    }

    interface Presenter {
        void checkUpdate();
    }
}
