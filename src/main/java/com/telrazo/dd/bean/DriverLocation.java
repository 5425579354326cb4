package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 司机最后上报的位置。
 */
public class DriverLocation implements Parcelable {

    public long timeStamp;
    public String address;
    public String city;
    public String county;
    public double latitude;
    public double longitude;

    public DriverLocation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timeStamp);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected DriverLocation(Parcel in) {
        this.timeStamp = in.readLong();
        this.address = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<DriverLocation> CREATOR = new Creator<DriverLocation>() {
        @Override
        public DriverLocation createFromParcel(Parcel source) {
            return new DriverLocation(source);
        }

        @Override
        public DriverLocation[] newArray(int size) {
            return new DriverLocation[size];
        }
    };
}
