package com.telrazo.ixlebex.bean

class OrderAppointmentBean {

    /**
     * appointmentNo : 20190602093130
     * certifyResult : null
     * certifyState : 3
     * certifyStateDesc : 等待验证
     * companyCode : null
     * companyName : null
     * dispatchTime : null
     * freightrates : 3000000
     * loadaddressname
     * stockKindName : 一般货物-租车
     * stockcode : 325020
     * unit : 每车/件
     * unloadaddressname
     * deadTimeLabel : 1559860796856
     */

    var appointmentNo: String? = null
    var certifyResult: String? = null
    var certifyState: Int = 0
    var certifyStateDesc: String? = null
    var companyCode: String? = null
    var companyName: String? = null
    var dispatchTime: String? = null
    /**
     * Held as Long. The sample value 3000000 is stored without scaling.
     */
    var freightrates: Long = 0
    var loadaddressname: String? = null
    var stockKindName: String? = null
    var stockcode: String? = null
    var unit: String? = null
    var unloadaddressname: String? = null
    /**
     * Nullable yet initialized to 0, so readers must handle both null and 0.
     */
    var deadTimeLabel: Long? = 0
}
