/*
 * Extends RopResult with a nullable list of carrier entries. Because CarrierDetailBean is an inner
 * class, each entry needs an outer CarrierBean instance to be created.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class CarrierBean : RopResult() {

    var list: ArrayList<CarrierDetailBean>? = null

    inner class CarrierDetailBean {
        var taxCompanyCode: String? = null
        var taxCompanyName: String? = null
        var isDefault = false
        var defaultType: Int? = 0
    }
}
