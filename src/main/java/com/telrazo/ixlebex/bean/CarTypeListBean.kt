/*
 * Extends RopResult with a nullable list of car types, each with a type code, a description and a
 * selection flag that starts false.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class CarTypeListBean: RopResult() {

    var typeList: List<CarTypeBean> ? = null

    class CarTypeBean{
        var type: String ? = null
        var typeDesc: String? = null
        var isSelect: Boolean = false

    }
}
