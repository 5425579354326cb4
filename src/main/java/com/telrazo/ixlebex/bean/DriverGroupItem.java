/*
 * Parcelable row for a driver tied to a holder, with a numeric driverstate and two UI flags. The
 * Parcel constructor reads back, in the same order, the seven fields that writeToParcel writes.
 * isSelect and isNoDispatch are not written, so a copy rebuilt from a Parcel has both set to
 * false.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverGroupItem implements Parcelable{

    public String userleaderdrivercode;
    public String holdercode;
    public String drivername;
    /**
     * Selection flag for the UI; it does not survive parceling.
     */
    public boolean isSelect;
    public String drivermobile;
    public String vehicletrucknum;
    /**
     * Like isSelect, this flag is not parceled and reads back false.
     */
    public boolean isNoDispatch;
    public String createdate;
    /**1：待审核
     * 2：待确认
     * 3：已确认
     * 4：未绑定*/
    public int driverstate;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userleaderdrivercode);
        dest.writeString(this.holdercode);
        dest.writeString(this.drivername);
        dest.writeString(this.drivermobile);
        dest.writeString(this.vehicletrucknum);
        dest.writeString(this.createdate);
        dest.writeInt(this.driverstate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets callers build an item field by field instead of from a Parcel.
     */
    public DriverGroupItem() {
    }

    protected DriverGroupItem(Parcel in) {
        this.userleaderdrivercode = in.readString();
        this.holdercode = in.readString();
        this.drivername = in.readString();
        this.drivermobile = in.readString();
        this.vehicletrucknum = in.readString();
        this.createdate = in.readString();
        this.driverstate = in.readInt();
    }

    public static final Creator<DriverGroupItem> CREATOR = new Creator<DriverGroupItem>() {
        @Override
        public DriverGroupItem createFromParcel(Parcel source) {
            return new DriverGroupItem(source);
        }

        @Override
        public DriverGroupItem[] newArray(int size) {
            return new DriverGroupItem[size];
        }
    };
}
