/*
 * Holds an order number together with an integer type.
 */
package com.telrazo.ixlebex.util

class BangDanParm {
    var orderNumber:String
    var type:Int

    constructor(orderNumber:String,type:Int){
        this.orderNumber = orderNumber
        this.type = type
    }
}
