/*
 * Gson target for a response holding RecommendDesList comments under "content" and a boolean
 * "last" flag.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendDesData {
    @SerializedName("content")
    public List<RecommendDesList> content;
    @SerializedName("last")
    public boolean last;
}
