/*
 * Serializable holder for one Wi-Fi network entry: its SSID, security and strength codes, whether
 * it is connected, and a password. toString prints every field, the password included.
 */
package com.valvotra.app.deliprinter.ui.components;

import java.io.Serializable;

/**
 * Wi-Fi列表数据结构
 */
public class SsidListData implements Serializable
{
    public  String  ssid;
    public  int     security;
    public  int     strength;
    public  boolean connected = false;      //默认为未连接状态
    public  String  password;

    @Override
    public String toString() {
        return "SsidListData{" +
                "ssid_name='" + ssid + '\'' +
                ", security=" + security +
                ", strength=" + strength +
                ", connect=" + connected +
                ", password='" + password + '\'' +
                '}';
    }
}
