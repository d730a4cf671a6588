/*
 * Gson target for a notice detail response; the JSON "content" array becomes a list of
 * NotifyContent items.
 */
package com.valvotra.app.smartprint.model.notice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ===============通知内容对象=======================
 */
public class NoticeDetailData {
    @SerializedName("content")
    public List<NotifyContent> content;
}
