/*
 * Describes a saved edit as a Gson-mapped object made of top-level edit settings, a list of image
 * layers and a list of face or text layers. Every value, numbers included, is held as a string, so
 * readers parse what they need. FilterAddService, for example, parses a layer's scale, arg and
 * centre as floats and its filter as an integer index. All three classes are Serializable, which
 * lets a single PicturesBean travel in an intent Bundle.
 */
package com.valvotra.app.smartprint.mvp.ui.editor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImageSaveFormatJson implements Serializable {
    @SerializedName("source")
    public String source;
    @SerializedName("editType")
    public String editType;
    @SerializedName("background")
    public String background;
    @SerializedName("scrawl")
    public String scrawl;
    @SerializedName("border")
    public String border;
    @SerializedName("photobg")
    public String photobg;
    @SerializedName("photobgindex")
    public String photobgindex;
    @SerializedName("pictures")
    public List<PicturesBean> pictures;
    @SerializedName("faces")
    public List<FacesBean> faces;

    @Override
    public String toString() {
        // Nested lists print through each bean's own toString, so one call shows every layer.
        return "ImageSaveFormatJson{" +
                "source='" + source + '\'' +
                ", editType='" + editType + '\'' +
                ", background='" + background + '\'' +
                ", scrawl='" + scrawl + '\'' +
                ", border='" + border + '\'' +
                ", photobg='" + photobg + '\'' +
                ", photobgindex='" + photobgindex + '\'' +
                ", pictures=" + pictures +
                ", faces=" + faces +
                '}';
    }

    /**
     * One image layer holds the original and cropped image names, its placement values and a
     * filter index. The names are read relative to a directory prefix the reader supplies, and a
     * filter that is null, empty or "0" means none.
     */
    public static class PicturesBean implements Serializable {
        /**
         * The JSON key is "originalImageURL", spelled differently from the field; Gson maps by the
         * annotation, so renaming the field does not change the saved format.
         */
        @SerializedName("originalImageURL")
        public String originalImageUrl;
        @SerializedName("imageURL")
        public String imageUrl;
        @SerializedName("centerX")
        public String centerX;
        @SerializedName("centerY")
        public String centerY;
        @SerializedName("scale")
        public String scale;
        @SerializedName("arg")
        public String arg;
        @SerializedName("filter")
        public String filter;

        /**
         * The parameter order puts filter before the position values, unlike the field order, so
         * callers must follow the signature.
         */
        public PicturesBean(String originalImageUrl, String imageUrl, String filter, String centerX, String centerY, String scale, String arg) {
            this.originalImageUrl = originalImageUrl;
            this.imageUrl = imageUrl;
            this.filter = filter;
            this.centerX = centerX;
            this.centerY = centerY;
            this.scale = scale;
            this.arg = arg;
        }

        @Override
        public String toString() {
            return "PicturesBean{" +
                    "originalImageURL='" + originalImageUrl + '\'' +
                    ", imageURL='" + imageUrl + '\'' +
                    ", centerX='" + centerX + '\'' +
                    ", centerY='" + centerY + '\'' +
                    ", scale='" + scale + '\'' +
                    ", arg='" + arg + '\'' +
                    ", filter='" + filter + '\'' +
                    '}';
        }
    }

    /**
     * One overlay layer whose filled fields depend on which constructor built it; both kinds share
     * the position fields.
     */
    public static class FacesBean implements Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("faceType")
        public String faceType;
        @SerializedName("faceIndex")
        public String faceIndex;
        @SerializedName("colorIndex")
        public String colorIndex;
        @SerializedName("word")
        public String word;
        @SerializedName("popIndex")
        public String popIndex;
        @SerializedName("fontIndex")
        public String fontIndex;
        @SerializedName("centerX")
        public String centerX;
        @SerializedName("centerY")
        public String centerY;
        @SerializedName("scale")
        public String scale;
        @SerializedName("arg")
        public String arg;

        /**
         * Sets the face fields and leaves word, popIndex, fontIndex and colorIndex null.
         */
        public FacesBean(String type, String faceType, String faceIndex, String centerX, String centerY, String scale, String arg) {
            this.type = type;
            this.faceType = faceType;
            this.faceIndex = faceIndex;
            this.centerX = centerX;
            this.centerY = centerY;
            this.scale = scale;
            this.arg = arg;
        }

        /**
         * Sets the word with its pop, font and colour indexes and leaves faceType and faceIndex
         * null.
         */
        public FacesBean(String type, String word, String popIndex, String fontIndex, String colorIndex, String centerX, String centerY, String scale, String arg) {
            this.type = type;
            this.word = word;
            this.popIndex = popIndex;
            this.fontIndex = fontIndex;
            this.colorIndex = colorIndex;
            this.centerX = centerX;
            this.centerY = centerY;
            this.scale = scale;
            this.arg = arg;
        }


        @Override
        public String toString() {
            return "FacesBean{" +
                    "type='" + type + '\'' +
                    ", faceType='" + faceType + '\'' +
                    ", faceIndex='" + faceIndex + '\'' +
                    ", word='" + word + '\'' +
                    ", popIndex='" + popIndex + '\'' +
                    ", fontIndex='" + fontIndex + '\'' +
                    ", colorIndex='" + colorIndex + '\'' +
                    ", centerX='" + centerX + '\'' +
                    ", centerY='" + centerY + '\'' +
                    ", scale='" + scale + '\'' +
                    ", arg='" + arg + '\'' +
                    '}';
        }
    }
}
