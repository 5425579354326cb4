/*
 * Holds one position fix in a form that can be passed as a Parcel. amapLocationToMy copies an
 * AMapLocation into it, while writeToParcel and CREATOR write and read twelve fields in one fixed
 * order. errorCode and the seven cell fields are not parcelled, so a copy read back from a Parcel
 * has them at zero.
 */
package com.example.flutter_sjbdriver.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

public class MyAmapLocation implements Parcelable {
    /**
     * 0.高德错误码，详见@{com.amap.api.location.AMapLocation#getErrorCode()}
     */
    public int errorCode;
    /**
     * 1.海拔
     */
    public double altitude;
    /**
     * 2.纬度，乘以1E6后取整
     */
    public long latitude;
    /**
     * 3.经度，乘以1E6后取整
     */
    public long longitude;
    /**
     * 4.纬度
     */
    public double latitude_d;
    /**
     * 5.定位时间，单位秒
     */
    public long locateTime;
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    public static final Parcelable.Creator<MyAmapLocation> CREATOR = new Parcelable.Creator<MyAmapLocation>() {
        @Override
        public MyAmapLocation createFromParcel(Parcel source) {
            MyAmapLocation location = new MyAmapLocation();
            location.altitude = source.readDouble();
            location.latitude = source.readLong();
            location.longitude = source.readLong();
            location.latitude_d = source.readDouble();
            location.longitude_d = source.readDouble();
            location.locateTime = source.readLong();
            location.region = source.readString();
            location.city = source.readString();
            location.county = source.readString();
            location.street = source.readString();
            location.streetNumber = source.readString();
            location.address = source.readString();
            return location;
        }

        @Override
        public MyAmapLocation[] newArray(int size) {
            return new MyAmapLocation[size];
        }
    };
    /**
     * 6.经度
     */
    public double longitude_d;
    /**
     * 7.省
     */
    public String region;
    /**
     * 8.市
     */
    public String city;
    /**
     * 9.区
     */
    public String county;
    /**
     * 10.街道
     */
    public String street;
    /**
     * 11.门牌号
     */
    public String streetNumber;
    /**
     * 12.地址
     */
    public String address;
    /**
     * 13.移动国家代码
     */
    public int mcc;
    /**
     * 14.移动网络代码
     */
    public int mnc;
    /**
     * 15.基站Id
     */
    public int bid;
    /**
     * 16.系统Id
     */
    public int sid;
    /**
     * 17.网络Id
     */
    public int nid;
    /**
     * 18.基站区域码
     */
    public int lac;
    /**
     * 19.小区Id
     */
    public int cellid;

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.altitude);
        dest.writeLong(this.latitude);
        dest.writeLong(this.longitude);
        dest.writeDouble(this.latitude_d);
        dest.writeDouble(this.longitude_d);
        dest.writeLong(this.locateTime);
        dest.writeString(this.region);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.street);
        dest.writeString(this.streetNumber);
        dest.writeString(this.address);
    }

    /**
     * Scaled coordinates are truncated toward zero: a latitude of 39.9087654 times 1E6 gives
     * 39908765, while latitude_d keeps the full double. street and streetNumber are set to empty
     * strings, and the cell fields stay at 0.
     */
    public static MyAmapLocation amapLocationToMy(AMapLocation aMapLocation) {
        MyAmapLocation myAmapLocation = new MyAmapLocation();
        myAmapLocation.altitude = aMapLocation.getAltitude();
        // getTime is in milliseconds and integer division turns it into whole seconds.
        myAmapLocation.locateTime = aMapLocation.getTime() / 1000;
        myAmapLocation.longitude = (long) (aMapLocation.getLongitude() * 1E6);
        myAmapLocation.latitude = (long) (aMapLocation.getLatitude() * 1E6);
        myAmapLocation.longitude_d = aMapLocation.getLongitude();
        myAmapLocation.latitude_d = aMapLocation.getLatitude();
        myAmapLocation.city = aMapLocation.getCity();
        myAmapLocation.region = aMapLocation.getProvince();
        myAmapLocation.county = aMapLocation.getDistrict();
        myAmapLocation.street = "";
        myAmapLocation.streetNumber = "";
        myAmapLocation.address = aMapLocation.getAddress();
        myAmapLocation.errorCode = aMapLocation.getErrorCode();
        return myAmapLocation;
    }
}
