/*
 * A company contact entry, written to and read from a Parcel in one fixed order: five strings, an
 * int, then a long.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Linkers implements Parcelable {
    public String companyCode; //客户公司代码
    public String companyLinkerCode; //客户公司联系人代码
    public String memo; //注释信息
    public String name; //姓名
    public String tel; //联系电话
    /**
     * Sent through the Parcel as a plain int. Only 1 and 2 are described, and other values pass
     * through unchanged.
     */
    public int type; //类别,1-联系人2-邮箱
    public long updateTime; //更新时间

    public static Creator<Linkers> CREATOR = new Creator<Linkers>() {
        @Override
        public Linkers[] newArray(int size) {
            return new Linkers[size];
        }

        @Override
        public Linkers createFromParcel(Parcel source) {
            // The reads mirror writeToParcel field for field. Changing one side alone would shift
            // every later value.
            Linkers item = new Linkers();
            item.companyCode = source.readString();
            item.companyLinkerCode = source.readString();
            item.memo = source.readString();
            item.name = source.readString();
            item.tel = source.readString();
            item.type = source.readInt();
            item.updateTime = source.readLong();
            return item;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyCode);
        dest.writeString(companyLinkerCode);
        dest.writeString(memo);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeInt(type);
        dest.writeLong(updateTime);
    }
}
