/*
 * Describes one fee record with cargo, route, vehicle and amount details; it is parcelled for
 * passing between Android components and grouped by YiShouFeeCategory. getStockDesc builds a
 * one-line goods description, and the two time getters both render paydate through TimeStamp. Only
 * a Parcel constructor is declared. Its reads follow the same non-declaration order that
 * writeToParcel uses, so the two must be changed together.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrazo.ixlebex.utl.TimeStamp;

public class YiShouFee implements Parcelable {
    public String ordernum;
    public long realMoney;
    public String stockname;//货物名称
    public String stockkind;//货物种类
    public String platenum;//车牌号
    public String startaddress;//线路起
    public String endaddress;//线路止
    public String drivername;
    public long expiredtime;//放款时间
    public long checktime;//出账时间
    public long paymentdaysfee;//借款手续费
    public int enterprisenature;//企业类型
    public String construct;//施工队
    public String unit;//单位
    public int overdays;//赊销天数
    public long paydate;
    public String length;//中间数据  1000mm
    public long totalmoney;

    //600*600  | 1000mm| 米
    public String getStockDesc() {
                    // Substitutes "--" for an empty or null construct or length. For example,
                    // stockkind "A", construct null, length "1000mm" and unit "m" give "A | --
                    // 1000mm | m". A null stockkind or unit appears as the text null.
                    return stockkind + " | " + (TextUtils.isEmpty(construct) ? "--" : construct) + " " + (!TextUtils.isEmpty(length) ? length : "--") + " | " + unit;

    }

    /**
     * Both time getters derive from paydate only; checktime and expiredtime are not used here.
     */
    public String getHeadTime() {

        return TimeStamp.toStringNYR(paydate);
    }

    public String getItemTime() {
        return TimeStamp.newInstanceHaomiao(paydate).toStringByDateNoNian();
    }

    /**
     * The read order starts with realMoney and then ordernum, follows writeToParcel value by
     * value, and carries all eighteen fields.
     */
    protected YiShouFee(Parcel in) {
        realMoney = in.readLong();
        ordernum = in.readString();
        stockname = in.readString();
        stockkind = in.readString();
        enterprisenature = in.readInt();
        unit = in.readString();
        construct = in.readString();
        length = in.readString();
        paydate = in.readLong();
        overdays = in.readInt();
        platenum = in.readString();
        startaddress = in.readString();
        endaddress = in.readString();
        drivername = in.readString();
        expiredtime = in.readLong();
        totalmoney = in.readLong();
        checktime = in.readLong();
        paymentdaysfee = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order must stay identical to the read order in the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(realMoney);
        parcel.writeString(ordernum);
        parcel.writeString(stockname);
        parcel.writeString(stockkind);
        parcel.writeInt(enterprisenature);
        parcel.writeString(unit);
        parcel.writeString(construct);
        parcel.writeString(length);
        parcel.writeLong(paydate);
        parcel.writeInt(overdays);
        parcel.writeString(platenum);
        parcel.writeString(startaddress);
        parcel.writeString(endaddress);
        parcel.writeString(drivername);
        parcel.writeLong(expiredtime);
        parcel.writeLong(totalmoney);
        parcel.writeLong(checktime);
        parcel.writeLong(paymentdaysfee);
    }


    public static final Creator<YiShouFee> CREATOR = new Creator<YiShouFee>() {
        @Override
        public YiShouFee createFromParcel(Parcel source) {
            return new YiShouFee(source);
        }

        @Override
        public YiShouFee[] newArray(int size) {
            return new YiShouFee[size];
        }
    };
}
