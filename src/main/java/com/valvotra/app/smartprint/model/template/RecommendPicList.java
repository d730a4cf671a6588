/*
 * Describes one file entry that is either parsed by Gson from a JSON object or built directly
 * through one of four constructors. The constructors differ only in which fields they fill; the
 * rest stay null, or false for isproject.
 */
package com.valvotra.app.smartprint.model.template;

import com.google.gson.annotations.SerializedName;

public class RecommendPicList {
    public RecommendPicList(String imageUrl, String fileType, String fileUrl, String name, String size) {
        this.imageUrl = imageUrl;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.name = name;
        this.size = size;
    }

    /**
     * Sets only imageUrl and isproject; fileType stays null, so isIsproject returns true for these
     * objects whatever isproject holds.
     */
    public RecommendPicList(String imageUrl, boolean isproject) {
        this.imageUrl = imageUrl;
        this.isproject = isproject;
    }

    public RecommendPicList(String imageUrl, String fileType, String fileUrl, String name, String size,String compressUrl,FileWidthAndHeight spec) {
        this.imageUrl = imageUrl;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.name = name;
        this.size = size;
        this.compressUrl = compressUrl;
        this.spec = spec;
    }


    public RecommendPicList() {
    }

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("fileType")
    public String fileType;

    @SerializedName("fileUrl")
    public String fileUrl;

    @SerializedName("name")
    public String name;

    @SerializedName("size")
    public String size;

    @SerializedName("isproject")
    public boolean isproject=false;

    @SerializedName("compressUrl")
    public String compressUrl;

    @SerializedName("spec")
    public FileWidthAndHeight spec;


    /**
     * Never reads the isproject field: it returns true whenever fileType is null or is anything
     * other than exactly image, e.g. image gives false while Image or project give true.
     */
    public boolean isIsproject() {
        if (fileType ==null||!fileType.equals("image")){
            return true;
        }else {
            return false;
        }

    }
    @Override
    public String toString() {
        return "RecommendPicList{" +
                "', imageUrl='" + imageUrl + '\'' +
                ", fileType='" + fileType  + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", isproject=" + isproject +
                '}';
    }
}
