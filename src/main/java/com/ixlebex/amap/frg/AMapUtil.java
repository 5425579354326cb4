package com.ixlebex.amap.frg;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Converts map points (LatLng) into the points the search services take (LatLonPoint).
 */
public class AMapUtil {

	/**
	 * A null point gives null.
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		if (latlon == null) {
			return null;
		}
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}
}
