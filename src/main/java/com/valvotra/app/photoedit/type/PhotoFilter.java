/*
 * Lists the effect filters first and then four numbered photo sticker values, so in ordinal order
 * every effect comes before ONE.
 */
package com.valvotra.app.photoedit.type;

/**
 * 贴图
 */
public enum PhotoFilter {

    //特效
    NONE, AUTO_FIX, BLACK_WHITE, BRIGHTNESS, CONTRAST, CROSS_PROCESS, DOCUMENTARY, DUE_TONE, FILL_LIGHT,
    FISH_EYE, FLIP_VERTICAL, FLIP_HORIZONTAL, GRAIN, GRAY_SCALE, LOMISH, NEGATIVE, POSTERIZE, ROTATE,
    SATURATE, SEPIA, SHARPEN, TEMPERATURE, TINT, VIGNETTE,


    //照片贴图
    ONE, TWO, THREE, FOUR;
}
