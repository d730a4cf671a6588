package com.valvotra.app.smartprint.view.dachshundtablayout.indicators;

/**
 * Indicator animation styles; each constant selects one way of drawing.
 */
public enum AnimatedIndicatorType {
    DACHSHUND, //腊肠狗

    POINT_MOVE,//移动点

    LINE_MOVE,//移动Indicator

    POINT_FADE,//点淡入淡出

    LINE_FADE,//线淡入淡出
}
