/*
 * Parcelable holder for a driver's identity and vehicle fields. Vehicle body type and length each
 * come as a numeric code and a separate display string. CREATOR builds a new instance and reads
 * the nine fields in the order writeToParcel wrote them.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverInfo implements Parcelable {
    public String holderCode;
    public String idCard;
    public String mobile;
    public String realName;
    //    车厢类型：3=高栏，1=高低板（中栏），4=平板，7=厢货，8=集卡，9=挂车
//    5,品类相关的标准车站类型码："standardTypeCode"=="V"&&"standardCode"=="PL"    1=面包车，2=金杯车，3=平板车，4=厢货，5=高栏车，6=高低板（中栏），7=牵引车，8=项目车，9=挂车，10=飞翼车，11=航空板车
    public int vehicleConstruct;
    /**
     * The display text kept apart from the numeric code above; nothing here derives one from the
     * other.
     */
    public String vehicleConstructStr;
    //    车长:1=2.7米，2=4.2，3=5.2，4=6.2，5=7.6，6=8.6，7=9.6，8=11.7，9=13.2，10=16.5
    public int vehicleLength;
    /**
     * The display text for vehicleLength; it is parceled on its own, not computed from the code.
     */
    public String vehicleLengthStr;
    public String vehiclePlatecode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(holderCode);
        parcel.writeString(idCard);
        parcel.writeString(mobile);
        parcel.writeString(realName);
        parcel.writeInt(vehicleConstruct);
        parcel.writeString(vehicleConstructStr);
        parcel.writeInt(vehicleLength);
        parcel.writeString(vehicleLengthStr);
        parcel.writeString(vehiclePlatecode);
    }

    /**
     * The field is not final, but Android still reads it by the name CREATOR.
     */
    public static Parcelable.Creator<DriverInfo> CREATOR = new Parcelable.Creator<DriverInfo>() {

        @Override
        public DriverInfo[] newArray(int size) {
            return new DriverInfo[size];
        }

        @Override
        public DriverInfo createFromParcel(Parcel parcel) {
            // Uses the implicit no-arg constructor and fills the fields one by one.
            DriverInfo bean = new DriverInfo();
            bean.holderCode = parcel.readString();
            bean.idCard = parcel.readString();
            bean.mobile = parcel.readString();
            bean.realName = parcel.readString();
            bean.vehicleConstruct = parcel.readInt();
            bean.vehicleConstructStr = parcel.readString();
            bean.vehicleLength = parcel.readInt();
            bean.vehicleLengthStr = parcel.readString();
            bean.vehiclePlatecode = parcel.readString();
            return bean;
        }
    };
}
