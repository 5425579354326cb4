/*
 * Models a driver's loan bill for a date range, with a list of individual loan records, and makes
 * both levels Parcelable. The outer bill writes its three longs and then the record list as a
 * typed list, and BorrowingBillChild writes its fifteen fields in a fixed order that its Parcel
 * constructor mirrors. Reading the list relies on BorrowingBillChild.CREATOR, so the two classes
 * must change together.
 */
package com.telrazo.ixlebex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 司机借款账单
 */

public class BorrowingBill implements Parcelable {
    public long beginTime; // 司机借款账单起始日
    public long endTime; // 司机借款账单结束日
    public long totalBill; // 司机借款账单总笔数
    public List<BorrowingBillChild> borrowingBills; // 借款明细(银行放款金额，进行还款时此列表为空)

    /**
     * Static nested class, so records can be created and unparceled without an outer
     * BorrowingBill.
     */
    public static class BorrowingBillChild implements Parcelable {
        public String accountCreditId; // 借款账户编码(非空)
        public String billId; // 借款订单ID(非空)
        public String borrowingCode; // 借款人统一社会信用代码或个人身份证号码(非空)
        public long borrowingDate; // 借款日期(非空)
        public long capital; // 本金(非空)
        public int dueDays; //逾期天数(非空)
        public long expireDate; // 到期日期(非空)
        public String handleCode; // 经办人身份证号(非空)
        /**
         * Interest is an int while capital is a long, so parceling uses writeInt here and
         * writeLong for capital.
         */
        public int interest; // 利息(非空)
        public float interestRate; // 利息率(非空)
        public float overdueInterestRate; // 逾期罚息利率(非空)
        public float overduePrincipalRate; // 逾期罚本利率(非空)
        public int state; // 当前状态(0：还款中，1：结清，2：逾期)(非空)
        public String transactMobile; // 经办人手机号码(非空)
        public String transactName; // 经办人姓名(非空)

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor field by field; for example, swapping
            // capital and dueDays would read part of a long as an int and corrupt every later
            // field.
            dest.writeString(this.accountCreditId);
            dest.writeString(this.billId);
            dest.writeString(this.borrowingCode);
            dest.writeLong(this.borrowingDate);
            dest.writeLong(this.capital);
            dest.writeInt(this.dueDays);
            dest.writeLong(this.expireDate);
            dest.writeString(this.handleCode);
            dest.writeInt(this.interest);
            // The three rates are written as floats and read back with readFloat in the same
            // positions.
            dest.writeFloat(this.interestRate);
            dest.writeFloat(this.overdueInterestRate);
            dest.writeFloat(this.overduePrincipalRate);
            dest.writeInt(this.state);
            dest.writeString(this.transactMobile);
            dest.writeString(this.transactName);
        }

        public BorrowingBillChild() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them.
         */
        protected BorrowingBillChild(Parcel in) {
            this.accountCreditId = in.readString();
            this.billId = in.readString();
            this.borrowingCode = in.readString();
            this.borrowingDate = in.readLong();
            this.capital = in.readLong();
            this.dueDays = in.readInt();
            this.expireDate = in.readLong();
            this.handleCode = in.readString();
            this.interest = in.readInt();
            this.interestRate = in.readFloat();
            this.overdueInterestRate = in.readFloat();
            this.overduePrincipalRate = in.readFloat();
            this.state = in.readInt();
            this.transactMobile = in.readString();
            this.transactName = in.readString();
        }

        public static final Creator<BorrowingBillChild> CREATOR = new Creator<BorrowingBillChild>() {
            @Override
            public BorrowingBillChild createFromParcel(Parcel source) {
                return new BorrowingBillChild(source);
            }

            @Override
            public BorrowingBillChild[] newArray(int size) {
                return new BorrowingBillChild[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BorrowingBill() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.totalBill);
        // A typed list writes only each element's own fields, with no class name, so it must be
        // read with the element type's CREATOR; a null list is written as a marker and comes back
        // as null.
        dest.writeTypedList(this.borrowingBills);
    }

    protected BorrowingBill(Parcel in) {
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.totalBill = in.readLong();
        // Uses BorrowingBillChild.CREATOR to rebuild each record written by writeTypedList; an
        // empty list comes back empty, a null one as null.
        this.borrowingBills = in.createTypedArrayList(BorrowingBillChild.CREATOR);
    }

    public static final Parcelable.Creator<BorrowingBill> CREATOR = new Parcelable.Creator<BorrowingBill>() {
        @Override
        public BorrowingBill createFromParcel(Parcel source) {
            return new BorrowingBill(source);
        }

        @Override
        public BorrowingBill[] newArray(int size) {
            return new BorrowingBill[size];
        }
    };
}
