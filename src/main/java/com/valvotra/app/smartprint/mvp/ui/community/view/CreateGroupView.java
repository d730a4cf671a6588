/*
 * View callbacks for the create-group screen: one for success, one for failure carrying an error
 * message.
 */
package com.valvotra.app.smartprint.mvp.ui.community.view;

import com.valvotra.app.smartprint.mvp.base.BaseView;

public interface CreateGroupView extends BaseView {
    /**
     * 创建成功
     */
    void showCreateSuccess();

    /**
     * 创建失败
     */
    void showCreateError(String msg);
}
