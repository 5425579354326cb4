/*
 * Carries the details of one ETC toll charge (plate, card number, order numbers, time, type and
 * total amount) between components as a Parcelable. Its only constructor is the protected one that
 * reads a Parcel, which CREATOR calls. That constructor and writeToParcel keep the seven fields in
 * the same order.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * etc消费详情
 */
public class EtcDetail implements Parcelable {

    public String plateNum;//车牌
    public String etcCardNo;//车辆卡号
    public String order3rd;//etc订单
    public String sjbStockNo;//绑定的运单号
    public String transTime;//交易时间
    public int etcType;//交易类型
    public long transAmount;//交易总金额

    /**
     * Read order and types must match writeToParcel: five strings, then an int, then a long.
     */
    protected EtcDetail(Parcel in) {
        plateNum = in.readString();
        etcCardNo = in.readString();
        order3rd = in.readString();
        sjbStockNo = in.readString();
        transTime = in.readString();
        etcType = in.readInt();
        transAmount = in.readLong();
    }

    public static final Creator<EtcDetail> CREATOR = new Creator<EtcDetail>() {
        @Override
        public EtcDetail createFromParcel(Parcel in) {
            return new EtcDetail(in);
        }

        @Override
        public EtcDetail[] newArray(int size) {
            return new EtcDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plateNum);
        dest.writeString(etcCardNo);
        dest.writeString(order3rd);
        dest.writeString(sjbStockNo);
        dest.writeString(transTime);
        dest.writeInt(etcType);
        dest.writeLong(transAmount);
    }
}
