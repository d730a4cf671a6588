/*
 * Connects a SettingBaseFragment to the views of its inflated layout and later releases them. The
 * constructor looks up fourteen views by resource id, nine as TextView and five as ImageView, and
 * writes them straight into the fragment's fields. unbind clears those same fields. The two calls
 * pair once: construct while the layout exists, and unbind when it is torn down.
 */
package com.valvotra.app.smartprint.mvp.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvotra.app.smartprint.R;

public class SettingBaseFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being filled. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private SettingBaseFragment target;

    /**
     * Every lookup is required. findRequiredViewAsType throws an exception naming the quoted field
     * if the id is absent from source or the view is not of the given class, so the layout must
     * contain all fourteen ids.
     */
    @UiThread
    public SettingBaseFragment_ViewBinding(SettingBaseFragment target, View source) {
        this.target = target;

        target.mTvAccountSecurity = Utils.findRequiredViewAsType(source, R.id.setting_account_security, "field 'mTvAccountSecurity'", TextView.class);
        target.mTvNotification = Utils.findRequiredViewAsType(source, R.id.setting_notification, "field 'mTvNotification'", TextView.class);
        target.mTvClearCache = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache, "field 'mTvClearCache'", TextView.class);
        target.mTvHelp = Utils.findRequiredViewAsType(source, R.id.setting_help, "field 'mTvHelp'", TextView.class);
        target.mTvAbout = Utils.findRequiredViewAsType(source, R.id.setting_about, "field 'mTvAbout'", TextView.class);
        target.mTvLogout = Utils.findRequiredViewAsType(source, R.id.setting_logout, "field 'mTvLogout'", TextView.class);
        target.settingAccountSecurityArrow = Utils.findRequiredViewAsType(source, R.id.setting_account_security_arrow, "field 'settingAccountSecurityArrow'", ImageView.class);
        target.settingMsgArrow = Utils.findRequiredViewAsType(source, R.id.setting_msg_arrow, "field 'settingMsgArrow'", ImageView.class);
        target.settingClearCacheArrow = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache_arrow, "field 'settingClearCacheArrow'", ImageView.class);
        target.settingHelpArrow = Utils.findRequiredViewAsType(source, R.id.setting_help_arrow, "field 'settingHelpArrow'", ImageView.class);
        target.textVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'textVersion'", TextView.class);
        target.settingSafety = Utils.findRequiredViewAsType(source, R.id.setting_safety, "field 'settingSafety'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.settingSafetyArrow = Utils.findRequiredViewAsType(source, R.id.setting_safety_arrow, "field 'settingSafetyArrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingBaseFragment target = this.target;
        // A second call finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the old views, so the fragment
        // does not keep them alive after the layout is gone.
        target.mTvAccountSecurity = null;
        target.mTvNotification = null;
        target.mTvClearCache = null;
        target.mTvHelp = null;
        target.mTvAbout = null;
        target.mTvLogout = null;
        target.settingAccountSecurityArrow = null;
        target.settingMsgArrow = null;
        target.settingClearCacheArrow = null;
        target.settingHelpArrow = null;
        target.textVersion = null;
        target.settingSafety = null;
        target.tvVersion = null;
        target.settingSafetyArrow = null;
    }
}
