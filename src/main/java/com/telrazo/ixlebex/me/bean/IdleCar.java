/*
 * Pairs a vehicle's plate number with a list of its drivers' codes, names and mobile numbers.
 */
package com.telrazo.ixlebex.me.bean;

import java.util.List;

public class IdleCar {

    public String vehicleNumber ; //车牌号
    public List<CarMember> userList;


    public class CarMember{
        public String userCode ; //司机userCode
        public String userName ;
        public String userMobile ;
    }



}
