/*
 * Carries one agency-platform cargo listing, with its AgentExtend fee breakdown nested inside, so
 * it can be passed between Android components as a Parcelable. The listing covers addresses, cargo
 * kind, times, agent codes, unit price and service flags. The Parcel constructor and writeToParcel
 * must agree value for value, and CREATOR rebuilds instances through that constructor.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 代理平台货单
 */

public class AgentGoods implements Parcelable {

    public String stockcode; // 货单的编码
    public String loadaddress; // 装货地
    public String unloadaddress; // 卸货地
    public String stockkind; // 货物种类
    public String stockunit; // 货物的单位
    public String construct;
    public String length;
    public long loadtime; // 装货时间
    public String agentname; // 代理方的名字
    public long stocksharetime; // 货物分享的时间
    public String stockdesc; // 货物描述
    public String agentusercode; // 代理方代码
    public String stockagentcode; // 货物代理的编码
    public boolean captainFlag;
    public String unitPrice; // 单价
    public boolean oil; // 是否支持加油
    public boolean etc; // 是否支持ETC
    public boolean allowAppointment; // 是否允许预约
    public boolean appointFull; // 是否预约满额

    /**
     * Nested fee and income details. It may be null, and it travels inside this object's parcel as
     * the last value.
     */
    public AgentExtend orderagentextend; // 费用的 "收益，费用" 说明


    /**
     * This must mirror writeToParcel exactly: the thirteen values up to stockagentcode, mostly
     * strings, with loadtime and stocksharetime as longs at positions 8 and 10, then the flags, the
     * unit price and orderagentextend. Reading a long where a string was written misreads every
     * later value.
     */
    protected AgentGoods(Parcel in) {
        stockcode = in.readString();
        loadaddress = in.readString();
        unloadaddress = in.readString();
        stockkind = in.readString();
        stockunit = in.readString();
        construct = in.readString();
        length = in.readString();
        loadtime = in.readLong();
        agentname = in.readString();
        stocksharetime = in.readLong();
        stockdesc = in.readString();
        agentusercode = in.readString();
        stockagentcode = in.readString();
        // Each boolean was written as one byte, 1 or 0, and any nonzero byte reads as true.
        captainFlag = in.readByte() != 0;
        unitPrice = in.readString();
        oil = in.readByte() != 0;
        etc = in.readByte() != 0;
        allowAppointment = in.readByte() != 0;
        appointFull = in.readByte() != 0;
        // The class loader lets the parcel find AgentExtend's CREATOR; a null written by
        // writeToParcel comes back as null.
        orderagentextend = in.readParcelable(AgentExtend.class.getClassLoader());
    }

    /**
     * The platform looks up this public static field to rebuild AgentGoods objects and arrays from
     * a parcel.
     */
    public static final Creator<AgentGoods> CREATOR = new Creator<AgentGoods>() {
        @Override
        public AgentGoods createFromParcel(Parcel in) {
            return new AgentGoods(in);
        }

        @Override
        public AgentGoods[] newArray(int size) {
            return new AgentGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty values in the order the constructor reads them, so a new field must be
     * inserted at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stockcode);
        dest.writeString(loadaddress);
        dest.writeString(unloadaddress);
        dest.writeString(stockkind);
        dest.writeString(stockunit);
        dest.writeString(construct);
        dest.writeString(length);
        dest.writeLong(loadtime);
        dest.writeString(agentname);
        dest.writeLong(stocksharetime);
        dest.writeString(stockdesc);
        dest.writeString(agentusercode);
        dest.writeString(stockagentcode);
        dest.writeByte((byte) (captainFlag ? 1 : 0));
        dest.writeString(unitPrice);
        dest.writeByte((byte) (oil ? 1 : 0));
        dest.writeByte((byte) (etc ? 1 : 0));
        dest.writeByte((byte) (allowAppointment ? 1 : 0));
        dest.writeByte((byte) (appointFull ? 1 : 0));
        // flags are passed on so the nested AgentExtend is written under the same rules as this
        // object.
        dest.writeParcelable(orderagentextend, flags);
    }
}
