/*
 * A summary row for one oil order: order number, creation time, state and pay-way codes, item
 * name, quantity, paid amount and unit.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

public class OrderList
{

    public String oilOrderNumber;
    public long   createTime;
    public int    orderState;
    public int    payWay;

    public String goodsSkuName;
    public String number;
    public String buyerPayMoney;
    public String unit;
}
