/*
 * Parcelable status-result form of a receipt account, which ReceiptAccount.toReceiptAccount fills.
 * It picks its card background with the same bank-name grouping as ReceiptAccount.getBackground.
 */
package com.telrazo.ixlebex.me.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;

public class ReceiptAccountBean extends RopStatusResult implements Parcelable {
    public int isDefault;
    public String bank;
    public String bankCode;
    public String accountNumber;
    public String icon;
    public int accountId;
    public String cardholder;
    public String annualIncome;
    public boolean isSelect;
    public String waitWithdrawalAmount ; //待提现金额
    public boolean bankWhiteListFlag ; //是否为银行白名单

    /**
     * toReceiptAccount uses this constructor and then assigns the public fields directly.
     */
    public ReceiptAccountBean() {
    }

    /**
     * Mirrors ReceiptAccount.getBackground branch for branch, so a bank name added to a group in
     * one class belongs in the other as well.
     */
    public int getBackground() {
        if (TextUtils.isEmpty(bank)) {//其他
            return R.drawable.bank_card_other_background;
        } else if (bank.contains("中国工商银行") || bank.contains("中国银行") || bank.contains("招商银行") || bank.contains("中信银行") || bank.contains("华夏银行")) {
            return R.drawable.bank_card_gs_background;//工商，中国，招商，中信，华夏
        } else if (bank.contains("中国邮政储蓄银行") || bank.contains("中国农业银行") || bank.contains("中国民生银行") || bank.contains("中国光大银行")) {
            return R.drawable.bank_card_yz_background;//邮政，农行，民生，光大
        } else if (bank.contains("中国建设银行") || bank.contains("交通银行") || bank.contains("兴业银行") || bank.contains("上海浦东发展银行")) {//建设，交通，兴业，浦发
            return R.drawable.bank_card_js_background;
        } else {
            return R.drawable.bank_card_other_background;
        }
    }

    /**
     * Only cardholder, bank and accountNumber cross the parcel, in that order. After unparceling,
     * the other fields of this class are at their defaults, for example accountId 0, isDefault 0,
     * bankCode null and bankWhiteListFlag false.
     */
    protected ReceiptAccountBean(Parcel in) {
        cardholder = in.readString();
        bank = in.readString();
        accountNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cardholder);
        parcel.writeString(bank);
        parcel.writeString(accountNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReceiptAccountBean> CREATOR = new Creator<ReceiptAccountBean>() {
        @Override
        public ReceiptAccountBean createFromParcel(Parcel in) {
            return new ReceiptAccountBean(in);
        }

        @Override
        public ReceiptAccountBean[] newArray(int size) {
            return new ReceiptAccountBean[size];
        }
    };

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
