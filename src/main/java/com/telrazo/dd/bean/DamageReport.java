package com.telrazo.dd.bean;

/**
 * 货物受损报告：受损类型和说明。
 */
public class DamageReport {

    public String damageType;
    public String damageExplain;
}
