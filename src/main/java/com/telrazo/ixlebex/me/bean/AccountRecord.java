/*
 * Plain holder of public fields with no behaviour; money and payTime are strings while
 * transferDate is a long, so formatting and parsing are left to callers.
 */
package com.telrazo.ixlebex.me.bean;

public class AccountRecord {

    public String bankName;
    public String bankIcon;
    public String recipientParty;
    public long transferDate;
    public int transferType;
    public int recipientState;
    public String batchNo;
    public String orderNumber;
    public int orderCount;
    public String money;
    public String payTime;
    public String failDesc;
    public String driverName;
    public String vehicleNumber;

    public String driverCode;

    public int flowDetailType;

}
