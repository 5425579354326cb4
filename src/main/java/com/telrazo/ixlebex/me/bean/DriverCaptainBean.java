package com.telrazo.ixlebex.me.bean;

/**
 * 可加入的车队长及其收款账户。isSelected 只在本地选择时使用。
 */
public class DriverCaptainBean {

    public String userCode;
    public String userName;
    public String userMobile;
    /** 车队长的收款账户 */
    public Account account;

    public boolean isSelected;

    /**
     * 收款账户：户名、开户行和账号。
     */
    public static class Account {
        public String accountName;
        public String bank;
        public String accountNumber;
    }
}
