/*
 * Represents a payee bank account in the transfer list. Gson fills seven fields from lower-case
 * keys, isSelected tracks the list's selection, getCardType labels the card, and toBankCard
 * converts the entry into a BankCard. The parcel code moves the seven string fields in a fixed
 * order.
 */
package com.telrazo.ixlebex.wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

/**
 * 转账收款银行卡账户列表item数据对象
 */
public class TransferBankCard extends RopResult implements Parcelable {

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
    @SerializedName("holdername")
    public String holderName;//持卡人
    @SerializedName("idcard")
    public String idCard;//人员身份证
    /**
     * UI selection flag with no JSON key. It is not written to the parcel, so a copy recreated
     * from a Parcel starts unselected.
     */
    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Same mapping as BankCard.getCardType: 1 is debit, 2 is credit, -1 is unknown, and null or
     * anything else gives an empty string.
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
        dest.writeString(this.holderName);
        dest.writeString(this.idCard);
    }

    public TransferBankCard() {
    }

    /**
     * Copies only the five fields BankCard has; holderName, idCard and isSelected are left behind.
     */
    public BankCard toBankCard() {
        BankCard bankCard = new BankCard();
        bankCard.bankcardNum = this.bankcardNum;
        bankCard.bankLogo = this.bankLogo;
        bankCard.bankName = this.bankName;
        bankCard.bankcardType = this.bankcardType;
        bankCard.bankCode = this.bankCode;
        return bankCard;
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them.
     */
    protected TransferBankCard(Parcel in) {
        this.bankcardNum = in.readString();
        this.bankcardType = in.readString();
        this.bankCode = in.readString();
        this.bankLogo = in.readString();
        this.bankName = in.readString();
        this.holderName = in.readString();
        this.idCard = in.readString();
    }

    public static final Parcelable.Creator<TransferBankCard> CREATOR = new Parcelable.Creator<TransferBankCard>() {
        @Override
        public TransferBankCard createFromParcel(Parcel source) {
            return new TransferBankCard(source);
        }

        @Override
        public TransferBankCard[] newArray(int size) {
            return new TransferBankCard[size];
        }
    };
}
