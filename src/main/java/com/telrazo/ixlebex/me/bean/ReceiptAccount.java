/*
 * Models a receipt bank account and derives its card styling from the bank name. getBackground and
 * getTextColor sort the name into the same groups by substring match. They check for an empty name
 * first and then each group in turn, so the first group that matches wins and any unmatched name
 * gets the fallback style. toReceiptAccount copies everything into a ReceiptAccountBean, the
 * Parcelable form in this package.
 */
package com.telrazo.ixlebex.me.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.telrazo.ixlebex.R;

public class ReceiptAccount {
    public int isDefault;
    public String bank;
    public String bankCode;
    public String accountNumber;
    public String icon;
    public int accountId;
    public String cardholder;
    public long annualIncome;
    /**
     * Selection flag kept alongside the account data; toReceiptAccount copies it across.
     */
    public boolean isSelect;

    public String waitWithdrawalAmount;     //待提现金额
    public boolean bankWhiteListFlag; //是否为银行白名单

    /**
     * Returns a drawable resource ID; the groups here must match those in getTextColor so that a
     * card's color and background stay paired.
     */
    public int getBackground() {
        // TextUtils.isEmpty covers both null and the empty string, so contains is never called on
        // a null bank.
        if (TextUtils.isEmpty(bank)) {//其他
            return R.drawable.bank_card_other_background;
        } else if (bank.contains("中国工商银行") || bank.contains("中国银行") || bank.contains("招商银行") || bank.contains("中信银行") || bank.contains("华夏银行")) {//工商，中国，招商，中信，华夏
            return R.drawable.bank_card_gs_background;
        } else if (bank.contains("中国邮政储蓄银行") || bank.contains("中国农业银行") || bank.contains("中国民生银行") || bank.contains("中国光大银行")) {//邮政，农行，民生，光大
            return R.drawable.bank_card_yz_background;
        } else if (bank.contains("中国建设银行") || bank.contains("交通银行") || bank.contains("兴业银行") || bank.contains("上海浦东发展银行")) {//建设，交通，兴业，浦发
            return R.drawable.bank_card_js_background;
        } else {
            return R.drawable.bank_card_other_background;
        }
    }

    /**
     * Uses the same grouping as getBackground and returns a color int from Color.parseColor; the
     * empty-name case and the final else give the same fallback color.
     */
    public int getTextColor() {
        if (TextUtils.isEmpty(bank)) {
            return Color.parseColor("#3f5cd9");
        } else if (bank.contains("中国工商银行") || bank.contains("中国银行") || bank.contains("招商银行") || bank.contains("中信银行") || bank.contains("华夏银行")) {//工商，中国，招商，中信，华夏
            return Color.parseColor("#fe5164");
        } else if (bank.contains("中国邮政储蓄银行") || bank.contains("中国农业银行") || bank.contains("中国民生银行") || bank.contains("中国光大银行")) {//邮政，农行，民生，光大
            return Color.parseColor("#018db0");
        } else if (bank.contains("中国建设银行") || bank.contains("交通银行") || bank.contains("兴业银行") || bank.contains("上海浦东发展银行")) {//建设，交通，兴业，浦发
            return Color.parseColor("#363795");
        } else {
            return Color.parseColor("#3f5cd9");
        }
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public long getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(long annualIncome) {
        this.annualIncome = annualIncome;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Builds a new ReceiptAccountBean field by field: ints and booleans are copied as values,
     * String fields share references, and annualIncome changes type.
     */
    public ReceiptAccountBean toReceiptAccount() {
        ReceiptAccountBean bean = new ReceiptAccountBean();
        bean.bank = bank;
        bean.accountNumber = accountNumber;
        bean.icon = icon;
        bean.isDefault = isDefault;
        bean.accountId = accountId;
        bean.cardholder = cardholder;
        // Concatenating with an empty string turns the long into its decimal text, so 120000
        // becomes "120000".
        bean.annualIncome = annualIncome + "";
        bean.isSelect = isSelect;
        bean.bankCode = bankCode;
        bean.waitWithdrawalAmount = waitWithdrawalAmount;
        bean.bankWhiteListFlag = bankWhiteListFlag;
        return bean;
    }
}
