/*
 * Holds a dispatched driver's code, state, mobile, holder code, name, truck number, creation time,
 * and SMS text and link, as a RopResult that can also be parceled. writeToParcel and the protected
 * constructor use an order that differs from the field declarations, and the two sides must stay
 * identical.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.net.RopResult;

public class DispatchDriver extends RopResult implements Parcelable{

    public String userLeaderDriverCode;
    public int driverState;
    public String driverMobile;
    public String holderCode;
    public String driverName;
    public String vehicleTruckNum;
    public long createDate;
    public String smsContent;
    public String smsUrl;


    /**
     * This is the only declared constructor. Fields inherited from RopResult are not read here,
     * and writeToParcel does not write them either.
     */
    protected DispatchDriver(Parcel in) {
        createDate = in.readLong();
        driverMobile = in.readString();
        driverName = in.readString();
        driverState = in.readInt();
        holderCode = in.readString();
        userLeaderDriverCode = in.readString();
        vehicleTruckNum = in.readString();
        smsContent = in.readString();
        smsUrl = in.readString();
    }

    public static final Creator<DispatchDriver> CREATOR = new Creator<DispatchDriver>() {
        @Override
        public DispatchDriver createFromParcel(Parcel in) {
            return new DispatchDriver(in);
        }

        @Override
        public DispatchDriver[] newArray(int size) {
            return new DispatchDriver[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createDate);
        dest.writeString(driverMobile);
        dest.writeString(driverName);
        dest.writeInt(driverState);
        dest.writeString(holderCode);
        dest.writeString(userLeaderDriverCode);
        dest.writeString(vehicleTruckNum);
        dest.writeString(smsContent);
        dest.writeString(smsUrl);

    }
}
