package com.valvotra.app.smartprint.mvp.ui.user.view;

import com.valvotra.app.smartprint.model.template.FileUploadDate;
import com.valvotra.app.smartprint.mvp.base.BaseView;

/**
 * Callback of the avatar upload: the stored file's data.
 */
public interface UploadView extends BaseView {
    void showUploadResult(FileUploadDate data);
}
