/*
 * Holds one integer type value behind a plain getter and setter.
 */
package com.telrazo.ixlebex.community.bean;

/**
 * 类说明：司机消息
 */
public class CarFriendMsg {
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
