/*
 * Gson fills the five private fields from the JSON keys named in their annotations, and screens
 * read and change them through plain getters and setters. Because the class is Serializable, a
 * whole user can be put into an Intent or Bundle.
 */
package com.valvotra.app.smartprint.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one user in a fans or follows list. followStatus takes the values 1 to 4 that the
 * list screen reads (2 shows the follow button).
 */
public class OthersInfo implements Serializable {
    /**
     * A long field: when the key is absent, the uid reads as 0.
     */
    @SerializedName("uid")
    private long uid;
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("individualitySignature")
    private String individualitySignature;
    /**
     * When the key is absent, followStatus keeps the int default of 0.
     */
    @SerializedName("followStatus")
    private int followStatus;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIndividualitySignature() {
        return individualitySignature;
    }

    public void setIndividualitySignature(String individualitySignature) {
        this.individualitySignature = individualitySignature;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
