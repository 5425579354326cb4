/*
 * Holds a complaint against a waybill: the waybill code and score, complaint types and notes, the
 * other party's name and code, and a grade. It flattens these to a Parcel. It extends
 * BaseRequestCondition, but writeToParcel and the Parcel constructor move only the eight fields
 * declared here, in one shared order.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投诉
 */
public class Complain extends BaseRequestCondition implements Parcelable {
    /**投诉运单号*/
    public String stockCode;
    /**投诉运单评分*/
    public int stockGrade;
    /**投诉类型：超载、不安全、抛洒滴漏、其他等*/
    public String reasonTypes;
    /**投诉备注*/
    public String reasonMemos;
    /**评分备注*/
    public String memo;
    /**被投诉人名称*/
    public String cmpnyName;
    /**被投诉人编码*/
    public String cmpnyCode;
    /**对被投诉人评分：好/一般/差，对应：1、2、3*/
    public int grade;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints are interleaved, and the Parcel constructor reads them in exactly this
        // sequence; a reordered write would make readInt consume string data.
        dest.writeString(this.stockCode);
        dest.writeInt(this.stockGrade);
        dest.writeString(this.reasonTypes);
        dest.writeString(this.reasonMemos);
        dest.writeString(this.memo);
        dest.writeString(this.cmpnyName);
        dest.writeString(this.cmpnyCode);
        dest.writeInt(this.grade);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Complain() {
    }

    protected Complain(Parcel in) {
        this.stockCode = in.readString();
        this.stockGrade = in.readInt();
        this.reasonTypes = in.readString();
        this.reasonMemos = in.readString();
        this.memo = in.readString();
        this.cmpnyName = in.readString();
        this.cmpnyCode = in.readString();
        this.grade = in.readInt();
    }

    public static final Parcelable.Creator<Complain> CREATOR = new Parcelable.Creator<Complain>() {
        @Override
        public Complain createFromParcel(Parcel source) {
            return new Complain(source);
        }

        @Override
        public Complain[] newArray(int size) {
            return new Complain[size];
        }
    };
}
