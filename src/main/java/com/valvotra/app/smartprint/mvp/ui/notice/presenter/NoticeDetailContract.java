/*
 * Callbacks for the notice detail screen and the presenter call that feeds them: data, an empty
 * state or a handled error.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.presenter;

import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.notice.NoticeDetailData;

import java.util.Map;

public class NoticeDetailContract {

    public interface View2 {
        void onDataLoaded(NoticeDetailData data);
        void onEmpty();
        void onError(ExceptionHandler.GivenMessageException e);
    }

    interface Presenter {
        void loadDetail(Map<String, Object> params);
    }

}
