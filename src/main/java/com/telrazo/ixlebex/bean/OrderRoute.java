/*
 * A timestamped route location for an order, plus an arrival flag.
 */
package com.telrazo.ixlebex.bean;

import com.amap.api.services.core.LatLonPoint;

public class OrderRoute {

	/**
	 * 经度
	 */
	public double longitude;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经纬度上传时间
	 */
	public long uploaddate;
    /**
	 * 到站状态，true到站，false未到
	 */
	public boolean arrived;
	
	
	/**
	 * Returns a fresh LatLonPoint on each call, latitude before longitude.
	 */
	public LatLonPoint getLatLng(){
		return new LatLonPoint(latitude,longitude);
	}
	
}
