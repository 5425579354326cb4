/*
 * Holds the reply to a pre-order appointment request: its id, number, pickup address and time, and
 * a failure type, added to the inherited status fields.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopStatusResult

class PreCreateOrderResult : RopStatusResult() {
    /**
     * 预约id
     */
    var appointmentId: String? = null

    /**
     * 预约编号
     */
    var appointmentNo: String? = null

    /**
     * 预约提货地址
     */
    var appointmentAddress: String? = null

    /**
     * 预约提货时间
     */
    var appointmentTime: String? = null

    /**
     * 已约/失败
     */
    var failType: Int = 0
}
