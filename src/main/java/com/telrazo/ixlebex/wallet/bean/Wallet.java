/*
 * Models a wallet response as a parcelable RopResult made of a balance account, a credit account
 * and a list of bank cards. It also supplies the money-formatting helpers that the other wallet
 * beans call. Gson fills the fields from JSON using the SerializedName keys, and Android
 * parcelling copies the three parts through their Creator objects. Each writeToParcel must write
 * values in exactly the order its Parcel constructor reads them back, because a mismatch shifts
 * every later value. formatBlance and isFirst read the nested account, so they need it to be
 * non-null.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

import java.text.DecimalFormat;
import java.util.List;

public class Wallet extends RopResult implements Parcelable {

    /**
     * The JSON key walletaccount maps onto this field, so the Java field can be renamed as long as
     * the annotation stays.
     */
    @SerializedName("walletaccount")
    public Account account;
    @SerializedName("creditaccount")
    public Credit accountCredit;
    /**
     * No SerializedName here, so the JSON key must be bankcards. The list is parcelled as a typed
     * list and rebuilt with BankCard.CREATOR.
     */
    public List<BankCard> bankcards;

    /**
     * Reads account, credit and cards in the same order that writeToParcel writes them.
     */
    protected Wallet(Parcel in) {
        account = in.readParcelable(Account.class.getClassLoader());
        accountCredit = in.readParcelable(Credit.class.getClassLoader());
        bankcards = in.createTypedArrayList(BankCard.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(account, flags);
        dest.writeParcelable(accountCredit, flags);
        dest.writeTypedList(bankcards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this Creator to rebuild Wallet objects and arrays from a Parcel.
     */
    public static final Creator<Wallet> CREATOR = new Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel in) {
            return new Wallet(in);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };

    /**
     * Account copies nine values field by field, and the write and read sequences below list them
     * in the same order.
     */
    public static class Account extends RopResult implements Parcelable {
        public String holdercode;

        @SerializedName("walletaccountid")
        public String accountId;

        @SerializedName("phonenum")
        public String phoneNum; // 电话

        public boolean passwordsetted; // 是否设置支付密码

        @SerializedName("moneybalance")
        public long blance; // 可提现余额，分为单位
        public long moneyfrozen;    // 冻结债务，分为单位
        public String ccy;  // 币种

        public long moneyamount;    // 可用债务,分为单位

        public int state; // 钱包账户状态

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.holdercode);
            dest.writeString(this.accountId);
            dest.writeString(this.phoneNum);
            // The boolean is stored as a byte, 1 for true and 0 for false. The constructor treats
            // any nonzero byte as true.
            dest.writeByte(this.passwordsetted ? (byte) 1 : (byte) 0);
            dest.writeLong(this.blance);
            dest.writeLong(this.moneyfrozen);
            dest.writeString(this.ccy);
            dest.writeLong(this.moneyamount);
            dest.writeInt(this.state);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Account() {
        }

        protected Account(Parcel in) {
            this.holdercode = in.readString();
            this.accountId = in.readString();
            this.phoneNum = in.readString();
            this.passwordsetted = in.readByte() != 0;
            this.blance = in.readLong();
            this.moneyfrozen = in.readLong();
            this.ccy = in.readString();
            this.moneyamount = in.readLong();
            this.state = in.readInt();
        }

        public static final Creator<Account> CREATOR = new Creator<Account>() {
            @Override
            public Account createFromParcel(Parcel source) {
                return new Account(source);
            }

            @Override
            public Account[] newArray(int size) {
                return new Account[size];
            }
        };
    }

    /**
     * Credit holds limit amounts as longs and day counts and identifiers as strings. It is
     * parcelled as eleven values in one fixed order that both sides share.
     */
    public static class Credit extends RopResult implements Parcelable {
        public int state; // 赊销户状态
        @SerializedName("currentavllimits")
        public long currentAVLLimits; // 可用额度
        public long totallimits;    // 总额度
        public String accday;   // 账期天数
        public String accname;  // 账户账户
        public String creditaccountid;  // 赊销账户号
        public long dlimitamt;  // 正常额度
        public String holdercode;   // 持有方编码
        public String repayacc; // 和还款账户
        public String repayday; // 还款日
        public long slimitamt;  // 过期额度
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.state);
            dest.writeLong(this.currentAVLLimits);
            dest.writeLong(this.totallimits);
            dest.writeString(this.accday);
            dest.writeString(this.accname);
            dest.writeString(this.creditaccountid);
            dest.writeLong(this.dlimitamt);
            dest.writeString(this.holdercode);
            dest.writeString(this.repayacc);
            dest.writeString(this.repayday);
            dest.writeLong(this.slimitamt);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Credit() {
        }

        protected Credit(Parcel in) {
            this.state = in.readInt();
            this.currentAVLLimits = in.readLong();
            this.totallimits = in.readLong();
            this.accday = in.readString();
            this.accname = in.readString();
            this.creditaccountid = in.readString();
            this.dlimitamt = in.readLong();
            this.holdercode = in.readString();
            this.repayacc = in.readString();
            this.repayday = in.readString();
            this.slimitamt = in.readLong();
        }

        public static final Creator<Credit> CREATOR = new Creator<Credit>() {
            @Override
            public Credit createFromParcel(Parcel source) {
                return new Credit(source);
            }

            @Override
            public Credit[] newArray(int size) {
                return new Credit[size];
            }
        };
    }



    /**
     * The pattern has no grouping separators and always shows two decimals. For example, 1234.5
     * renders as "1234.50". Withdraw uses this variant.
     */
    public static String format1(long mony) {
        return new DecimalFormat("########0.00").format(mony /100 *0.01);
    }
    /**
     * Computes the value the same way as format1, but the pattern groups thousands with commas, so
     * 1234.5 renders as "1,234.50". WalletLog uses this variant.
     */
    public static String format(long mony) {    //保留两位小数
        return new DecimalFormat("###,###,##0.00").format(mony /100 *0.01);
    }
    /**
     * Formats the nested account's balance through format. It throws NullPointerException when
     * account is null.
     */
    public String formatBlance() {
        return format(account.blance);
    }

    /**
     * Returns true when the account reports that no payment password has been set yet.
     */
    public boolean isFirst() {
        return !account.passwordsetted;
    }



    /**
     * A public no-arg constructor, alongside the protected Parcel one, so the bean can be created
     * empty.
     */
    public Wallet() {
    }
}
