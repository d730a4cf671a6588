package com.valvotra.app.smartprint.mvp.ui.editor.tools;

/**
 * Tools the photo editor can switch between, one constant per mode.
 */
public enum ToolType {
    BRUSH,      // 涂鸦
    TEXT,       // 文字
    ERASER,     // 橡皮擦
    FILTER,     // 滤镜
    EMOJI,      // emoji
    STICKER,    // 贴图
    WATERMARK,  // 水印
    MOSAIC,     // 马赛克
    TAILOR,     // 裁剪
    FRAME,      // 边框
    TRANSFORMATION,
    ENHANCE
}
