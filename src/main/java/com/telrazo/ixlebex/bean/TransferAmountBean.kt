/*
 * Holds two plain double amounts, each starting at 0.0.
 */
package com.telrazo.ixlebex.bean

class TransferAmountBean {
    //转币金额
    var transferAmount: Double = 0.0

    //　WS+币量
    var wsPlusAmount: Double = 0.0

}
