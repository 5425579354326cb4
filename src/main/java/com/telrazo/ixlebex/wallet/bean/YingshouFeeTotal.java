/*
 * Pairs a trade date string with a trade amount and passes the pair through Android parcels; only
 * a Parcel constructor is declared.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class YingshouFeeTotal implements Parcelable {

    public String tradeDate;
    public long tradeAmount;

    /**
     * Reads tradeDate and then tradeAmount, matching writeToParcel. Reordering one side alone
     * would corrupt both values.
     */
    protected YingshouFeeTotal(Parcel in) {
        tradeDate = in.readString();
        tradeAmount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tradeDate);
        dest.writeLong(tradeAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YingshouFeeTotal> CREATOR = new Creator<YingshouFeeTotal>() {
        @Override
        public YingshouFeeTotal createFromParcel(Parcel in) {
            return new YingshouFeeTotal(in);
        }

        @Override
        public YingshouFeeTotal[] newArray(int size) {
            return new YingshouFeeTotal[size];
        }
    };
}
