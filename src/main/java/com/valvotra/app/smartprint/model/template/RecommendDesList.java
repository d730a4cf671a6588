/*
 * Gson target for one comment, with an optional nested subComment and helpers used for display.
 * getCurrentTime turns createTime, in epoch milliseconds, into a relative label under one day or a
 * formatted date beyond it. isAuto compares a given uid with the current user id from UserPrefs,
 * and getShowReply combines that check with the hasSubs flag.
 */
package com.valvotra.app.smartprint.model.template;

import android.util.Log;

import com.valvotra.app.smartprint.PicApplication;
import com.google.gson.annotations.SerializedName;

import com.valvotra.app.common.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendDesList {
    @SerializedName("uid")
    public String uid;//用户ID
    @SerializedName("wbId")
    public String wbId;
    @SerializedName("id")
    public String id;
    @SerializedName("userName")
    public String name;//用户名称
    @SerializedName("whetherAuthor")
    public boolean isAuthor;
    @SerializedName("whetherMe")
    public boolean whetherMe;
    @SerializedName("avatarUrl")
    public String pic;//用户头像地址
    @SerializedName("content")
    public String content;
    @SerializedName("hasSubs")
    public boolean isReply = false;
    /**
     * With the default of 0, an absent createTime yields the epoch date, since the difference
     * exceeds a day.
     */
    @SerializedName("createTime")
    public long time = 0;
    @SerializedName("subComment")
    public RecommendDesSubComment subComment;


    /**
     * Works on now minus time, in ms. Under one day it gives whole hours from 3,600,000 ms up, the
     * just-now label at 60,000 ms or less, and whole minutes otherwise. From one day up it gives
     * the yyyy-MM-dd HH:mm date in the default time zone. Example: 150,000 ms gives 2 minutes, and
     * 5,400,000 ms gives 1 hour.
     */
    public String getCurrentTime() {
        long num = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(time);
        String d = formatter.format(curDate);

        long inter = num - time;
        Log.d("getCurrentTime", "num:" + inter + "," + "time:" + time);
        // A createTime in the future makes inter negative, which reaches the just-now branch.
        if (inter < 24 * 60 * 60 * 1000) {
            if (inter >= 60 * 60 * 1000) {
                int h = (int) (inter / (60 * 60 * 1000));
                Log.d("getCurrentTime", "h:" + h+ ",hour:" + (60 * 60 * 1000) +","+(inter % (60 * 60 * 1000)));
                d = h + "小时前";
            } else if(inter <= 1 *60 * 1000){
                d = "刚刚";
            } else {
                int m = (int) (inter / (60 * 1000));
                d = m + "分钟前";
            }
        }
        return d;
    }

    /**
     * True only when the given uid is the current user and hasSubs was false.
     */
    public boolean getShowReply(String uid) {
        return isAuto(uid) && !isReply;
    }

    /**
     * Uses the parameter uid, which shadows the field, so the field is not read here; a null
     * argument gives false.
     */
    public boolean isAuto(String uid) {
        return uid != null && uid.equals(UserPrefs.getUserId(PicApplication.getContext()));
    }

    @Override
    public String toString() {
        return "RecommendDesList{" +
                "uid='" + uid + '\'' +
                ", wbid='" + wbId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isAuthor=" + isAuthor +
                ", whetherMe=" + whetherMe +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", isReply=" + isReply +
                ", time=" + time +
                ", subComment=" + subComment +
                '}';
    }
}
