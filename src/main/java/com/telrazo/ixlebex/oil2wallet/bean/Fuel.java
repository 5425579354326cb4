/*
 * Holds one trade record; every field, including the amount and the time, is kept as a String.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

public class Fuel
{
    public String id;
    public String inoutType;
    public String tradeamt;
    public String tradename;
    public String ordernumber;
    public String contracturl;
    public String tradetime;
}
