/*
 * Describes a fuel station point, with its store ID, price, type and coordinates, and can be
 * parceled between Android components.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 油站POI数据类
 */
public class OilStore implements Parcelable {
	
	/**
	 * 店铺ID
	 */
	public String storeid;
	/**
	 * 司机宝价格
	 */
	public String sjbprice;
	/**
	 * 油站类型
	 */
	public int storetype;
	/**
	 * 经度
	 */
	public double lon;
	/**
	 * 纬度
	 */
	public double lan;
	
	public static final Creator<OilStore> CREATOR = new Creator<OilStore>() {
		@Override
		public OilStore createFromParcel(Parcel source) {
			return new OilStore(source);
		}

		@Override
		public OilStore[] newArray(int size) {
			return new OilStore[size];
		}
	};
	/**
	 * Fields are read in the write order of writeToParcel: two strings, an int, then lon before
	 * lan; swapping the two doubles would silently transpose the coordinates.
	 */
	protected OilStore(Parcel in) {
		storeid = in.readString();
		sjbprice = in.readString();
		storetype = in.readInt();
		lon = in.readDouble();
		lan = in.readDouble();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(storeid);
		dest.writeString(sjbprice);
		dest.writeInt(storetype);
		dest.writeDouble(lon);
		dest.writeDouble(lan);
	}
	
}
