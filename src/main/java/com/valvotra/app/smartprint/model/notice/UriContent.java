/*
 * Gson target holding one compressUrl string, the compressed image link in a notice's contents.
 */
package com.valvotra.app.smartprint.model.notice;

import com.google.gson.annotations.SerializedName;

/**
 * ============================压缩后的图片链接===========================
 */
public class UriContent {
    @SerializedName("compressUrl")
    public String compressUrl;
}
