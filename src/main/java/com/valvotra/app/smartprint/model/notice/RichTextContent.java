/*
 * Gson target for the activity attached to a notice, holding the activity photo and the activity
 * URL as strings.
 */
package com.valvotra.app.smartprint.model.notice;

import com.google.gson.annotations.SerializedName;

/**
 * ============================图文活动===========================
 */
public class RichTextContent {
    @SerializedName("activityPhoto")
    public String activityPhoto;
    @SerializedName("activityUrl")
    public String activityUrl;
}
