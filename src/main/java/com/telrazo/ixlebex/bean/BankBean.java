/*
 * Holds one bank entry (code, name and icon) and parcels three of its strings in a fixed order;
 * bankName is a separate field from bankname and is not parceled.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankBean implements Parcelable {
    public String bankenum;
    public String bankname;
    public String bankName;
    public String bankIcon;

    /**
     * Reads in the same order writeToParcel writes: bankenum, bankname, bankIcon.
     */
    protected BankBean(Parcel in) {
        bankenum = in.readString();
        bankname = in.readString();
        bankIcon = in.readString();
    }

    public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
        @Override
        public BankBean createFromParcel(Parcel in) {
            return new BankBean(in);
        }

        @Override
        public BankBean[] newArray(int size) {
            return new BankBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(bankenum);
        dest.writeString(bankname);
        dest.writeString(bankIcon);
    }
}
