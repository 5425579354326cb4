/*
 * Describes a driver's relation to a cargo owner group and turns it into a display label for the
 * current role. Only relation and startType pass through the parcel; userCode, groupCode,
 * attachMemo and memo come back null after a round trip.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 司机货主的关系
 */
public class Relation implements Parcelable {
    public int relation;
    public String userCode;
    public String groupCode;
    /**
     * 1.货主邀请加入 2.司机申请加入
     */
    public int startType;
    public String attachMemo;
    public String memo;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A non-empty attachMemo wins; otherwise role 1 picks a driver-side label and any other role
     * the owner side, chosen by startType. Example: role 2 with startType 1 gives 我邀请加入, and a
     * startType other than 1 or 2 gives null.
     */
    public String getSource(int role) {
        if (!TextUtils.isEmpty(attachMemo)) {
            return attachMemo;
        }

        if (role == 1) {
            //司机模式
            if (startType == 2) {
                return "我申请加入";
            } else if (startType == 1) {
                return "邀请我加入";
            }
        } else {
            if (startType == 1) {
                return "我邀请加入";
            } else if (startType == 2) {
                return "申请加入我";
            }
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(relation);
        dest.writeInt(startType);
    }

    public static Parcelable.Creator<Relation> CREATOR = new Creator<Relation>() {

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }

        @Override
        public Relation createFromParcel(Parcel source) {
            Relation r = new Relation();
            r.relation = source.readInt();
            r.startType = source.readInt();
            return r;
        }
    };
}
