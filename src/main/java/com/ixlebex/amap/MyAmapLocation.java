package com.ixlebex.amap;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

/**
 * 自定义amap人服务使用的定位信息
 */

public class MyAmapLocation implements Parcelable {
    //本地坐标
    public double altitude;
    /**
     * Degrees times 1E6, truncated toward zero; see amapLocationToMy.
     */
    public long latitude, longitude;
    public double latitude_d, longitude_d;
    /**
     * Seconds, not milliseconds.
     */
    public long locateTime;

    public int mnc;
    public int mcc;
    public int lac;
    public int cellid;
    public int sid;
    public int nid;
    public int bid;
    public String region;
    public String city;
    public String county;
    public String street;
    public String streetNumber;
    public String address;
    public int errorCode;


    public MyAmapLocation() {

    }

    /**
     * Write order must match createFromParcel read order exactly; cell and errorCode fields are
     * not written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(altitude);
        out.writeLong(latitude);
        out.writeLong(longitude);
        out.writeDouble(latitude_d);
        out.writeDouble(longitude_d);
        out.writeLong(locateTime);

        out.writeString(region);
        out.writeString(city);
        out.writeString(county);
        out.writeString(street);
        out.writeString(streetNumber);
        out.writeString(address);


    }

    public static MyAmapLocation amapLocationToMy(AMapLocation location) {
        MyAmapLocation myLocation = new MyAmapLocation();
         myLocation.altitude = location.getAltitude();
        // Milliseconds to whole seconds by integer division, e.g. 5999 ms becomes 5.
        myLocation.locateTime = location.getTime() / 1000;
        // Cast truncates toward zero: 121.4737 becomes 121473700, -33.8688 becomes -33868800.
        myLocation.longitude = (long) (location.getLongitude() * 1E6);
        myLocation.latitude = (long) (location.getLatitude() * 1E6);
        // Unscaled degrees kept alongside the scaled longs.
        myLocation.longitude_d = location.getLongitude();
        myLocation.latitude_d = location.getLatitude();
        myLocation.city= location.getCity();
        myLocation.region= location.getProvince();
        myLocation.county= location.getDistrict();
        // Street fields are always empty strings, never null.
        myLocation.street= "";
        myLocation.streetNumber= "";
        myLocation.address= location.getAddress();
        myLocation.errorCode=location.getErrorCode();
        return myLocation;
    }

    public static final Creator<MyAmapLocation> CREATOR = new Creator<MyAmapLocation>() {

        // Reads in the same order writeToParcel writes.
        @Override
        public MyAmapLocation createFromParcel(Parcel in) {
            MyAmapLocation locationData = new MyAmapLocation();
            locationData.altitude = in.readDouble();
            locationData.latitude = in.readLong();
            locationData.longitude = in.readLong();
            locationData.latitude_d = in.readDouble();
            locationData.longitude_d = in.readDouble();
            locationData.locateTime = in.readLong();
            locationData.region = in.readString();
            locationData.city = in.readString();
            locationData.county = in.readString();
            locationData.street = in.readString();
            locationData.streetNumber = in.readString();
            locationData.address = in.readString();

            return locationData;
        }

        @Override
        public MyAmapLocation[] newArray(int size) {
            return new MyAmapLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
