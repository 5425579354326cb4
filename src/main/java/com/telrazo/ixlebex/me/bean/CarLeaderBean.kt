/*
 * A RopStatusResult response with an all flag that defaults to false and six nullable string
 * fields that default to empty.
 */
package com.telrazo.ixlebex.me.bean

import com.telrazo.net.RopStatusResult

class CarLeaderBean : RopStatusResult() {
    var all = false
    var riverCaptainCode: String? = ""
    var driverCaptainName: String? = ""
    var driverCaptainMobile: String? = ""
    var cardholder: String? = ""
    var bank: String? = ""
    var accountNumber: String? = ""
}
