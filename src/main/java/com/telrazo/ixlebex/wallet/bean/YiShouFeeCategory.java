/*
 * Groups YiShouFee records under one year-month for a list whose first row is the month header and
 * whose remaining rows are the fees. getCategoryTotalPrice sums the records' realMoney.
 */
package com.telrazo.ixlebex.wallet.bean;

import java.util.ArrayList;
import java.util.List;

public class YiShouFeeCategory {
    public String yearMonth;//yyyy-mm
    public long money;
    public List<YiShouFee> feeList = new ArrayList<>();

    /**
     * Counts one header row plus one row per fee, so three fees give 4. A null list gives 0.
     */
    public int getItemCount() {
       return feeList == null ? 0 : feeList.size() + 1;
    }

    /**
     * Position 0 returns the yearMonth string, and position n returns feeList.get(n - 1), so
     * callers must check the returned type.
     */
    public Object getItem(int position) {
       if (position == 0) {
          return yearMonth;
       } else {
          return feeList.get(position - 1);
       }
    }

    /**
     * 计算 分类的总价格
     */
    public long getCategoryTotalPrice() {
        // Adds each fee's realMoney, so an empty list gives 0. The money field is neither read nor
        // updated here.
        long countPrice = 0;
        for (YiShouFee yiShouFee : feeList) {
            countPrice += yiShouFee.realMoney;
        }
        return countPrice;
    }

}
