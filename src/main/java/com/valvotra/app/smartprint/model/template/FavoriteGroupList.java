/*
 * Holds a group's id, name and count as strings read from JSON, plus a checked flag that defaults
 * to false and can also be set by the second constructor.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

public class FavoriteGroupList {
    @SerializedName("id")
    public String id;
    @SerializedName("groupName")
    public String name;
    /**
     * The key is spelled groupConetntCount and has to match the JSON key exactly.
     */
    @SerializedName("groupConetntCount")
    public String num;

    @SerializedName("checked")
    public boolean checked=false;

    public FavoriteGroupList(String id, String name, String num) {
        this.id = id;
        this.name = name;
        this.num = num;
    }

    public FavoriteGroupList(String id, String name, String num, boolean checked) {
        this.id = id;
        this.name = name;
        this.num = num;
        this.checked = checked;
    }

    /**
     * Wraps the raw count in parentheses, e.g. 5 becomes (5) and a null count becomes (null).
     */
    public String getNum() {
        return "("+num+")" ;
    }
}
