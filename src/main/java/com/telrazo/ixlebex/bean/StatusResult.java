package com.telrazo.ixlebex.bean;

/**
 * Data of driver-service/driver/signStatus/query: whether the driver's account is opened
 * (isKhSuc) and count.
 */
public class StatusResult {

    private boolean isKhSuc;

    private int count;

    public boolean isKhSuc() {
        return isKhSuc;
    }

    public int getCount() {
        return count;
    }
}
