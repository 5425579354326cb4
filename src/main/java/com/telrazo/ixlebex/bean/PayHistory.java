/*
 * Describes one repayment period, with its start and end times, the total billed and the Loan
 * records in that period, and can be parceled. The nested list is written with writeTypedList and
 * rebuilt through Loan.CREATOR, so Loan must stay Parcelable and the three longs must keep their
 * order ahead of it.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrazo.ixlebex.wallet.bean.Loan;

import java.util.List;

/**
 * 还款历史
 */
public class PayHistory implements Parcelable {
    /**
     * 还款时间（时间段的开始时间）
     */
    public long beginTime;
    /**
     * 结束时间
     */
    public long endTime;
    /**
     * 还款金额
     */
    public long totalBill;
    /**
     * 还款时间段的租用记录
     */
    public List<Loan> borrowingBills;

    public static final Creator<PayHistory> CREATOR = new Creator<PayHistory>() {
        @Override
        public PayHistory createFromParcel(Parcel source) {
            return new PayHistory(source);
        }

        @Override
        public PayHistory[] newArray(int size) {
            return new PayHistory[size];
        }
    };

    protected PayHistory(Parcel in) {
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.totalBill = in.readLong();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.borrowingBills = in.createTypedArrayList(Loan.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeLong(totalBill);
        dest.writeTypedList(borrowingBills);
    }
}
