/*
 * Carries what an image browsing view needs: the list of images to show, the index to open at, and
 * a flag for whether images were updated. Being Serializable, it can be passed whole as one
 * object, but only if the list and its elements are serializable too.
 */
package com.valvotra.app.smartprint.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * 图片浏览页携带数据
 *
 */
public class PhoneBrowserExtra implements Serializable {
    /**
     * 图片浏览图片集合
     */
    private List<Object> requestImageUrls;
    /**
     * 浏览初始位置
     */
    private int curPos = 0;
    /**
     * 浏览是否更新图片
     */
    private boolean isUpdateImg = false;

    public PhoneBrowserExtra() {
        super();
    }

    /**
     * 图片预览更新
     */
    public PhoneBrowserExtra(List<Object> requestImageUrls, int curPos) {
        // The update flag is not set here and stays false; the list is kept by reference, so later
        // changes to it show through.
        super();
        this.requestImageUrls = requestImageUrls;
        this.curPos = curPos;
    }

    public boolean isUpdateImg() {
        return isUpdateImg;
    }

    public void setUpdateImg(boolean updateImg) {
        isUpdateImg = updateImg;
    }

    public List<Object> getRequestImageUrls() {
        return requestImageUrls;
    }

    public void setRequestImageUrls(List<Object> requestImageUrls) {
        this.requestImageUrls = requestImageUrls;
    }

    public int getCurPos() {
        return curPos;
    }

    /**
     * No range check is made, so a negative index or one past the end of the list is kept as
     * given.
     */
    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }
}
