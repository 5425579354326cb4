package com.telrazo.ixlebex.bean;

/**
 * 货物类型：编码和名称，编码 "0" 表示不限。
 */
public class GoodsType {

    public String code;
    public String name;

    public GoodsType() {
    }

    public GoodsType(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
