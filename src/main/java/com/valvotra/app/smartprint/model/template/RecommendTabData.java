/*
 * Holds a list of RecommendTabList items and a boolean last, both read by Gson; content stays null
 * when its key is missing.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendTabData {
    public RecommendTabData() {
    }

    @SerializedName("content")
    public List<RecommendTabList> content;

    @SerializedName("last")
    public boolean last;



}
