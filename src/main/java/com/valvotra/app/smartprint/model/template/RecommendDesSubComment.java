/*
 * Gson target for a nested reply inside RecommendDesList, with the same fields except hasSubs and
 * subComment. getCurrentTime renders createTime as a relative label or a date, using the same
 * thresholds as the parent class. isAuto checks the field uid against the current user id.
 */
package com.valvotra.app.smartprint.model.template;

import android.util.Log;

import com.valvotra.app.smartprint.PicApplication;
import com.google.gson.annotations.SerializedName;

import com.valvotra.app.common.prefs.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendDesSubComment {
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
    /**
     * With the default of 0, an absent createTime yields the epoch date rather than a relative
     * label.
     */
    @SerializedName("createTime")
    public long time = 0;

    /**
     * Same rule as RecommendDesList.getCurrentTime. A difference of 3,540,000 ms gives 59 minutes,
     * and 86,400,000 ms or more gives the formatted date in the default time zone. Labels stay
     * consistent only while both copies match.
     */
    public String getCurrentTime() {
        long num = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(time);
        String d = formatter.format(curDate);

        // Negative when time lies in the future, which lands in the just-now branch.
        long inter = num - time;
        Log.d("getCurrentTime", "num:" + inter + "," + "time:" + time);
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
     * Compares the author's uid with the current user's id, as RecommendDesList does. A null uid
     * gives false.
     */
    public boolean isAuto() {
        return uid != null && uid.equals(UserPrefs.getUserId(PicApplication.getContext()));
    }

    @Override
    public String toString() {
        return "RecommendDesSubComment{" +
                "uid='" + uid + '\'' +
                ", wbid='" + wbId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isAuthor=" + isAuthor +
                ", whetherMe=" + whetherMe +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                '}';
    }
}
