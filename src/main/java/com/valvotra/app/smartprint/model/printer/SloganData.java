/*
 * Holds a single slogan string that Gson reads from the JSON key slogan.
 */
package com.valvotra.app.smartprint.model.printer;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 标语数据
 */
public class SloganData {
    @SerializedName("slogan")
    public String slogan;
}
