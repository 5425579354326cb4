package com.telrazo.ixlebex.bean;

import java.io.Serializable;
import java.util.HashMap;

//通用车源抢单表
public class IsGrabStock implements Serializable {
    //key为货源号,value为是否抢过单&1抢过单,0未抢过单
    public HashMap<String, String> grabStockMap = new HashMap<>();
}
