/*
 * Gson-mapped single notice message with sender details, timestamps and two nested objects:
 * UriContent for a compressed image link and RichTextContent for a linked activity.
 */
package com.valvotra.app.smartprint.model.notice;

import com.google.gson.annotations.SerializedName;

/**
 * ================拉取详情返回消息数据==================
 */
public class NotifyContent {
    @SerializedName("id")
    public long id;
    @SerializedName("title")
    public String title;
    /**
     * Mapped to UriContent, so the JSON must hold an object here rather than a plain string.
     */
    @SerializedName("contentsJson")
    public UriContent contentsJson;
    @SerializedName("notifyType")
    public int notifyType;
    @SerializedName("messageType")
    public int messageType;
    @SerializedName("uid")
    public long uid;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("splicingTitle")
    public String splicingTitle;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("activityJson")//图文链接活动信息
    public RichTextContent activityJson;
    @SerializedName("avatarUrl")
    public String avatarUrl;

    /**
     * Matches by id alone, so two notices with the same id count as the same even if other fields
     * differ; a null argument throws NullPointerException.
     */
    public boolean isTheSame(NotifyContent content) {
        return this.id == content.id;
    }
}
