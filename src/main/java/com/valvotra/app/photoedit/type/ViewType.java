package com.valvotra.app.photoedit.type;

/**
 * 贴图
 */
public enum ViewType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    BRUSH_DRAWING, //画笔
    TEXT,          //文本
    IMAGE,         //图片
    EMOJI          //EMOJI
    ;
}
