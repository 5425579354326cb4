package com.telrazo.ixlebex.bean;

import com.telrazo.dd.bean.DamageReport;

/**
 * 订单动态
 */
public class OrderSchedule {
    /**
     * 动态类型 1.装卸货凭证 2.回单凭证 3.司机备注 4.拒单记录 5.投诉记录 6.取消运单记录 7.协商记录 8.货物受损 9.签发票
     */
    public int recordType;
    /**
     * 动态code 与签收对应
     */
    public String recordCode;
    /**
     * 动态名称（司机备注）
     */
    public String memo;
    /**
     * 创建人code
     */
    public String createUserCode;
    /**
     * 创建人姓名
     */
    public String createName;
    /**
     * 动态创建时间
     */
    public long createDate;
    /**
     * 动态描述（协商记录）
     */
    public String typeName;
    /**
     * 投诉记录
     */
    public OrderComplain complainRecord;
    /**
     * 运单签收
     */
    public AddressSign signinOrder;
    /**
     * 协商记录
     */
    public AssureOrder.ConsultRecord consultRecordDTO;
    /**
     * 投诉处理记录
     */
    public ComplainDealRecords complainDealRecord;
    /**
     * 货物受损
     */
    public DamageReport damageReport;
}
