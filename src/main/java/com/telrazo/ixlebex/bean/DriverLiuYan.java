/*
 * Parcelable group of LiuYanInfo items with two long day bounds. The list goes through
 * Parcel.writeList and readArrayList, so each element is written with writeValue and read back
 * with LiuYanInfo's class loader.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DriverLiuYan implements Parcelable {

    public long dayBegin;
    public long dayEnd;
    public List<LiuYanInfo> themeList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(dayBegin);
        parcel.writeLong(dayEnd);
        // A null list is written as length -1, and readArrayList then returns null, so null
        // survives the round trip.
        parcel.writeList(themeList);
    }

    public static Parcelable.Creator<DriverLiuYan> CREATOR = new Parcelable.Creator<DriverLiuYan>() {

        @Override
        public DriverLiuYan[] newArray(int size) {
            return new DriverLiuYan[size];
        }

        @Override
        public DriverLiuYan createFromParcel(Parcel parcel) {
            DriverLiuYan bean = new DriverLiuYan();

            bean.dayBegin = parcel.readLong();
            bean.dayEnd = parcel.readLong();
            // This is an unchecked assignment from a raw ArrayList, and element types are not
            // checked here.
            bean.themeList = parcel.readArrayList(LiuYanInfo.class.getClassLoader());

            return bean;
        }
    };
}
