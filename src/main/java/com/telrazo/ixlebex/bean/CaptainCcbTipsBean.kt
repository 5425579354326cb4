/*
 * Holds two nullable strings, an operation type and a tip.
 */
package com.telrazo.ixlebex.bean

class CaptainCcbTipsBean {
    var financeAccountOperationType: String? = null
    var financeAccountTip: String? = null
}
