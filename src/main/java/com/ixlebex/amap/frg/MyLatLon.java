package com.ixlebex.amap.frg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable point with optional text; content may be null.
 */
public class MyLatLon implements Parcelable {
	public MyLatLon() {
		
	}
	public double lat,lon;
	public String content;
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order lat, lon, content must match createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lon);
		dest.writeString(content);
	}
	public static final Creator<MyLatLon> CREATOR = new Creator<MyLatLon>() {
		@Override
		public MyLatLon createFromParcel(Parcel source) {
			MyLatLon latLon = new MyLatLon();
			latLon.lat=source.readDouble();
			latLon.lon=source.readDouble();
			latLon.content=source.readString();
			return latLon;
		}

		@Override
		public MyLatLon[] newArray(int size) {
			return new MyLatLon[size];
		}
	};
}
