/*
 * Carries the filter values for a goods-source search on top of BaseRequestCondition. These are
 * vehicle and goods filters, start and destination codes, yes/no flags coded 1 or 0, and
 * stocktype, which starts at 2 for long-term sources.
 */
package com.telrazo.ixlebex.source.frg.bean;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

/**
 * @dec 搜索条件接口
 */
public class SearchCondition extends BaseRequestCondition {

    /**
     * 车身构造
     */
    public String vehicleConstruct;
    /**
     * 特殊车型
     */
    public String vehicleSpecial;
    /**
     * 车辆长度
     */
    public String vehicleLength;
    /**
     * 是否代收货款（1：是 0：否）
     */
    public int isAssureEmpty;
    /**
     * 是否融资车辆（1：是 0：否）
     */
    public int isFreight;
    /**
     * 是否免审车辆（1：是 0：否）
     */
    public int isCertified;


    /**
     * 货源类型（1短期货源，2长期货源）
     */
    public int stocktype = 2;
    /**
     * 货物类型
     */
    public String goodsType;

    /**
     * 始发地
     */
    public String srcLocalCode;
    /**
     * 目的地
     */
    public String destLocalCode;

    /**
     * Both stay 0 unless assigned.
     */
    public int start;
    public int limit;
}
