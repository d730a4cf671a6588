/*
 * Gson fills these public fields from JSON: several URLs, sizes kept as strings, a type, a file
 * name and a nested width and height object. Any field whose key is missing from the JSON stays
 * null.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 上传文件信息
 */
public class FileUploadDate {

    @SerializedName("url")
    public String url;
    @SerializedName("projectSize")
    public String projectSize;
    @SerializedName("imageSize")
    public String imageSize;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("projectUrl")
    public String projectUrl;
    @SerializedName("type")
    public String type;
    @SerializedName("fileName")
    public String fileName;
    @SerializedName("compressUrl")
    public String compressUrl;
    /**
     * Parsed from a nested JSON object into FileWidthAndHeight, and left null when spec is
     * missing.
     */
    @SerializedName("spec")
    public FileWidthAndHeight spec;

    @Override
    public String toString() {
        // spec is appended through FileWidthAndHeight.toString, whose text also starts with
        // FileUploadDate.
        return "FileUploadDate{" +
                "url='" + url + '\'' +
                ", projectSize='" + projectSize + '\'' +
                ", imageSize='" + imageSize + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", projectUrl='" + projectUrl + '\'' +
                ", type='" + type + '\'' +
                ", fileName='" + fileName + '\'' +
                ", compressUrl='" + compressUrl + '\'' +
                ", spec=" + spec +
                '}';
    }
}
