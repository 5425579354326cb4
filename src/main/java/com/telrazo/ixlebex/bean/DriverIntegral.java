/*
 * Parcelable record of a driver's level, level name and growth value, written and read as int,
 * String, int in that order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverIntegral implements Parcelable {
    //    等级，1：倔强青铜，2：秩序白银，3：荣耀黄金，4：尊贵钻石，5：最强王者
    public int ranktype;
    //    等级名称
    public String rankname;
    //    成长值
    public int growthvalue;

    /**
     * Only constructor shown, so instances come from a Parcel or from tools that create objects
     * without calling a constructor.
     */
    protected DriverIntegral(Parcel in) {
        this.ranktype = in.readInt();
        this.rankname = in.readString();
        this.growthvalue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ranktype);
        dest.writeString(this.rankname);
        dest.writeInt(this.growthvalue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DriverIntegral> CREATOR = new Creator<DriverIntegral>() {
        @Override
        public DriverIntegral createFromParcel(Parcel source) {
            return new DriverIntegral(source);
        }

        @Override
        public DriverIntegral[] newArray(int size) {
            return new DriverIntegral[size];
        }
    };

}
