/*
 * Carries an order number, an address code string and an unload display flag from a scan reply.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class ScanSignBean : RopResult(){
    /**
     * 订单编号
     */
    var orderNumber: String? = null
    /**
     * 扫过的卸货点编号列表
     */
    var addressCode: String? = null
    /**
     * 扫码了是否显示卸货点
     */
    var unload = false
}
