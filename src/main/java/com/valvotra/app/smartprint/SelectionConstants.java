/*
 * Defines eight distinct integer codes, 0 to 7, for selection modes, item view types and two
 * further keys.
 */
package com.valvotra.app.smartprint;

public class SelectionConstants {
    public static final int choiceMode = 2;
    public static final int NONE = 0;
    public static final int SINGLE = 1;

    // Item 类型
    public static final int ITEM_TYPE_HEADER = 3;
    public static final int ITEM_TYPE_FOOTER = 4;
    public static final int ITEM_TYPE_CONTENT = 5;
    public static final int position = 6;
    public static final int type = 7;
}
