package com.valvotra.app.smartprint.model.other;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 举报信息
 */
public class InformAgainstContent {

    //数据库主键
    @SerializedName("id")
    public long id;
    //tag类型：weiboTag微博标签template模板标签
    @SerializedName("tagType")
    public String tagType;
    //标签名称
    @SerializedName("tagName")
    public String tagName;
    //排序号
    @SerializedName("sortNo")
    public String sortNo;
    //创建人ID
    @SerializedName("createBy")
    public String createBy;
    //更新人ID
    @SerializedName("updateBy")
    public String updateBy;
    //创建时间
    @SerializedName("createTime")
    public long createTime;
    //更新时间
    @SerializedName("updateTime")
    public long updateTime;
}
