package com.telrazo.dd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

/**
 * 装卸货地址：地址编码、名称、详细地址、经纬度和联系人。
 */
public class DDZoneBean extends RopResult implements Parcelable {

    /** 地址编码 */
    public String zoneCode;
    /** 地址名称 */
    public String zoneName;
    /** 详细地址 */
    public String address;
    /** 备注 */
    public String zoneMemo;
    public double lat;
    public double lon;
    /** 联系人 */
    public String contastName;
    /** 联系电话 */
    public String contastTel;
    /** 是否隐藏联系电话 */
    public boolean hiddenTel;

    public DDZoneBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zoneCode);
        dest.writeString(this.zoneName);
        dest.writeString(this.address);
        dest.writeString(this.zoneMemo);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeString(this.contastName);
        dest.writeString(this.contastTel);
        dest.writeByte(this.hiddenTel ? (byte) 1 : (byte) 0);
    }

    protected DDZoneBean(Parcel in) {
        this.zoneCode = in.readString();
        this.zoneName = in.readString();
        this.address = in.readString();
        this.zoneMemo = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.contastName = in.readString();
        this.contastTel = in.readString();
        this.hiddenTel = in.readByte() != 0;
    }

    public static final Creator<DDZoneBean> CREATOR = new Creator<DDZoneBean>() {
        @Override
        public DDZoneBean createFromParcel(Parcel source) {
            return new DDZoneBean(source);
        }

        @Override
        public DDZoneBean[] newArray(int size) {
            return new DDZoneBean[size];
        }
    };
}
