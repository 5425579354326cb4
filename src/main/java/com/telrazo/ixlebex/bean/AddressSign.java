/*
 * Holds one address sign-in record (place, coordinates, time, codes, the signing user and two sets
 * of added-photo details) as a RopResult that can also be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair: the constructor reads the same
 * eighteen values in the same order. CREATOR is what the platform calls to rebuild an instance.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

/**
 地址签到
 */

public class AddressSign extends RopResult implements Parcelable {

    public String address;
    public int geotype;
    public double latitude;
    public double longitude;
    public String orderNumber;
    public long signDate;
    public String signinCode;
    public int signinKind;//签到类型
    public String signinName;
    public String signinOrderCode;
    public String url;
    public UserInfo signinUser;

    public String addUrl;//添加图片地址
    public String drivername;
    public long driveraddtime;


    public String sdyname;
    public long sdyaddtime;//添加时间
    public String sdyaddurl;



    /**
     * Public no-argument constructor that leaves every field at its Java default; it is how an
     * instance is built outside a parcel.
     */
    public AddressSign(){
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeInt(this.geotype);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.orderNumber);
        dest.writeLong(this.signDate);
        dest.writeString(this.signinCode);
        dest.writeInt(this.signinKind);
        dest.writeString(this.signinName);
        dest.writeString(this.signinOrderCode);
        dest.writeString(this.url);
        // signinUser is written as a nested Parcelable with the caller's flags; a null user is
        // written as null and read back as null.
        dest.writeParcelable(this.signinUser, flags);
        dest.writeString(this.addUrl);
        dest.writeString(this.drivername);
        dest.writeLong(this.driveraddtime);
        dest.writeString(this.sdyname);
        dest.writeLong(this.sdyaddtime);
        dest.writeString(this.sdyaddurl);

    }

    /**
     * Each read must match the write at the same position, because a String read where a long was
     * written shifts every later value.
     */
    protected AddressSign(Parcel in) {
        this.address = in.readString();
        this.geotype = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.orderNumber = in.readString();
        this.signDate = in.readLong();
        this.signinCode = in.readString();
        this.signinKind = in.readInt();
        this.signinName = in.readString();
        this.signinOrderCode = in.readString();
        this.url = in.readString();
        // UserInfo's class loader is passed so the parcel can find UserInfo's CREATOR.
        this.signinUser = in.readParcelable(UserInfo.class.getClassLoader());
        this.addUrl = in.readString();
        this.drivername = in.readString();
        this.driveraddtime = in.readLong();
        this.sdyname = in.readString();
        this.sdyaddtime = in.readLong();
        this.sdyaddurl = in.readString();
    }

    public static final Creator<AddressSign> CREATOR = new Creator<AddressSign>() {
        @Override
        public AddressSign createFromParcel(Parcel source) {
            return new AddressSign(source);
        }

        @Override
        public AddressSign[] newArray(int size) {
            return new AddressSign[size];
        }
    };
}
