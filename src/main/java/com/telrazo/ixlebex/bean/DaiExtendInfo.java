/*
 * Carries two invoicing support flags and a signing URL, and parcels them as two ints followed by
 * a string. The only declared constructor reads from a Parcel, so no no-argument constructor
 * exists.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 是否支持开票
 */
public class DaiExtendInfo implements Parcelable {
    public int taxwhiter;//是否支持开票 0 不支持 1 支持  （默认为0）
    public int taxwhitersign;//开票签约 0 不支持 1 支持
    public String signUrl;//签约地址

    protected DaiExtendInfo(Parcel in) {
        taxwhiter = in.readInt();
        taxwhitersign = in.readInt();
        signUrl = in.readString();
    }

    public static final Creator<DaiExtendInfo> CREATOR = new Creator<DaiExtendInfo>() {
        @Override
        public DaiExtendInfo createFromParcel(Parcel in) {
            return new DaiExtendInfo(in);
        }

        @Override
        public DaiExtendInfo[] newArray(int size) {
            return new DaiExtendInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order taxwhiter, taxwhitersign, signUrl must match the Parcel constructor.
        dest.writeInt(taxwhiter);
        dest.writeInt(taxwhitersign);
        dest.writeString(signUrl);
    }
}
