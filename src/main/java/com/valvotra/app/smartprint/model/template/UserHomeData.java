/*
 * Holds a user's profile fields, which Gson reads from keys matching the field names except des,
 * which comes from content, or which the nine-argument constructor sets. The two count getters
 * return the ints as text, and getSex turns the sex string into a numeric code.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

public class UserHomeData {
    public UserHomeData() {
    }

    public UserHomeData(String id, String name, String pic, String bg, String sex, String des, int focus, int focusNum, int fans) {
        this.id = id;
        this.name = name;
        this.pic = pic;
        this.bg = bg;
        this.sex = sex;
        this.des = des;
        this.focus = focus;
        this.focusNum = focusNum;
        this.fans = fans;
    }

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("pic")
    public String pic;

    @SerializedName("bg")
    public String bg;

    @SerializedName("sex")
    public String sex;

    @SerializedName("content")
    public String des;

    /**
     * Starts at 2 for objects made by the no-argument constructor until a value is set.
     */
    @SerializedName("focus")
    public int focus = 2;


    @SerializedName("focusNum")
    public int focusNum=0;

    @SerializedName("fans")
    public int fans=0;





    public String getFocusNum() {
        return String.valueOf(focusNum);
    }

    public String getFans() {
        return String.valueOf(fans);
    }

    /**
     * Uses an exact, case-sensitive match: male gives 0, female gives 1, and null or anything
     * else, e.g. Male, gives 2.
     */
    public int getSex(){
        if (sex!=null&&sex.equals("male")){
            return 0;
        }else if (sex!=null&&sex.equals("female")){
            return 1;
        } else {
            return 2;
        }
    }

}
