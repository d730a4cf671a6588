/*
 * Gson-mapped user profile: personal details, follow counts, score, status and the user's
 * collection groups, each group parsed into the inner collectionGroupsList type. Each field is
 * filled from the JSON key named in its annotation. A key missing from the JSON leaves an int at 0
 * and a String, Long or List at null. toString lists the profile fields for logging but leaves out
 * wbCount, followStatus and backgroundUrl.
 */
package com.valvotra.app.smartprint.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    @SerializedName("createBy")
    public String createBy;
    /**
     * Boxed Long, so an absent createTime stays null instead of becoming 0; it is numeric here,
     * while the groups keep their times as strings.
     */
    @SerializedName("createTime")
    public Long createTime;
    @SerializedName("avatarUrl")
    public String avatarUrl;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("realName")
    public String realName;
    @SerializedName("region")
    public String region;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("gender")
    public String gender;
    @SerializedName("email")
    public String email;
    @SerializedName("identityType")
    public String identityType;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("identityNo")
    public String identityNo;
    @SerializedName("inviteCode")
    public String inviteCode;
    @SerializedName("area")
    public String area;
    @SerializedName("remark")
    public String remark;
    /**
     * Plain int: a response without status reads as 0, which cannot be told apart from a real 0.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("score")
    public int score;
    /**
     * Counts such as follows and followers default to 0 when their keys are missing.
     */
    @SerializedName("follows")
    public int follows;
    @SerializedName("followers")
    public int followers;
    @SerializedName("individualitySignature")
    public String individualitySignature;
    @SerializedName("fid")
    public String fid;
    @SerializedName("collectionGroups")
    public List<collectionGroupsList> collectionGroups;
    @SerializedName("wbCount")
    public int wbCount;
    @SerializedName("followStatus")
    public int followStatus;
    @SerializedName("backgroundUrl")
    public String backgroundUrl;

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null rather than throwing, so the
        // method works on partly filled profiles.
        return "UserInfo{" +
                "createBy='" + createBy + '\'' +
                ", createTime=" + createTime +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", realName='" + realName + '\'' +
                ", region='" + region + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender='" + gender + '\'' +
                ", email='" + email + '\'' +
                ", identityType='" + identityType + '\'' +
                ", birthday='" + birthday + '\'' +
                ", identityNo='" + identityNo + '\'' +
                ", inviteCode='" + inviteCode + '\'' +
                ", area='" + area + '\'' +
                ", remark='" + remark + '\'' +
                ", status=" + status +
                ", score=" + score +
                ", follows=" + follows +
                ", followers=" + followers +
                ", individualitySignature='" + individualitySignature + '\'' +
                ", fid='" + fid + '\'' +
                ", collectionGroups=" + collectionGroups +
                '}';
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing UserInfo. Every field,
     * including contentCount and the times, is typed as String, so counts must be parsed before
     * any arithmetic.
     */
    public class collectionGroupsList implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("uid")
        public String uid;
        @SerializedName("groupName")
        public String groupName;
        @SerializedName("groupRemark")
        public String groupRemark;
        @SerializedName("contentCount")
        public String contentCount;
        @SerializedName("updateBy")
        public String updateBy;
        @SerializedName("createBy")
        public String createBy;
        @SerializedName("updateTime")
        public String updateTime;
        @SerializedName("createTime")
        public String createTime;

        @Override
        public String toString() {
            return "collectionGroupsList{" +
                    "id='" + id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", groupRemark='" + groupRemark + '\'' +
                    ", contentCount='" + contentCount + '\'' +
                    ", updateBy='" + updateBy + '\'' +
                    ", createBy='" + createBy + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", createTime='" + createTime + '\'' +
                    '}';
        }
    }
}
