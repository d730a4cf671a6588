/*
 * Plain holder for a tab entry's id, owner uid and group name, built through its constructor or
 * mapped by Gson. toString prints all three fields for logging.
 */
package com.valvotra.app.smartprint.model.user;

import com.google.gson.annotations.SerializedName;

public class UserTabMD5 {
    @SerializedName("id")
    public String id;
    @SerializedName("uid")
    public String uid;
    @SerializedName("groupName")
    public String groupName;

    public UserTabMD5(String id, String uid, String groupName) {
        this.id = id;
        this.uid = uid;
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "UserTabMD5{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
