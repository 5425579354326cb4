/*
 * Response type extending RopResult with public fields for an order's times, amounts and tonnage,
 * plus an inner OrderInfo record; it has no behaviour of its own.
 */
package com.telrazo.ixlebex.me.bean;

import com.telrazo.net.RopResult;

public class CarLeaderOrderDetail extends RopResult {


    public long loadTime;
    public long unloadTime;
    public String cashComp;
    public String signRatesMoney;
    public long clientCheckTime;
    public String orderIncome;
    public int displayIncome;
    public String oilIncome;
    public String originalTonnage;
    public String actualTonnage;
    public OrderInfo order;


    /**
     * Inner and not static, so each OrderInfo needs an enclosing CarLeaderOrderDetail instance to
     * be created.
     */
    public class OrderInfo{
        public String driverCode;
        public String driverName;
        public String vehicleNumber;
        public String orderNumber;
        public int orderState;
        public String orderStateDesc;
        public int orderTransState;
        public String orderTransStateDesc;
        public String companyCode;
        public String companyName;
        public String companyLogo;
        public String loadAddress;
        public String unloadAddress;
        public long orderCreateTime;
        public String incomeAmount;
    }
}
