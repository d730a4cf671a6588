/*
 * Gson-mapped login result holding a session token, a boxed numeric uid and two flags that read as
 * false when absent.
 */
package com.valvotra.app.smartprint.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable{
    @SerializedName("token")
    public String token;
    @SerializedName("uid")
    public Long uid;
    @SerializedName("needImprove")
    public boolean needImprove;
    @SerializedName("publish")
    public boolean publish;
}
