/*
 * Holds a nullable list of TaskOrderListDetailBean entries plus a count, with price and rate as
 * Longs rather than the strings TaskOrderBean uses.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class TaskOrderListBean : RopResult() {

    /**
     * 运价
     */
    var freightUnitPrice: Long = 0

    /**
     * 运费费率
     */
    var freightRates: Long = 0

    var data: ArrayList<TaskOrderListDetailBean>? = null

    /**
     * 运输次数
     */
    var transportTimes: Int = 0

    var count: Int = 0

}
