package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopResult

/**
 * 补录收款单的运单列表
 */
class ReceiptPatchOrderBean : RopResult() {
    var orderList: ArrayList<PatchOrderDetailBean>? = null
    /** 运单数 */
    var count: Int = 0
    /** 总金额（分） */
    var totalAmount: Long = 0

    class PatchOrderDetailBean {
        var orderNumber: String? = ""
        var driverName: String? = ""
        var carNumber: String? = ""
        /** 运费（分） */
        var transAmount: String? = ""
    }
}
