/*
 * Holds one entry of a fuel station list: store identity, address, distance, status and fuel
 * prices.
 */
package com.telrazo.ixlebex.bean;

public class OilStationListBean {
	public String storeid;
	public String storename;
	public String storeaddress;
	public double distance;
	public String storefronturl;
	public int storestate;

	public int gastype;
	public String gasunit;
	public String sjbprice;
	public String marketprice;

}
