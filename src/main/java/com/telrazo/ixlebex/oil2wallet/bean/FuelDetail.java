/*
 * Has the same trade fields as Fuel, but extends RopResult, so a single record can be used where a
 * RopResult response is expected.
 */
package com.telrazo.ixlebex.oil2wallet.bean;

import com.telrazo.net.RopResult;

public class FuelDetail extends RopResult
{
    public String id;
    public String inoutType;
    public String tradeamt;
    public String tradename;
    public String ordernumber;
    public String contracturl;
    public String tradetime;
}
