/*
 * Carries one withdrawal record, including the bank card it went to, and copies it through Android
 * parcels. getMonyString renders the amount with a yuan sign using Wallet.format1. The parcel
 * writes bankcard fifth, right after money rather than in declaration order, and the Parcel
 * constructor reads it at the same slot. Any new field must be added at the same position on both
 * sides.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Withdraw implements Parcelable {
    public String accountid;
    public long createdate;
    public String memo;
    public long money;
    public String serialnum;
    public int state;   // 提现状态:1：审核中，2：已完成，3：已拒绝
    public String statedesc;
    public int statesjb;
    public String statesjbdesc;
    public long updatedate;
    public String withdrawid;
    public BankCard bankcard;

    /**
     * Prefixes the fullwidth yuan sign to the ungrouped format1 text, so large amounts show no
     * thousands separators.
     */
    public String getMonyString() {
        return "￥" + Wallet.format1(money);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountid);
        dest.writeLong(this.createdate);
        dest.writeString(this.memo);
        dest.writeLong(this.money);
        // A null card is written as a null marker and read back as null. The constructor uses
        // BankCard's class loader at the same slot.
        dest.writeParcelable(this.bankcard, flags);
        dest.writeString(this.serialnum);
        dest.writeInt(this.state);
        dest.writeString(this.statedesc);
        dest.writeInt(this.statesjb);
        dest.writeString(this.statesjbdesc);
        dest.writeLong(this.updatedate);
        dest.writeString(this.withdrawid);
    }

    /**
     * A public no-arg constructor, so the bean can be built empty as well as from a Parcel.
     */
    public Withdraw() {
    }

    protected Withdraw(Parcel in) {
        this.accountid = in.readString();
        this.createdate = in.readLong();
        this.memo = in.readString();
        this.money = in.readLong();
        this.bankcard = in.readParcelable(BankCard.class.getClassLoader());
        this.serialnum = in.readString();
        this.state = in.readInt();
        this.statedesc = in.readString();
        this.statesjb = in.readInt();
        this.statesjbdesc = in.readString();
        this.updatedate = in.readLong();
        this.withdrawid = in.readString();
    }

    public static final Creator<Withdraw> CREATOR = new Creator<Withdraw>() {
        @Override
        public Withdraw createFromParcel(Parcel source) {
            return new Withdraw(source);
        }

        @Override
        public Withdraw[] newArray(int size) {
            return new Withdraw[size];
        }
    };
}
