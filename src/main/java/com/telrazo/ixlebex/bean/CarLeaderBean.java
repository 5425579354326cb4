package com.telrazo.ixlebex.bean;

/**
 * 车队长（选择车队长抢单时的列表项）。isSelect 只在本地选择时使用。
 */
public class CarLeaderBean {

    public String userCode;
    public String userName;
    public String userMobile;

    public boolean isSelect;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
