/*
 * Holds one order track point: its coordinates, an arrived flag and an int upload time. It is
 * Parcelable, so it can be passed through Intents and Bundles. writeToParcel writes latitude,
 * longitude, arrived and uploaddate in that sequence. The Parcel constructor and readFromParcel
 * read the values back in the same sequence, so changing one of the three sequences misaligns
 * every later field.
 */
package com.example.flutter_sjbdriver.map.order_track;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPointBean implements Parcelable {
    public double latitude;           //纬度
    public double longitude;      //经度
    public boolean arrived;       //是否到达
    public int uploaddate;        //上传时间

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isArrived() {
        return arrived;
    }

    public void setArrived(boolean arrived) {
        this.arrived = arrived;
    }

    public int getUploaddate() {
        return uploaddate;
    }

    public void setUploaddate(int uploaddate) {
        this.uploaddate = uploaddate;
    }

    @Override
    public String toString() {
        return "OrderPointBean{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", arrived=" + arrived +
                ", uploaddate=" + uploaddate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // The boolean is stored as byte 1 or 0. Readers treat any non-zero byte as true.
        dest.writeByte(this.arrived ? (byte) 1 : (byte) 0);
        dest.writeInt(this.uploaddate);
    }


    /**
     * Refills this existing instance in place and must consume exactly what writeToParcel wrote.
     */
    public void readFromParcel(Parcel source) {
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.arrived = source.readByte() != 0;
        this.uploaddate = source.readInt();
    }

    public OrderPointBean() {
    }

    /**
     * Used by CREATOR to build a new instance from the parcel.
     */
    protected OrderPointBean(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.arrived = in.readByte() != 0;
        this.uploaddate = in.readInt();
    }

    /**
     * Lets Parcel and Bundle code rebuild instances. createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<OrderPointBean> CREATOR = new Creator<OrderPointBean>() {

        @Override
        public OrderPointBean createFromParcel(Parcel source) {
            return new OrderPointBean(source);
        }

        @Override
        public OrderPointBean[] newArray(int size) {
            return new OrderPointBean[size];
        }
    };
}
