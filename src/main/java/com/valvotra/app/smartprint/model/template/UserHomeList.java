/*
 * Holds one list entry that is built by the constructor or read by Gson, with des taken from the
 * JSON key content. getTime renders the millisecond time as year-month-day hour:minute in the
 * device's default zone, and getPicSize returns the picsize count as text, which is 0 unless set.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserHomeList {
    public UserHomeList(String id, String name, String pic, String bg, String des, long time, int picsize) {
        this.id = id;
        this.name = name;
        this.pic = pic;
        this.bg = bg;
        this.des = des;
        this.time = time;
        this.picsize = picsize;
    }

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("pic")
    public String pic;

    @SerializedName("bg")
    public String bg;

    @SerializedName("content")
    public String des;


    /**
     * Milliseconds since the epoch, as passed to Date in getTime.
     */
    @SerializedName("time")
    public long time;

    @SerializedName("picsize")
    public int picsize=0;

    public String getTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new Date(time));
        return date;
    }

    public String getPicSize() {
        return  String.valueOf(picsize);
    }
}
