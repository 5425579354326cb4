/*
 * Holds one recent payee (name, bank number, bank name, card number, bank icon) and passes it
 * between components as a Parcelable. The only constructor is the protected Parcel one used by
 * CREATOR, and it reads the five strings in the order writeToParcel writes them.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转账最近常用收款人列表item数据对象
 */
public class TransferHistoryBean implements Parcelable {
    public String realName;
    public String bankNo;
    public String bankName;
    public String cardNo;
    public String bankIcon;

    protected TransferHistoryBean(Parcel in) {
        realName = in.readString();
        bankNo = in.readString();
        bankName = in.readString();
        cardNo = in.readString();
        bankIcon = in.readString();
    }

    /**
     * This order is the contract with the Parcel constructor; a new field must go at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realName);
        dest.writeString(bankNo);
        dest.writeString(bankName);
        dest.writeString(cardNo);
        dest.writeString(bankIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferHistoryBean> CREATOR = new Creator<TransferHistoryBean>() {
        @Override
        public TransferHistoryBean createFromParcel(Parcel in) {
            return new TransferHistoryBean(in);
        }

        @Override
        public TransferHistoryBean[] newArray(int size) {
            return new TransferHistoryBean[size];
        }
    };
}
