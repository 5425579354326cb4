/*
 * Parcelable record of one payment stage. It carries a fee, a percentage and a stage number,
 * exposes the ratio as a fraction for a pie chart slice, and maps the stage to a color resource.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.R;

public class TradePayRecord implements Parcelable {
    public int freightKind;//车型
    public long payFee;//费用
    public int payNode;//支付阶段
    public int payRatio;//支付比例
    public int payWay;//支付方式 线上 线下
    public TradePayRecord(){}
    public TradePayRecord(int freightKind, long payFee, int payNode, int payRatio, int payWay) {
        this.freightKind = freightKind;
        this.payFee = payFee;
        this.payNode = payNode;
        this.payRatio = payRatio;
        this.payWay = payWay;
    }

    /**
     * Turns the whole-number percentage into a fraction, e.g. payRatio 30 gives 0.3f. Multiplying
     * by 1f first avoids integer division, which would give 0 for any ratio below 100.
     */
    public float getPercent(){
        return payRatio * 1f / 100;
    }

    /**
     * Stages 1, 2 and 3 map to pie chart color resource ids. Any other payNode, including 0 from
     * the no-argument constructor, returns -1.
     */
    public int getColor(){
        int color = -1;
        switch (payNode){
            case 1:
                color = R.color.pie_chart_green;
                break;
            case 2:
                color = R.color.pie_chart_yellow;
                break;
            case 3:
                color = R.color.pie_chart_blue;
                break;
        }

        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly (int, long, int, int, int),
        // or reads shift and values land in the wrong fields.
        dest.writeInt(this.freightKind);
        dest.writeLong(this.payFee);
        dest.writeInt(this.payNode);
        dest.writeInt(this.payRatio);
        dest.writeInt(this.payWay);
    }

    protected TradePayRecord(Parcel in) {
        this.freightKind = in.readInt();
        this.payFee = in.readLong();
        this.payNode = in.readInt();
        this.payRatio = in.readInt();
        this.payWay = in.readInt();
    }

    public static final Parcelable.Creator<TradePayRecord> CREATOR = new Parcelable.Creator<TradePayRecord>() {
        @Override
        public TradePayRecord createFromParcel(Parcel source) {
            return new TradePayRecord(source);
        }

        @Override
        public TradePayRecord[] newArray(int size) {
            return new TradePayRecord[size];
        }
    };
}
