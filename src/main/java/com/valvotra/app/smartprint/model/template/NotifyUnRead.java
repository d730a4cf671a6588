/*
 * Holds one integer, notifyCount, that Gson reads; it is 0 when the key is missing.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

public class NotifyUnRead {

    @SerializedName("notifyCount")
    public int notifyCount;
}
