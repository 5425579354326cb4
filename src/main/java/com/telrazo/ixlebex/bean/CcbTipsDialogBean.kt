/*
 * Holds a popup type code, which defaults to 0, and an optional popup message that starts null.
 */
package com.telrazo.ixlebex.bean

class CcbTipsDialogBean {
    var popupType: Int = 0
    var popupMessage: String? = null

}
