/*
 * Public-field record made Parcelable. The parcel constructor and writeToParcel walk the same
 * twelve fields in the same order, with orderState as an int and orderCreateTime as a long.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarLeaderOrder implements Parcelable {


    public String driverCode;
    public String driverName;
    public String vehicleNumber;
    public String orderNumber;
    public int orderState;
    public String orderStateDesc;
    public String companyCode;
    public String companyName;
    public String loadAddress;
    public String unloadAddress;
    public long orderCreateTime;
    public String incomeAmount;

    public int orderTransState;
    public String orderTransStateDesc;

    /**
     * Each read's type and position must match the writes below: four strings, an int, five
     * strings, a long, then a string.
     */
    protected CarLeaderOrder(Parcel in) {
        driverCode = in.readString();
        driverName = in.readString();
        vehicleNumber = in.readString();
        orderNumber = in.readString();
        orderState = in.readInt();
        orderStateDesc = in.readString();
        companyCode = in.readString();
        companyName = in.readString();
        loadAddress = in.readString();
        unloadAddress = in.readString();
        // This long read must pair with writeLong; reading a different width would misalign every
        // later field.
        orderCreateTime = in.readLong();
        incomeAmount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(driverCode);
        dest.writeString(driverName);
        dest.writeString(vehicleNumber);
        dest.writeString(orderNumber);
        dest.writeInt(orderState);
        dest.writeString(orderStateDesc);
        dest.writeString(companyCode);
        dest.writeString(companyName);
        dest.writeString(loadAddress);
        dest.writeString(unloadAddress);
        dest.writeLong(orderCreateTime);
        dest.writeString(incomeAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required static field through which the platform rebuilds instances and typed arrays.
     */
    public static final Creator<CarLeaderOrder> CREATOR = new Creator<CarLeaderOrder>() {
        @Override
        public CarLeaderOrder createFromParcel(Parcel in) {
            return new CarLeaderOrder(in);
        }

        @Override
        public CarLeaderOrder[] newArray(int size) {
            return new CarLeaderOrder[size];
        }
    };


}
