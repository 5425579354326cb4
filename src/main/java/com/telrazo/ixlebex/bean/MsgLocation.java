package com.telrazo.ixlebex.bean;

/**
 * 位置消息的内容（消息 content 里的JSON）。
 */
public class MsgLocation {

    public double longitude;
    public double latitude;
    public String address;

    public MsgLocation() {
    }

    public MsgLocation(double longitude, double latitude, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }
}
