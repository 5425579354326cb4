/*
 * Groups YingshouFee records under a year-month header for list display, using a header row
 * followed by one row per fee.
 */
package com.telrazo.ixlebex.wallet.bean;

import java.util.ArrayList;
import java.util.List;

public class YingshouFeeCategory {
    public String yearMonth;
    public long money;
    public List<YingshouFee> feeList = new ArrayList<>();

    /**
     * Counts one header row plus one row per fee; a null list gives 0.
     */
    public int getItemCount() {
        return feeList == null ? 0 : feeList.size() + 1;
    }

    /**
     * Position 0 is the header string, and any other position maps to feeList index position - 1.
     */
    public Object getItem(int position) {
        if (position == 0) {
            return yearMonth;
        } else {
            return feeList.get(position - 1);
        }
    }

}
