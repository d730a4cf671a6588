/*
 * Holds a single name, set by the constructor or read by Gson from the name key.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

public class TemplateListData {
    public TemplateListData(String s) {
        name=s;
    }

    @SerializedName("name")
    public String name;

}
