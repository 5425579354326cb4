package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

/**
 * 用于设置自动领取金
 */
class CollectionSetBean : RopStatusResult() {
    /**
     * Codes follow the table below; 0 means everything pending is transferred now.
     */
    var list: ArrayList<Int>? = null
    var transferTimeSetType = 0
    var userCode: String? = null
    /*
     * "list": [ //列表状态
      //0.全部待转需要立即转,其余都下次转; list:[1,2,3] 普通转运里程,车费分期,货款分期,; list:[1,2,3,4,5]红包金,分红金，平台金额,价保金,运营券；
        1.普通转运里程
        2.车费分期
        3.货款分期
        4.释放价保金
        5.红包金额
        6.分红金额
        7.平台金额
        8.运营券
      ]
     */
}
