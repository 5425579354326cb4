/*
 * Extends RopResult with three boolean flags, each false until set.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class CcbTipsBean : RopResult() {

    var certifyPassFlag: Boolean = false
    var accountUpdateFlag: Boolean = false
    var show: Boolean = false
}
