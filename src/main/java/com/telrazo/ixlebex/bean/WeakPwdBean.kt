/*
 * Adds a boolean flag, false by default, and optional tips text to RopResult.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopResult

class WeakPwdBean : RopResult() {
    var weekPasswordFlag = false
    var tips: String? = null
}
