/*
 * Holds the repayment fee figures from the server and answers whether the deposit or the credit
 * line may be used for a repayment.
 */
package com.telrazo.ixlebex.wallet.bean;

import com.google.gson.annotations.SerializedName;
import com.telrazo.net.RopResult;

/**
 * 还款手续费
 */
public class Charge extends RopResult {

    @SerializedName("commonreduce")
    public long commonReduce;
    @SerializedName("commoncharge")
    public long commonCharge;
    @SerializedName("accdept")
    public int accDept;//0：可以使用保证金，
    @SerializedName("accdeptamt")
    public long accDeptAmt;//本次可用信用额
    @SerializedName("rateamount")
    public long creditCharge;//信用额还款手续费
    @SerializedName("creditreduce")
    public long creditReduce;//信用额还款手续费减免

    public boolean canUseBZJForCredit() {
        return accDept == 0;
    }

    /**
     * Example: an argument of 1000 with creditCharge 20 and creditReduce 5 gives 1015, so the
     * result is true when accDeptAmt is at most 1015.
     */
    public boolean canUseCredit(long accdeptamt) {
        return accdeptamt + creditCharge - creditReduce >= accDeptAmt;
    }
}
