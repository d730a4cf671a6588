/*
 * Shared integer codes and process-wide mutable UI state: a page count plus two-slot arrays of
 * scales, flags and counters, each slot starting at the default set here. All fields are public
 * static, so every class reads and writes the same values.
 */
package com.valvotra.app.deliprinter.ui;

public class UiConstants {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    public static final int FLAG_OFF = 0;
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int NONE_VALUE = -1;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_SIX = 6;

    /********************************************************************************
     * 公用变量部分
     *********************************************************************************/
    public static int pageCount = FLAG_OFF;
    /**
     * Each array has two slots, indexes 0 and 1, and code using them must stay within those.
     */
    public static int[] pageScales = {100, 100};
    public static boolean[] enabledFlags = {true, true};
    public static boolean[] selectedFlags = {false, false};
    public static boolean[] lockedFlags = {false, false};
    public static boolean[] hiddenFlags = {false, false};
    public static int[] pageCounters = {FLAG_OFF, FLAG_OFF};
}
