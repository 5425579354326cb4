/*
 * A detailed view of one order returned as a RopResult. Prices and money are Strings, states and
 * the pay way are ints, and payTime and ordercreatetime are longs. No field has a key annotation,
 * so any name-based parser needs JSON keys spelled exactly like these mixed-case field names.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import com.telrazo.net.RopResult;

public class OrderListDetail extends RopResult
{
    public String marketMoney;
    public String favomoney;
    public String payProof;
    public int    payState;
    public String storeAddress;
    public int    payWay;

    public String goodsSkuName;
    public int    orderState;
    public String unit;
    public String payname;
    public long   payTime;
    public String orderNo;
    public String goodsPrice;
    public String buyerPayMoney;
    public String platenumber;
    public String storeName;
    public String number;
    public long   ordercreatetime;

}
