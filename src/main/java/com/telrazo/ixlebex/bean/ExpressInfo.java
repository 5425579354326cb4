/*
 * Logistics tracking result for one order: carrier name, tracking number, a list of track nodes,
 * and the last node's time and text. state and expressType are numeric codes whose values are
 * listed on the fields. memo carries a tracking page link. Both the outer class and the nested
 * ExpressInfoNote are Parcelable with mirrored write and read order. Nodes are written with
 * writeTypedList and rebuilt with ExpressInfoNote.CREATOR.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//查看物流详情，返回的参数
public class ExpressInfo implements Parcelable {
    //冗余，当expressType =（1,2）时，为空
    public String expressName;
    //承运快递的快递单号
    public String expressNumber;
    //轨迹节点
    public List<ExpressInfoNote> nodes;
    //订单号
    public String ordernumber;
    //0:无物流信息  1:有物流信息有跟踪链接  2:运单已取消但有子运单  3:暂不支持查询物流
    public int state;
    //1:TMS运单  2:运单已取消但有子运单  3:当前订单无货运运单
    public int expressType;
    //最后一个节点的时间
    public String lastTime;
    //最后一个节点的详细描述
    public String lastContext;
    //物流轨迹链接,此页面可以以内嵌iframe的形式做在app里，展示物流轨迹
    public String memo;


    /**
     * No-arg constructor for building the object directly or by field-setting deserialisers.
     */
    public ExpressInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expressName);
        dest.writeString(this.expressNumber);
        dest.writeString(this.lastContext);
        dest.writeString(this.lastTime);
        dest.writeString(this.memo);
        // Each node is written through its own writeToParcel. A null list is written as length -1.
        dest.writeTypedList(this.nodes);
        dest.writeString(this.ordernumber);
        dest.writeInt(this.state);
        dest.writeInt(this.expressType);
    }

    protected ExpressInfo(Parcel in) {
        this.expressName = in.readString();
        this.expressNumber = in.readString();
        this.lastContext = in.readString();
        this.lastTime = in.readString();
        this.memo = in.readString();
        // Uses the nested CREATOR to rebuild each node; a list written as null comes back null,
        // not empty.
        this.nodes = in.createTypedArrayList(ExpressInfoNote.CREATOR);
        this.ordernumber = in.readString();
        this.state = in.readInt();
        this.expressType = in.readInt();
    }

    public static final Parcelable.Creator<ExpressInfo> CREATOR = new Parcelable.Creator<ExpressInfo>() {
        @Override
        public ExpressInfo createFromParcel(Parcel source) {
            return new ExpressInfo(source);
        }

        @Override
        public ExpressInfo[] newArray(int size) {
            return new ExpressInfo[size];
        }
    };

    /**
     * A single track point: description text, order number and time string, parceled in that
     * order.
     */
    public static class ExpressInfoNote implements Parcelable {
        public String context;//物流轨迹节点内容
        public String ordernumber;
        public String time;//节点时间


        public ExpressInfoNote() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.context);
            dest.writeString(this.ordernumber);
            dest.writeString(this.time);
        }

        /**
         * Reads context, ordernumber and time in the order writeToParcel wrote them.
         */
        protected ExpressInfoNote(Parcel in) {
            this.context = in.readString();
            this.ordernumber = in.readString();
            this.time = in.readString();
        }

        public static final Parcelable.Creator<ExpressInfoNote> CREATOR = new Parcelable.Creator<ExpressInfoNote>() {
            @Override
            public ExpressInfoNote createFromParcel(Parcel source) {
                return new ExpressInfoNote(source);
            }

            @Override
            public ExpressInfoNote[] newArray(int size) {
                return new ExpressInfoNote[size];
            }
        };
    }

}
