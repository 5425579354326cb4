/*
 * Adds two boolean flags, both false by default, to RopStatusResult.
 */
package com.telrazo.ixlebex.bean

import com.telrazo.net.RopStatusResult

class AddReceiptAccountBean : RopStatusResult() {
    var firstAddFlag = false
    var needPopup = false
}
