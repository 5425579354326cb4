/*
 * Holds one bank card returned by the server and carries it between screens as a Parcelable. Gson
 * fills the five string fields from lower-case JSON keys. getCardType turns the cardtype code into
 * a label, and getBackground picks a card background drawable from the bank code. The parcel code
 * moves the five fields in one fixed order.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;

public class BankCard extends RopResult implements Parcelable {

    @SerializedName("bankcardnumber")
    public String bankcardNum;//银行卡号
    @SerializedName("cardtype")
    public String bankcardType;// 1借记卡 2信用卡 -1未知卡
    @SerializedName("bankcode")
    public String bankCode;//银行代码
    @SerializedName("bankicon")
    public String bankLogo;//银行卡Logo
    @SerializedName("bankname")
    public String bankName;// 银行卡名称

    /**
     * Maps 1, 2 and -1 to debit, credit and unknown card. Null or any other value yields an empty
     * string, since equals is called on the literals.
     */
    public String getCardType() {
        if ("1".equals(bankcardType)) {
            return "借记卡";
        } else if ("2".equals(bankcardType)) {
            return "信用卡";
        } else if ("-1".equals(bankcardType)) {
            return "未知银行卡";
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bankcardNum);
        dest.writeString(this.bankcardType);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankLogo);
        dest.writeString(this.bankName);
    }

    /**
     * Used when a card is built field by field, as TransferBankCard.toBankCard does.
     */
    public BankCard() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    protected BankCard(Parcel in) {
        this.bankcardNum = in.readString();
        this.bankcardType = in.readString();
        this.bankCode = in.readString();
        this.bankLogo = in.readString();
        this.bankName = in.readString();
    }

    /**
     * Sorts bank codes into three background styles. A null or empty code, or any code outside the
     * three lists, falls back to the other background. Matching is case-sensitive, so "icbc" also
     * gets the fallback.
     */
    public int getBackground() {
        if (TextUtils.isEmpty(bankCode)) {
            return R.drawable.bank_card_other_background;
        }
        if (bankCode.equals("ICBC") ||
                bankCode.equals("BOC") ||
                bankCode.equals("CMBCHINA") ||
                bankCode.equals("ECITIC") ||
                bankCode.equals("HXB")) {
            return R.drawable.bank_card_gs_background;

        } else if (bankCode.equals("POST") ||
                bankCode.equals("ABC") ||
                bankCode.equals("CMBC") ||
                bankCode.equals("CEB")) {
            return R.drawable.bank_card_yz_background;
        } else if (bankCode.equals("CCB") ||
                bankCode.equals("BOCO") ||
                bankCode.equals("CIB") ||
                bankCode.equals("SPDB")) {
            return R.drawable.bank_card_js_background;
        }
        return R.drawable.bank_card_other_background;
    }

    public static final Parcelable.Creator<BankCard> CREATOR = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel source) {
            return new BankCard(source);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
