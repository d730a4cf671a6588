/*
 * Declares the callback pair for the personal-info screen: the presenter takes request maps for
 * fetching the user record, submitting edited fields and uploading a multipart file, and View2
 * reports each outcome.
 */
package com.valvotra.app.smartprint.mvp.ui.login.presenter;

import com.valvotra.app.http.utils.ExceptionHandler;
import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.model.user.UserInfo;

import java.util.Map;

import okhttp3.RequestBody;

public interface InfoContract {

    interface View2 {
        void onDataSuccess();

        void onUserInfoSuccess(UserInfo info);

        void onUploadSuccess(FileUploadDate info);

        void onError(ExceptionHandler.GivenMessageException ex);
    }

    interface Presenter {

        void fetchUserInfo(Map<String, Object> map);

        void submitData(Map<String, Object> mapParam);

        void uploadFile(Map<String, RequestBody> map);

    }
}
