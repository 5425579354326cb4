/*
 * Result type extending RopResult that carries an in-progress schedule order code.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class HasTaskOrderBean : RopResult() {
    /**
     * 进行中的任务调拨单号
     */
    var orderScheduleCode: String? = null
}
