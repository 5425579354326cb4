package com.telrazo.ixlebex.bean;

/**
 * 单据消息的位置信息，以JSON形式存在消息的 remarks 里，重发时再解析回来。
 */
public class DanJuLocation {

    public String address;
    /** 票据类型,1:路桥费 2:油气费 3:回单 4:其它 5:实时路况 */
    public int billType;
    public int geoType;
    public double lat;
    public double lon;
    public String memo;
}
