/*
 * Describes one credit account log entry. Gson fills bizTime from the key biztime and the other
 * fields by their own names, and the entry passes between screens as a Parcelable. getMonyString
 * builds the signed amount from isAdd and formatmoney. The parcel code writes and reads all twelve
 * fields in one fixed order.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditLog implements Parcelable {

    @SerializedName("biztime")
    public long bizTime;
    public long currentbalance;
    public int expensetype;
    public String expensetypedesc;
    public long money;
    public String orderno;
    public String repaybank;
    public String stockno;
    public String transdesc;
    public int transstate;
    public String transstatedesc;//还款失败
    public int transtype;//0 额度转充值,1消费,2 手动还款


    /**
     * Adds ￥+ or ￥- in front of the formatted money; money itself is never negated, so the sign
     * comes only from expensetype.
     */
    public String getMonyString() {
        if (isAdd()) {
            return "￥+" + formatmoney();
        } else {
            return "￥-" + formatmoney();
        }
    }

    public String formatmoney() {
        return Wallet.format(money);
    }

    public boolean isAdd() {
        // Only expensetype 2 counts as a deduction. Value 1 and every other value, including 0
        // when the key is absent, count as income.
        return expensetype == 1 ? true : (expensetype == 2 ? false : true);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bizTime);
        dest.writeLong(this.currentbalance);
        dest.writeInt(this.expensetype);
        dest.writeString(this.expensetypedesc);
        dest.writeLong(this.money);
        dest.writeString(this.orderno);
        dest.writeString(this.repaybank);
        dest.writeString(this.stockno);
        dest.writeString(this.transdesc);
        dest.writeInt(this.transstate);
        dest.writeString(this.transstatedesc);
        dest.writeInt(this.transtype);
    }

    public CreditLog() {
    }

    /**
     * Must mirror writeToParcel field for field and type for type.
     */
    protected CreditLog(Parcel in) {
        this.bizTime = in.readLong();
        this.currentbalance = in.readLong();
        this.expensetype = in.readInt();
        this.expensetypedesc = in.readString();
        this.money = in.readLong();
        this.orderno = in.readString();
        this.repaybank = in.readString();
        this.stockno = in.readString();
        this.transdesc = in.readString();
        this.transstate = in.readInt();
        this.transstatedesc = in.readString();
        this.transtype = in.readInt();
    }

    public static final Parcelable.Creator<CreditLog> CREATOR = new Parcelable.Creator<CreditLog>() {
        @Override
        public CreditLog createFromParcel(Parcel source) {
            return new CreditLog(source);
        }

        @Override
        public CreditLog[] newArray(int size) {
            return new CreditLog[size];
        }
    };
}
