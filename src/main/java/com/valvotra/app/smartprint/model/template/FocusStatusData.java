package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 关注状态信息
 */
public class FocusStatusData {
    //#0未关注、1已关注、2互相关注
    @SerializedName("followStatus")
    public int followStatus;
    //用户ID
    @SerializedName("checkedUid")
    public String uid;
}
