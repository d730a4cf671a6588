package com.valvotra.app.smartprint.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the app version check (app/getAppVersion). It is also kept in the preferences
 * under "update", hence Serializable. upgrade_type "force" means a forced update; description
 * holds the change notes separated by "；".
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("status")
    public boolean status;
    @SerializedName("upgrade_type")
    public String upgrade_type;
    @SerializedName("description")
    public String description;
    @SerializedName("version")
    public String version;
    @SerializedName("url")
    public String url;
}
