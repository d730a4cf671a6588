package com.valvotra.app.smartprint.mvp.ui.homepage.presenter;

import com.valvotra.app.smartprint.model.other.InformAgainstContent;

import java.util.List;
import java.util.Map;

public interface InformContract {

    /**
     * Receives the tag list of one type, or the message of a failed load.
     */
    interface InformView {
        void showInforms(List<InformAgainstContent> informList);

        void showError(String message);
    }

    interface Presenter {
        void submitInform(Map<String, String> params);
    }
}
