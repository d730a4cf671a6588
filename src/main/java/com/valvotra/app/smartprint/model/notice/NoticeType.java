/*
 * Gson target whose "data" field is a nested JSON array, read as a list of groups of
 * NoticeTypeData entries.
 */
package com.valvotra.app.smartprint.model.notice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ==================消息类型定义==============
 */
public class NoticeType {

    @SerializedName("data")
    public List<List<NoticeTypeData>> data;
}
