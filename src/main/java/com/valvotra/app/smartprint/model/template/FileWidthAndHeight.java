/*
 * Holds an integer width and height that Gson reads from a nested JSON object; both are 0 when
 * their keys are absent.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 文件宽、高
 */
public class FileWidthAndHeight {

    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    @Override
    public String toString() {
        return "FileUploadDate{" +
                "width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
