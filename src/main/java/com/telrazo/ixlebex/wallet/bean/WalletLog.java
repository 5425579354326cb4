/*
 * Holds one wallet transaction record deserialised by Gson, with the amount as a long and integer
 * codes for type, direction, state and pay method. isAdd turns the direction code into a sign, and
 * the money helpers format the amount through Wallet.format.
 */
package com.telrazo.ixlebex.wallet.bean;

import com.google.gson.annotations.SerializedName;

public class WalletLog {
    public int type;    // 1 收入，2 提现，3 待付款，4，转账，5,充值, 6 待收款，7 其他
    @SerializedName("trademoney")
    public long money;
    @SerializedName("expensetype")
    public int expenseType; // 资金变动类型。1：正向资金变动，2：负向资金变动
    public String remark;   // 交易明细描述
    public String tradeid;  // 交易明细id
    @SerializedName("operatestate")
    public int tradeState;  // 交易状态：1：成功，2：失败，3：等待确定
    @SerializedName("tradetime")
    public long bizTime;    // 业务单据发生时间
    @SerializedName("tradedesc")
    public String typeDesc; // 账单标题描述
    @SerializedName("paymethoddesc")
    public String payMethodDesc;    // 支付方式描述
    @SerializedName("paymethod")
    public int payMethod;   // 支付方式，目前有以下五种：余额支付：1，聚合支付：2， 代付：3，赊销：4，提现：5
    @SerializedName("finishtime")
    public long finishTime; // 交易完成时间

    /**
     * Only expenseType 2 counts as outgoing. Both 1 and any other value, including 0 for an unset
     * field, count as incoming.
     */
    public boolean isAdd() {
        if (expenseType == 1) {
            return true;
        } else if (expenseType == 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates to Wallet.format, so the text has comma grouping and two decimals. getMonyString
     * returns this same string.
     */
    public String formatmoney() {
        return Wallet.format(money);
    }

    /**
     * 获取格式化后的金额
     */
    public String getMonyString() {
        return formatmoney();
    }
}
