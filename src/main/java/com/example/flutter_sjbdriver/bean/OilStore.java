/*
 * Carries one fuel station's id, price text, station type and coordinates, and lets Android pass
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must write and
 * read the five fields in the same order, because a Parcel stores values by position, not by name.
 */
package com.example.flutter_sjbdriver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OilStore implements Parcelable {
    public String storeid; //加油站id
    public String sjbprice; //沙基宝价
    public int storetype; //0沙基宝加油 1非沙基宝加油
    public double lon; //经度
    public double lan; //纬度

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getSjbprice() {
        return sjbprice;
    }

    public void setSjbprice(String sjbprice) {
        this.sjbprice = sjbprice;
    }

    public int getStoretype() {
        return storetype;
    }

    public void setStoretype(int storetype) {
        this.storetype = storetype;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLan() {
        return lan;
    }

    public void setLan(double lan) {
        this.lan = lan;
    }


    /**
     * Reads storeid, sjbprice, storetype, lon and lan in that order, so a new field must be added
     * at the same position here and in writeToParcel.
     */
    protected OilStore(Parcel in) {
        storeid = in.readString();
        sjbprice = in.readString();
        storetype = in.readInt();
        lon = in.readDouble();
        lan = in.readDouble();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild OilStore objects and arrays from a
     * Parcel.
     */
    public static final Creator<OilStore> CREATOR = new Creator<OilStore>() {
        @Override
        public OilStore createFromParcel(Parcel in) {
            return new OilStore(in);
        }

        @Override
        public OilStore[] newArray(int size) {
            return new OilStore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(storeid);
        parcel.writeString(sjbprice);
        parcel.writeInt(storetype);
        parcel.writeDouble(lon);
        parcel.writeDouble(lan);
    }

    /**
     * Builds a brace-wrapped debug string such as {storeid=12, sjbprice=6.5, storetype=0,
     * lon=116.4, lan=39.9}, and null strings print as null.
     */
    @Override
    public String toString() {
        return "{" +
                "storeid=" + storeid +
                ", sjbprice=" + sjbprice +
                ", storetype=" + storetype +
                ", lon=" + lon +
                ", lan=" + lan +
                '}';
    }
}
