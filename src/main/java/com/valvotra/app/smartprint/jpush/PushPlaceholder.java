package com.valvotra.app.smartprint.jpush;

/**
 * 消息推送占位，rxbus刷新数据
 */

public class PushPlaceholder {
}
