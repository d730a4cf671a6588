/*
 * Enumerates four print sources; other code compares against these constants.
 */
package com.valvotra.app.smartprint.mvp.type;

/**
 * Description: 打印来源
 */
public enum PrintType {
    PHOTO_PRINT,
    CUSTOM_PRINT,
    DIY_PRINT,
    TEMPLATE_PRINT,
}
