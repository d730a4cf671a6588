/*
 * Holds one row of the user-info settings list: a label, its displayed content and a flag marking
 * that content as not yet set.
 */
package com.valvotra.app.smartprint.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息设置项
 * */
public class UserInfoSettingList {
    @SerializedName("name")
    public String name; // 名称
    @SerializedName("content")
    public String content; // 内容
    /**
     * Read and written under the JSON key isEmpty, not under the field name.
     */
    @SerializedName("isEmpty")
    public boolean isContentEmpty; // 内容是否未设置

    public UserInfoSettingList(String name, String content, boolean isContentEmpty) {
        this.name = name;
        this.content = content;
        this.isContentEmpty = isContentEmpty;
    }
}
