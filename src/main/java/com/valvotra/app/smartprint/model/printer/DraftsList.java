/*
 * Plain in-memory record with a name, a picture string, a JSON string, an int type, a millisecond
 * timestamp and two UI flags that start false. Its three getters format the same timestamp in the
 * device's default time zone and locale.
 */
package com.valvotra.app.smartprint.model.printer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DraftsList {
    public DraftsList(String name, String pic, String json, int type,long time) {
        this.name = name;
        this.pic = pic;
        this.json = json;
        this.type = type;
        this.time = time;
    }
    /**
     * Only pic and time are set here; name and json stay null and type stays 0.
     */
    public DraftsList(String pic,long time) {
        this.pic = pic;
        this.time = time;
    }

    public String name;
    public String pic;
    public String json;
    public int type;
    public long time;

    public boolean isCheck=false;
    public boolean isShow=false;

    /**
     * Builds a new SimpleDateFormat on every call, so no formatter is shared between calls; a time
     * of 0 formats as the epoch in the local zone.
     */
    public String getTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String date = sdf.format(new Date(time));
        return date;
    }
    /**
     * Same timestamp as getTime but only hours and minutes; getTimeTwo gives the date half.
     */
    public String getTimeOne() {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String date = sdf.format(new Date(time));
        return date;
    }
    public String getTimeTwo() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdf.format(new Date(time));
        return date;
    }


    @Override
    public String toString() {
        return "DraftsList{" +
                "name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", json='" + json + '\'' +
                ", type=" + type +
                ", time=" + time +
                '}';
    }
}
