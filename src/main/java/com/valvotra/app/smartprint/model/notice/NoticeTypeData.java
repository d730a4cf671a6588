/*
 * Gson-mapped summary of one notice type, with its title, subtitle, latest time, icon URL and
 * unread count.
 */
package com.valvotra.app.smartprint.model.notice;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class NoticeTypeData {
    @SerializedName("itemId")
    public int itemId;
    @SerializedName("notifyTitle")
    public String notifyTitle;
    @SerializedName("notifyType")
    public int notifyType;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("newNotifyTime")
    public long newNotifyTime;
    @SerializedName("miniIconsUrl")
    public String miniIconsUrl;
    /**
     * Declared as Integer, not int, so it is null when the JSON omits the field or sends null.
     */
    @SerializedName("unReadCount")
    public Integer unReadCount;

    /**
     * True only when subTitle is neither null nor empty.
     */
    public boolean isShowSubTitle() {
        return !TextUtils.isEmpty(subTitle);
    }

}
