/*
 * Holds a captain's contact and payout account details and passes them between Android components
 * as a Parcelable; TransferDetailBean carries it as a nested parcelable.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCaptainInfo implements Parcelable{

    public String userCode ;
    public String userMobile ;
    public String captainName ;
    public String captainAccount ;
    public String openBankName ;
    public String accountName ;

    /**
     * Leaves all fields null for code that assigns the public fields directly.
     */
    public OrderCaptainInfo() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them, userCode through accountName;
     * a new field must be added at the same position in both.
     */
    protected OrderCaptainInfo(Parcel in) {
        userCode = in.readString();
        userMobile = in.readString();
        captainName = in.readString();
        captainAccount = in.readString();
        openBankName = in.readString();
        accountName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userCode);
        parcel.writeString(userMobile);
        parcel.writeString(captainName);
        parcel.writeString(captainAccount);
        parcel.writeString(openBankName);
        parcel.writeString(accountName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderCaptainInfo> CREATOR = new Creator<OrderCaptainInfo>() {
        @Override
        public OrderCaptainInfo createFromParcel(Parcel in) {
            return new OrderCaptainInfo(in);
        }

        @Override
        public OrderCaptainInfo[] newArray(int size) {
            return new OrderCaptainInfo[size];
        }
    };
}
