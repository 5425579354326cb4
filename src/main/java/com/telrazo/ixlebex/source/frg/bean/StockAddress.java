/*
 * Plain data holder for one goods-source address, with no behaviour of its own. It holds codes
 * linking the address to a stock, a company and the province/city/region levels, plus display and
 * contact text and a longitude/latitude pair.
 */
package com.telrazo.ixlebex.source.frg.bean;

/**
 * 货源地址bean
 */
public class StockAddress {
    public String addressCode;
    public String addressName; //地址详细名称（fatherAddressCode为空时，为1级地址）
    public int addressType;
    public String stockCode; //货源编码
    /**
     * Stored as an int, so the codes 00, 01 and 02 in the note arrive as 0, 1 and 2.
     */
    public int state;   //00：终止，01：正常，02：逻辑删除


    /**
     * 地址标识
     */
    public String locationCode;

    public int geotype;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * Empty when the address is a first-level one, per the addressName note.
     */
    public String fatherAddressCode;
    public String companyCode;
    public String provinceCode;
    public String cityCode;
    public String regionCode;

    public String regionName;
    public String street;
    public String streetno;
    public String contactsName;
    public String contactsTel;
    public String city;
    public String province;

    public String addressDetail; //地址名称 （详细地址名称）--公司名称
    public String addressMemo;
    /**
     * 公司地址
     */
    public String companyName;
    /**
     * 地址简图
     */
    public String addressMapImage;

    public long createDate;
    public long updateDate;
    public String id;


}
