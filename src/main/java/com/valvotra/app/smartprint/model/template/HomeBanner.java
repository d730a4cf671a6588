/*
 * Three strings Gson fills from the advert keys, each field name shortened from its key, e.g.
 * advUrl from advertUrl.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

public class HomeBanner {
    @SerializedName("advertUrl")
    public String advUrl;
    @SerializedName("advertPhotoUrl")
    public String advPhotoUrl;
    @SerializedName("advertType")
    public String advertType;
}
