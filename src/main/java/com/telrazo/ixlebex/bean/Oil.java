/*
 * Parcelable fuel product record holding prices as strings, plus class, spec and SKU ids and names
 * and a unit. writeToParcel and the Parcel constructor move the ten fields in the same order. The
 * only constructor takes a Parcel, and CREATOR calls it.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Oil implements Parcelable {
    public String marketPrice;
    public String withTaxPrice;
    public String onSalePrice;
    public String goodsDescName;
    public long goodsMinClassId;
    public String goodsMinClassName;
    public long goodsSpecId;
    public String goodsSpecName;
    public long goodsSkuId;
    public String unit;

    protected Oil(Parcel in) {
        marketPrice = in.readString();
        withTaxPrice = in.readString();
        onSalePrice = in.readString();
        goodsDescName = in.readString();
        goodsMinClassId = in.readLong();
        goodsMinClassName = in.readString();
        goodsSpecId = in.readLong();
        goodsSpecName = in.readString();
        goodsSkuId = in.readLong();
        unit = in.readString();
    }

    /**
     * Order must mirror Oil(Parcel): strings and longs are interleaved, so moving one field breaks
     * every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(marketPrice);
        dest.writeString(withTaxPrice);
        dest.writeString(onSalePrice);
        dest.writeString(goodsDescName);
        dest.writeLong(goodsMinClassId);
        dest.writeString(goodsMinClassName);
        dest.writeLong(goodsSpecId);
        dest.writeString(goodsSpecName);
        dest.writeLong(goodsSkuId);
        dest.writeString(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Oil> CREATOR = new Creator<Oil>() {
        @Override
        public Oil createFromParcel(Parcel in) {
            return new Oil(in);
        }

        @Override
        public Oil[] newArray(int size) {
            return new Oil[size];
        }
    };
}
