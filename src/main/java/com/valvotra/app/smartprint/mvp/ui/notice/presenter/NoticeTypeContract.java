/*
 * Callbacks for the notice type screen: types arrive as groups in a list of lists, with onEmpty
 * for no groups and onError for handled failures.
 */
package com.valvotra.app.smartprint.mvp.ui.notice.presenter;

import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.notice.NoticeTypeData;

import java.util.List;
import java.util.Map;

public class NoticeTypeContract {

    public interface View2 {
        void onTypesLoaded(List<List<NoticeTypeData>> types);
        void onEmpty();
        void onError(ExceptionHandler.GivenMessageException e);
    }

    interface Presenter {
        void loadNoticeTypes(Map<String, Object> params);
        void loadAllTypes();
    }

}
