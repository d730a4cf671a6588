/*
 * Describes one photo puzzle layout: int cover and thumb values, a list of ShapeBean rectangles
 * and a list of TextBean overlays. Each rectangle and each text is placed by float left and top,
 * and rectangles also carry width, height and an image path set later through setImagePath. The
 * outer class and both nested classes are Serializable, so a whole layout can be passed as one
 * object.
 */
package com.valvotra.app.smartprint.model.editor;

import java.io.Serializable;
import java.util.List;

/**
 * 照片拼图格式json
 *
 */
public class PhotoPuzzleFormatJson implements Serializable {
    public int cover;
    public int thumb;
    public List<ShapeBean> shape;
    public List<TextBean> text;

    public PhotoPuzzleFormatJson() {
    }

    public PhotoPuzzleFormatJson(int cover, int thumb, List<ShapeBean> shape, List<TextBean> text) {
        this.cover = cover;
        this.thumb = thumb;
        this.shape = shape;
        this.text = text;
    }


    /**
     * Each list is turned to text through its own toString, so nested entries print with their
     * toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "PhotoPuzzleFormatJson{" +
                "cover=" + cover +
                ", thumb=" + thumb +
                ", shape=" + shape +
                ", text=" + text +
                '}';
    }

    /**
     * A rectangle given by left, top, width and height; the constructor leaves imagePath unset, so
     * it stays null until setImagePath is called.
     */
    public static class ShapeBean implements Serializable {
        public float left;
        public float top;
        public float width;
        public float height;

        public ShapeBean(float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public String imagePath;

        public void setImagePath(String path){
            this.imagePath = path;
        }

        @Override
        public String toString() {
            return "ShapeBean{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    ", imagePath='" + imagePath + '\'' +
                    '}';
        }
    }

    /**
     * A text overlay placed at left and top; content, bubble, typeface, color and tvsize are
     * stored exactly as passed, with no checks.
     */
    public static class TextBean implements Serializable {
        public float left;
        public float top;
        public String content;
        public int bubble;
        public int typeface;
        public int color;
        public int tvsize;

        public TextBean(float left, float top, String content, int bubble, int typeface, int color,int tvsize) {
            this.left = left;
            this.top = top;
            this.content = content;
            this.bubble = bubble;
            this.typeface = typeface;
            this.color = color;
            this.tvsize= tvsize;
        }

        @Override
        public String toString() {
            return "TextBean{" +
                    "left=" + left +
                    ", top=" + top +
                    ", content='" + content + '\'' +
                    ", bubble=" + bubble +
                    ", typeface=" + typeface +
                    ", color=" + color +
                    '}';
        }
    }
}
