/*
 * Holds five string fields that Gson fills from the JSON keys named in each annotation, one url
 * and two type and id pairs, with toString printing all five on one line.
 */
package com.valvotra.app.smartprint.model.printer;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 耗材字段数据
 */
public class ConsumableData {
    @SerializedName("url")
    public String url;
    @SerializedName("tmType")
    public String tmType;
    @SerializedName("tmId")
    public String tmId;
    @SerializedName("jdType")
    public String jdType;
    @SerializedName("jdId")
    public String jdId;

    /**
     * A null field prints as the word null inside quotes, e.g. url='null'.
     */
    @Override
    public String toString() {
        return "ConsumableData{" +
                "url='" + url + '\'' +
                ", tmType='" + tmType + '\'' +
                ", tmId='" + tmId + '\'' +
                ", jdType='" + jdType + '\'' +
                ", jdId='" + jdId + '\'' +
                '}';
    }
}
