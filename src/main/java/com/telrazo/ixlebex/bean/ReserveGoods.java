/*
 * Holds a cargo reservation, covering addresses, goods, vehicle needs, agent contact, ETC and fuel
 * flags, agent extension data and the reservation's state, and can be parceled between Android
 * components. The constructor and writeToParcel must list all twenty-two fields in the same order,
 * since Parcel reads are positional; inserting a field in one method but not the other shifts
 * every later value.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约货物
 */
public class ReserveGoods implements Parcelable {
    public String reservationcode     ; /* 预约ID */
    public String stockcode       ; /* 货物ID */
    public String stockagentcode  ; /* 代理ID */
    public String loadaddress     ; /* 装货地址 */
    public String unloadaddress   ; /* 卸货地址 */
    public String stockkind       ; /* 货品信息 */
    public String stockunit       ; /* 计量单位 */
    public String construct       ; /* 配置 */
    public String length         ; /* 车长 */
    public long loadtime       ; /* 装车时间最早 */
    public String agentname      ; /* 名字*/
    public String agentusercode   ; /* 应该是联系电话*/
    public long stocksharetime  ; /* 刷新时间*/
    public boolean etc;
    public boolean oil;
    public String stockdesc     ; /* 货物描述*/
    public AgentExtend orderagentextend;/*代理信息*/
    public int appointstockstate;  /* 货源状态 */
    public String appointstockstatedesc  ; /* 货源状态描述 */
    public String appointstockcode;  /* 货源状态编号 */
    public String reservationdriverid;  /* 报名司机成功ID，货源结束就是确认承运司机ID */
    public long vehiclereachtime      ; /* 司机预计到达时间 */

    /**
     * Rebuilds the object in the exact field order that writeToParcel uses, starting with
     * reservationcode and ending with vehiclereachtime.
     */
    protected ReserveGoods(Parcel in) {
        reservationcode = in.readString();
        stockcode = in.readString();
        stockagentcode = in.readString();
        loadaddress = in.readString();
        unloadaddress = in.readString();
        stockkind = in.readString();
        stockunit = in.readString();
        construct = in.readString();
        length = in.readString();
        loadtime = in.readLong();
        agentname = in.readString();
        agentusercode = in.readString();
        stocksharetime = in.readLong();
        // Booleans travel as single bytes: written as 1 or 0 and read back as true for any
        // non-zero byte.
        etc = in.readByte() != 0;
        oil = in.readByte() != 0;
        stockdesc = in.readString();
        // The agent extension is read with AgentExtend's class loader; a null written by
        // writeParcelable reads back as null, so callers should not assume it is present.
        orderagentextend = in.readParcelable(AgentExtend.class.getClassLoader());
        appointstockstate = in.readInt();
        appointstockstatedesc = in.readString();
        appointstockcode = in.readString();
        reservationdriverid = in.readString();
        vehiclereachtime = in.readLong();
    }

    public static final Creator<ReserveGoods> CREATOR = new Creator<ReserveGoods>() {
        @Override
        public ReserveGoods createFromParcel(Parcel in) {
            return new ReserveGoods(in);
        }

        @Override
        public ReserveGoods[] newArray(int size) {
            return new ReserveGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reservationcode);
        dest.writeString(stockcode);
        dest.writeString(stockagentcode);
        dest.writeString(loadaddress);
        dest.writeString(unloadaddress);
        dest.writeString(stockkind);
        dest.writeString(stockunit);
        dest.writeString(construct);
        dest.writeString(length);
        dest.writeLong(loadtime);
        dest.writeString(agentname);
        dest.writeString(agentusercode);
        dest.writeLong(stocksharetime);
        // Must stay in step with the byte reads in the constructor: etc first, then oil.
        dest.writeByte((byte) (etc ? 1 : 0));
        dest.writeByte((byte) (oil ? 1 : 0));
        dest.writeString(stockdesc);
        // flags is passed through so AgentExtend receives the same parcel flags as this object.
        dest.writeParcelable(orderagentextend, flags);
        dest.writeInt(appointstockstate);
        dest.writeString(appointstockstatedesc);
        dest.writeString(appointstockcode);
        dest.writeString(reservationdriverid);
        dest.writeLong(vehiclereachtime);
    }
}
