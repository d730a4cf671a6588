/*
 * Models one list entry read by Gson, where most field names differ from their JSON keys, and
 * turns its raw values into display values. The attached files arrive as a JSON string in piclis:
 * getPicList parses it on every call, and getBg, isProject, getBgSize and getPicSize each call it
 * again. getCurrentTime turns createTime into a relative label, while isAuto and isAutoTwo compare
 * uid with the id that UserPrefs returns for the app context.
 */
package com.valvotra.app.smartprint.model.template;

import com.valvotra.app.common.utils.tool.Logger2;

import android.text.TextUtils;
import android.util.Log;

import com.valvotra.app.common.prefs.UserPrefs;
import com.valvotra.app.smartprint.PicApplication;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendTabList {
    /**
     * Stores whetherGood in isLike as 1 or 0; id, wbId and piclis stay null, so getPicList then
     * returns an empty list.
     */
    public RecommendTabList(String name, String label, String pic, String content, List<RecommendPicList> list, int focus, int favorite, int lick, int projectnum, boolean whetherDelete, boolean whetherGood, long time) {
        this.name = name;
        this.label = label;
        this.pic = pic;
        this.content = content;
        this.focus = focus;
        this.favorite = favorite;
        this.lick = lick;
        this.projectnum = projectnum;
        this.whetherDelete = whetherDelete;
        this.isLike = whetherGood ? 1 : 0;
        this.time = time;
    }

    @SerializedName("uid")
    public String id;

    @SerializedName("wbId")
    public String wbId;

    @SerializedName("weiboType")
    public String weiboType;//"img"||"project"图片 ，工程

    @SerializedName("nickName")
    public String name;

    @SerializedName("tagName")
    public String label;

    @SerializedName("avatarUrl")
    public String pic;

    @SerializedName("content")
    public String content;

    @SerializedName("fileListJson")
    public String piclis;

    @SerializedName("followStatus")
    public int focus = 2;

    @SerializedName("collections")
    public int favorite = 0;
    @SerializedName("goods")
    public int lick = 0;
    @SerializedName("downloads")
    public int projectnum = 0;
    /**
     * cgId goes into the long isfavorite, which is separate from the favorite counter filled from
     * collections.
     */
    @SerializedName("cgId")
    public long isfavorite;
    @SerializedName("whetherGood")
    public int isLike;

    @SerializedName("createTime")
    public long time = 0;
    @SerializedName("whetherDelete")
    public boolean whetherDelete = false;

    public String getFavorite() {
        return String.valueOf(favorite);
    }

    public String getLike() {
        return String.valueOf(lick);
    }

    public String getProjectnum() {
        return String.valueOf(projectnum);
    }

    public String getTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new Date(time));
        return date;
    }

    /**
     * Example: an entry 90 minutes old gives num 5,400,000 ms, which is under a day and at least
     * an hour, so h is 1 and the label is 1小时前. An entry 5.5 minutes old gives 5分钟前, one a minute
     * old or less, or with a future createTime, gives 刚刚, and one a day old or more keeps the
     * formatted date.
     */
    public String getCurrentTime() {
        long n = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new Date(time));

        long num = n - time;
        Log.d("getCurrentTime", "num:" + num + ",time:" + time);

        if (num < 1000 * 60 * 60 * 24) {
            if (num >= 1000 * 60 * 60) {
                int h = (int) (num / (1000 * 60 * 60));
                Log.d("getCurrentTime", "h:" + h + ",hour:" + (1000 * 60 * 60) + "," + num % (1000 * 60 * 60));
                date = h + "小时前";
            } else {
                if (num <= 1000 * 60) {
                    date = "刚刚";
                } else {
                    date = (int) (num / (1000 * 60)) + "分钟前";
                }
            }
        }
        return date;
    }

    /**
     * Returns an empty list for a null or empty piclis; otherwise Gson parses the string as a JSON
     * array of RecommendPicList objects and throws on malformed JSON.
     */
    public List<RecommendPicList> getPicList() {

        Gson gson = new Gson();
        List<RecommendPicList> jsonArray = new ArrayList<>();
        if (piclis != null&&!piclis.isEmpty()) {
            Type type = new TypeToken<List<RecommendPicList>>() {
            }.getType();
            jsonArray = gson.fromJson(piclis, type);
        }
        Logger2.d("getPicList,jsonArray:" + jsonArray.toString());
        return jsonArray;
    }

    /**
     * Returns the first file's imageUrl, or an empty string when there are no files.
     */
    public String getBg() {
        List<RecommendPicList> list = getPicList();

        if (list!=null&&list.size()>0){
            return list.get(0).imageUrl;
        }else {
            return "";
        }
    }
    /**
     * Looks only at the first file, whose fileType counts if it contains project anywhere.
     */
    public boolean isProject() {
        List<RecommendPicList> list = getPicList();

        if (list!=null&&list.size()>0){
            return list.get(0).fileType != null && list.get(0).fileType.contains("project");
        }else {
            return  false;
        }
    }
    public String getBgSize() {
        return String.valueOf(getPicList().size());
    }
    public int getPicSize() {
        return getPicList().size();
    }
//    0未关注、1已关注、2互相关注、-1自己、-2黑名单、-3管理员

    public boolean isAuto() {
        // True when uid equals the UserPrefs user id, or when focus is none of 1, 2, 3, -1, -2,
        // -3. For example, focus 0 gives true, while focus 1 with a different uid gives false.
        if ((id != null && id.equals(UserPrefs.getUserId(PicApplication.getContext())))
                || (focus != 1 && focus != 2 && focus != 3 && focus != -1 && focus != -2 && focus != -3)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Only the uid check from isAuto; a null id gives false, and both ids are logged on each call.
     */
    public boolean isAutoTwo() {
        Logger2.d("ID:"+id+","+UserPrefs.getUserId(PicApplication.getContext()));
        if ((id != null && id.equals(UserPrefs.getUserId(PicApplication.getContext())))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True for null or empty content; any text, even a single space, gives false.
     */
    public boolean isContents() {
        if (TextUtils.isEmpty(content)) {
            return true;
        } else {
            return false;
        }

    }


    @Override
    public String toString() {
        return "RecommendTabList{" +
                "id='" + id + '\'' +
                ", wbId='" + wbId + '\'' +
                ", weiboType='" + weiboType + '\'' +
                ", name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", piclis='" + piclis + '\'' +
                ", focus=" + focus +
                ", favorite=" + favorite +
                ", lick=" + lick +
                ", projectnum=" + projectnum +
                ", isfavorite=" + isfavorite +
                ", isLike=" + isLike +
                ", time=" + time +
                '}';
    }
}
