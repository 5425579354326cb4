package com.telrazo.ixlebex.me.bean;

/**
 * 车队长名下的历史司机：姓名、手机号和车牌号。
 */
public class HistoryListDriverBean {

    private String name;
    private String userMobile;
    private String plateNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
